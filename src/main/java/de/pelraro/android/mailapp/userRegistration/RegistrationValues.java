package de.pelraro.android.mailapp.userRegistration;

/**
 * What the registration steps collect, one value each, for the final request (SMSAuth2Fragment):
 * address prefix, salutation and name (AdressdatenFragment), password (PasswordChoiceFragment),
 * mobile number (SMSAuth1Fragment) and the SMS code.
 */
public class RegistrationValues {
    public static String prefix;
    public static String salutation;
    public static String firstname;
    public static String lastname;
    public static String password;
    public static String number;
    public static String code;

    public static void setPrefix(String prefix) {
        RegistrationValues.prefix = prefix;
    }

    public static void setSalutation(String salutation) {
        RegistrationValues.salutation = salutation;
    }

    public static void setFirstname(String firstname) {
        RegistrationValues.firstname = firstname;
    }

    public static void setLastname(String lastname) {
        RegistrationValues.lastname = lastname;
    }

    public static void setPassword(String password) {
        RegistrationValues.password = password;
    }

    public static void setNumber(String number) {
        RegistrationValues.number = number;
    }
}
