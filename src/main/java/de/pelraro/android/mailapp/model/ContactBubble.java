package de.pelraro.android.mailapp.model;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Class for a ContactBubble, which represents either an email address, a fax number or a mobile
 * number. If a rawdata String is being given for construction, it must contain only one
 * address/number, not a list.
 * 
 */
public class ContactBubble implements Serializable {

	private static final long serialVersionUID = -1l;
	public String name;
	private String rawdata;
	public String cleareddata;
	/** The address-book contact the bubble was picked from (null for typed addresses); not saved with the bubble. */
	private transient Contact contact;

	/**
	 * private Constructor for creation via the Factory Methods
	 */
	private ContactBubble() {
	}

	/**
	 * Constructor which creates a ContactBubble.
	 * 
	 * @param name
	 *            The name for the contact
	 * @param address
	 *            An address String which represents either an email-address, a mobile number or a
	 *            fax number (see boolean isFax)
	 * @param isFax
	 *            boolean which tells whether the String "address" contains a fax-number
	 * @param isMobile
	 *            boolean which tells whether the String "address" contains a mobile-number
	 */
	public ContactBubble(String name, String address, boolean isFax, boolean isMobile) {
		this.name = name;
		this.rawdata = address;
		if (isFax) {
			cleareddata = getClearedFaxNumber(address);
		} else if (isMobile) {
			cleareddata = getClearedMobileNumber(address);
		} else {
			// Addresses that are neither fax nor mobile are kept unchanged as cleareddata.
			cleareddata = address;
		}
	}

	/**
	 * Factory Method for a showable Fax-ContactBubble. A showable Fax-ContactBubble contains a
	 * Number for a fax machine.
	 * 
	 * @param name
	 *            name of the contact
	 * @param faxNumber
	 *            fax number as String for the contact
	 * @return a showable Fax-ContactBubble
	 */
	public static ContactBubble faxWithName(String name, String faxNumber) {

		ContactBubble fbb = new ContactBubble();

		fbb.name = name;
		fbb.rawdata = faxNumber;
		fbb.cleareddata = ContactBubble.getClearedFaxNumber(faxNumber);

		return fbb;
	}

	/**
	 * Factory Method for a showable Fax-ContactBubble, but only with the fax number. A showable
	 * Fax-ContactBubble contains a Number for a fax machine.
	 * 
	 * @param faxNumber
	 *            fax number as String to be saved in contact
	 * @return a showable Fax-ContactBubble
	 */
	public static ContactBubble faxWithOnlyNumber(String faxNumber) {

		ContactBubble fbb = new ContactBubble();

		// Without a name, the cleared number doubles as the display name.
		fbb.name = ContactBubble.getClearedFaxNumber(faxNumber);
		fbb.rawdata = faxNumber;
		fbb.cleareddata = ContactBubble.getClearedFaxNumber(faxNumber);

		return fbb;
	}

	/**
	 * Factory Method for a showable Mobile-ContactBubble. A showable Mail-ContactBubble contains a
	 * Number for a mobile phone.
	 * 
	 * @param name
	 *            name of the contact
	 * @param mobileNumber
	 *            mobile number as String for the contact
	 * @return a showable Mobile-ContactBubble
	 */
	public static ContactBubble mobileWithName(String name, String mobileNumber) {

		ContactBubble fbb = new ContactBubble();

		fbb.name = name;
		fbb.rawdata = mobileNumber;
		fbb.cleareddata = ContactBubble.getClearedMobileNumber(mobileNumber);

		return fbb;
	}

	/**
	 * Factory Method for a showable Mobile-ContactBubble, but only with the mobile number. A
	 * showable Mobile-ContactBubble contains a Number for a mobile phone.
	 * 
	 * @param mobileNumber
	 *            mobile number as String to be saved in contact
	 * @return a showable Mobile-ContactBubble
	 */
	public static ContactBubble mobileWithOnlyNumber(String mobileNumber) {

		ContactBubble fbb = new ContactBubble();

		fbb.name = ContactBubble.getClearedMobileNumber(mobileNumber);
		fbb.rawdata = mobileNumber;
		fbb.cleareddata = ContactBubble.getClearedMobileNumber(mobileNumber);

		return fbb;
	}	

	/**
	 * Keeps digits and "+". A leading "+" becomes "00", and a national "0" becomes "0049".
	 * Example: "+41 44 123" gives "004144123", and "030 1234" gives "0049301234". Numbers already
	 * starting with "00" stay as they are.
	 */
	private static String getClearedFaxNumber(String rawData) {

		rawData = rawData.replaceAll("[^0-9\\+]", "");

		if (rawData.startsWith("+")) {
			rawData = "00" + rawData.substring(1);
		}

		if (!rawData.startsWith("00") && rawData.startsWith("0")) {
			rawData = "0049" + rawData.substring(1);
		}

		return rawData;
	}

	/**
	 * Keeps only digits, but the prefix checks look at rawData, so a leading space or bracket
	 * skips them. CH, FR and UK builds turn a leading "+" into "00". Other builds turn "+49" into
	 * a national "0" and any other "+" into "00". On CH, FR and UK builds, a single leading "0"
	 * gets that country's code. Example: "+49 171 1234567" gives "491711234567", then
	 * "01711234567". On CH, "079 123 45 67" gives "0041791234567".
	 */
	private static String getClearedMobileNumber(String rawData) {

		// These build flags choose the national prefix rules below.
		final boolean mail_ch = MailApp.getInstance().getResources().getBoolean(R.bool.mail_ch);
		final boolean mail_fr = MailApp.getInstance().getResources().getBoolean(R.bool.mail_fr);
		final boolean mail_co_uk = MailApp.getInstance().getResources().getBoolean(R.bool.mail_co_uk);

		String cleanRawData = rawData.replaceAll("[^0-9]", "");

		if (rawData.startsWith("+")) {
			if (mail_ch || mail_fr || mail_co_uk) {
				cleanRawData = "00" + cleanRawData;
			} else {
				if (rawData.startsWith("+49")) {
					cleanRawData = cleanRawData.replaceFirst("49", "0");
				} else {
					cleanRawData = "00" + cleanRawData;
				}
			}
		} else if (mail_ch && rawData.startsWith("0") && !rawData.startsWith("00")) {
			cleanRawData = cleanRawData.replaceFirst("0", "0041");
		} else if (mail_fr && rawData.startsWith("0") && !rawData.startsWith("00")) {
			cleanRawData = cleanRawData.replaceFirst("0", "0033");
		} else if (mail_co_uk && rawData.startsWith("0") && !rawData.startsWith("00")) {
			cleanRawData = cleanRawData.replaceFirst("0", "0044");
		}

		return cleanRawData;
	}

	public String getRawdata() {
		return rawdata;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Override
	public boolean equals(Object o) {
		// All three fields are compared, so two bubbles with the same address but different names
		// are not equal.
		if (o instanceof ContactBubble) {
			ContactBubble b = (ContactBubble) o;
			return b.name.equals(this.name) && b.rawdata.equals(this.rawdata)
					&& b.cleareddata.equals(this.cleareddata);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (rawdata != null ? rawdata.hashCode() : 0);
		result = 31 * result + (cleareddata != null ? cleareddata.hashCode() : 0);
		return result;
	}

	/**
	 * Checks if this ContactBubble represents an Fax-Number, which is allowed on our platform. This
	 * excludes special-rate phone-numbers, which are allowed on phones, but not for faxes on our
	 * platform.
	 * 
	 * @return true if this ContactBubble represents an Fax-Number, which is allowed on our platform
	 */
	public boolean isAllowedFaxNumber() {
		// matches() needs the whole string to match. So the number must be "00" plus 7 to 17
		// digits, and the listed ranges right after "0049" are refused.
		Pattern deNumber = Pattern.compile("^0049(15|16|17|900|118|137|19)\\d*");
		Pattern smsNumber = Pattern.compile("^00\\d{7,17}");

		boolean special = cleareddata.matches(deNumber.pattern());
		boolean fax = cleareddata.matches(smsNumber.pattern());

		return (fax && !special);
	}

	/**
	 * Checks if this ContactBubble represents a Mobile-Number, which is allowed on our platform.
	 * This excludes special-rate and service numbers, which are allowed on phones, but not for
	 * mobile-numbers on our platform.
	 * 
	 * @return true if this ContactBubble represents an Mobile-Number, which is allowed on our
	 *         platform
	 */
	public boolean isAllowedMobileNumber() {

		final boolean mail_ch = MailApp.getInstance().getResources().getBoolean(R.bool.mail_ch);
		final boolean mail_fr = MailApp.getInstance().getResources().getBoolean(R.bool.mail_fr);
		final boolean mail_co_uk = MailApp.getInstance().getResources().getBoolean(R.bool.mail_co_uk);

		// CH, FR and UK builds accept any "00" international number. Other builds accept only
		// German 015, 016 or 017 numbers, in national, "0049" or "+49" form, with 5 to 11 further
		// digits.
		Pattern internationalNumber = Pattern.compile("^00[1-9][0-9]{7,17}$");
		Pattern deSmsNumber1 = Pattern.compile("^01[567][0-9]{5,11}$");
		Pattern deSmsNumber2 = Pattern.compile("^00491[567][0-9]{5,11}$");
		Pattern deSmsNumber3 = Pattern.compile("^[+]491[567][0-9]{5,11}$");

		boolean mobileNumberCH = cleareddata.matches(internationalNumber.pattern());
		boolean mobileNumberDE = (cleareddata.matches(deSmsNumber1.pattern())
				|| cleareddata.matches(deSmsNumber2.pattern()) ||
				cleareddata.matches(deSmsNumber3.pattern()));

		if (mail_ch || mail_fr || mail_co_uk) {
			return mobileNumberCH;
		} else {
			return mobileNumberDE;
		}
	}

	public boolean isEmailValid() {
		String regId;
		// Checks rawdata, not cleareddata. The local part and domain allow umlauts and ß. Each
		// label after the domain is ASCII only and 1 to 25 characters, and at least one such label
		// is required.
		regId = "[äöüßa-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}";
		regId += "\\@";
		regId += "[äöüßa-zA-Z0-9\\-]{1,64}";
		regId += "(\\.[a-zA-Z0-9\\-]{1,25})+";

		return Pattern.compile(regId).matcher(rawdata).matches();
	}

	public String toString() {
		return rawdata;
	}
}
