/*
 * Finishes a sign-up by collecting a four-digit SMS code, sending it to the server with the
 * registration values gathered earlier, then logging in and opening the main screen. onCreateView
 * builds the views through initComponents and then wires them through initActions. Text watchers
 * move focus between the four one-character fields and recheck whether the register button may be
 * enabled. finishRegistration posts the form from the static RegistrationValues. On an "ok"
 * result, login waits six seconds, requests an access token, and startAccountMeRequest loads the
 * account before launching MainActivity; one progress dialog is carried across the whole chain.
 */
package de.pelraro.android.mailapp.userRegistration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.OnAccountMeResultListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.model.Account;

import java.util.Calendar;

/**
 * Screen for the last registration step; it reads the number, prefix, name and password from
 * RegistrationValues and writes the entered code back there.
 */
public class SMSAuth2Fragment extends LoggingFragment {

    /**
     * Each field holds one digit; the code is their text joined in order 1, 2, 3, 4.
     */
    private EditText edt_code1, edt_code2, edt_code3, edt_code4;
    private Button btn_resend_code, btn_register;
    /**
     * Set to "password" before each token request and read again in the token callback to pick
     * what to do with the returned tokens.
     */
    private String grant_type;

    public static SMSAuth2Fragment newInstance() {
        return new SMSAuth2Fragment();
    }

    /**
     * Views already exist here, because onCreateView runs before onResume in the fragment
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Focuses the first empty field in order, so a user returning mid-entry continues where
        // the digits stop; if all four are filled, focus is left as it is.
        if (edt_code1.getText().length() < 1) {
            edt_code1.requestFocus();
            edt_code1.setSelection(0);
        } else if (edt_code2.getText().length() < 1) {
            edt_code2.requestFocus();
            edt_code2.setSelection(0);
        } else if (edt_code3.getText().length() < 1) {
            edt_code3.requestFocus();
            edt_code3.setSelection(0);
        } else if (edt_code4.getText().length() < 1) {
            edt_code4.requestFocus();
            edt_code4.setSelection(0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initComponents must run first, since initActions attaches listeners to the fields and
        // buttons it assigns.
        View rootView = initComponents(inflater, container);
        initActions();

        return rootView;
    }


    public View initComponents(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(R.layout.fragment_register4, container, false);

        btn_register = (Button) rootView.findViewById(R.id.button_register_finish);
        // Starts disabled; from here on only setButtonRegisterEnabled turns it on, once every
        // field holds one character.
        btn_register.setEnabled(false);

        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.border_fragment);
        // On large screens the bordered box wraps its content height; on others it fills the
        // parent.
        if (isTablet(getActivity().getApplicationContext())) {
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }

        btn_resend_code = (Button) rootView.findViewById(R.id.button_register_resend_sms);

        edt_code1 = (EditText) rootView.findViewById(R.id.edt_register_code1);
        edt_code2 = (EditText) rootView.findViewById(R.id.edt_register_code2);
        edt_code3 = (EditText) rootView.findViewById(R.id.edt_register_code3);
        edt_code4 = (EditText) rootView.findViewById(R.id.edt_register_code4);
        edt_code1.requestFocus();


        return rootView;
    }

    public void initActions() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRegistration();
            }
        });

        btn_resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored number there is nothing to resend to, so the click is ignored.
                if (TextUtils.isEmpty(RegistrationValues.number))
                    return;

                // Non-cancelable, so the user cannot dismiss it and must wait for one of the three
                // callbacks below.
                final ProgressDialog pd = new ProgressDialog(getActivity());
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.send_code));
                pd.show();

                // The response body is not inspected: success, API error and network error all
                // just close the dialog.
                ApiRequest apiRequest = new ApiRequest(Constants.REGISTER_SMS_URL);
                apiRequest.setOnResultListener(new ApiResultListener() {

                    @Override
                    public void onSuccess(JsonElement result) {
                        // Any exception from cancel is swallowed so it cannot escape the callback.
                        try {
                            pd.cancel();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onApiError(JsonElement error) {
                        try {
                            pd.cancel();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNetworkError(Throwable error) {
                        try {
                            pd.cancel();
                        } catch (Exception e) {

                        }
                    }
                });

                apiRequest.addParameter("number", RegistrationValues.number);
                apiRequest.executeRequest();
            }
        });


        edt_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first field has no predecessor, so it only moves focus forward when text is
                // present.
                if (s.toString().length() != 0)
                    edt_code2.requestFocus();
                // Every change in any field rechecks the button state, including deletions.
                setButtonRegisterEnabled();
            }
        });
        edt_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing this field moves focus back and any entry moves it forward; for
                // example, typing "7" here jumps to field 3 and deleting it jumps to field 1.
                if (s.toString().length() == 0)
                    edt_code1.requestFocus();
                else
                    edt_code3.requestFocus();
                setButtonRegisterEnabled();
            }
        });
        edt_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0)
                    edt_code2.requestFocus();
                else
                    edt_code4.requestFocus();
                setButtonRegisterEnabled();
            }
        });
        edt_code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field has no successor, so it only moves focus back when emptied.
                if (s.toString().length() == 0)
                    edt_code3.requestFocus();
                setButtonRegisterEnabled();
            }
        });

        edt_code4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event to the field's default handling.
                return false;
            }
        });
    }

    private void setButtonRegisterEnabled() {
        // Requires exactly one character per field, so an empty field or one holding two
        // characters keeps the button disabled; the background drawable is switched together with
        // the enabled state.
        if (edt_code1.getText().length() == 1 && edt_code2.getText().length() == 1 && edt_code3.getText().length() == 1 && edt_code4.getText().length() == 1) {
            btn_register.setEnabled(true);
            btn_register.setBackgroundResource(R.drawable.button_normal);
        } else {
            btn_register.setEnabled(false);
            btn_register.setBackgroundResource(R.drawable.button_disabled);
        }


    }

    private void finishRegistration() {
        // The empty strings force string concatenation of the Editables, so fields holding 1, 2, 3
        // and 4 give "1234".
        RegistrationValues.code = edt_code1.getText() + "" + edt_code2.getText() + "" + edt_code3.getText() + "" + edt_code4.getText();
        // A code that is not four characters long only shows a toast; no request is sent.
        if (RegistrationValues.code.length() != 4) {
            MailApp.showToast(R.string.varify_key);
        } else {
            grant_type = "password";

            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage(getString(R.string.finish_registration));
            pd.show();

            // The request carries every value collected across the registration steps together
            // with the entered code.
            ApiRequest apiRequest = new ApiRequest(Constants.REGISTER_FINISH_URL);

            apiRequest.addParameter("prefix", RegistrationValues.prefix);
            apiRequest.addParameter("salutation", RegistrationValues.salutation);
            apiRequest.addParameter("firstname", RegistrationValues.firstname);
            apiRequest.addParameter("lastname", RegistrationValues.lastname);
            apiRequest.addParameter("password", RegistrationValues.password);
            apiRequest.addParameter("number", RegistrationValues.number);
            apiRequest.addParameter("code", RegistrationValues.code);

            apiRequest.setOnResultListener(new ApiResultListener() {
                @Override
                public void onSuccess(JsonElement result) {
                    // Only the "ok" result moves on; it hands the still-open dialog to login,
                    // which reuses it for the token request.
                    if (JsonHelper.has(result, "result")) {
                        String register_result = JsonHelper.getString(result, "result");

                        if (register_result.equals("ok")) {
                            login(pd);
                        }
                        if (register_result.equals("prefix_not_available")) {
                            MailApp.showToast(R.string.register_prefix_unavailable);
                            pd.cancel();
                        }
                        if (register_result.equals("password_invalid")) {
                            MailApp.showToast(R.string.register_password_invalid);
                            pd.cancel();
                        }
                    }
                }

                @Override
                public void onApiError(JsonElement error) {
                    // The dialog is closed first, then a toast is chosen by the error string; an
                    // error string not listed here shows no toast.
                    String errorType = JsonHelper.getString(error, "error");
                    pd.cancel();
                    if (errorType.equals("code_invalid")) {
                        MailApp.showToast(R.string.register_code_invalid);
                    }
                    if (errorType.equals("validation_errors")) {
                        MailApp.showToast(R.string.register_validation_error);
                    }
                    if (errorType.equals("password_too_short")) {
                        MailApp.showToast(R.string.register_password_too_short);
                    }
                    if (errorType.equals("unknown_error")) {
                        MailApp.showToast(R.string.register_unknown_error);
                    }
                }

                @Override
                public void onNetworkError(Throwable error) {
                    // Network failures close the dialog and are only logged, with no message to
                    // the user.
                    pd.cancel();
                    Log.d(getClass().getName(), "Kommunikationsfehler");

                }
            });

            apiRequest.executeRequest();


        }
    }

    private void login(final ProgressDialog pd) {
        // The dialog now shows the success text and stays open through the delay and the token
        // request.
        pd.setMessage(MailApp.get(R.string.register_success));


        grant_type = "password";

        final Handler handler = new Handler();
        // The token request runs 6000 ms later on the handler of the thread that called login.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long now = System.currentTimeMillis();

                ApiRequest apiRequest = new ApiRequest(Constants.GET_ACCESS_TOKEN_URL);

                apiRequest.addParameter("client_id", "YOUR_CLIENT_ID");
                apiRequest.addParameter("client_secret", "YOUR_CLIENT_SECRET");
                apiRequest.addParameter("grant_type", grant_type);
                // The username is the chosen prefix with a fixed mail domain appended, paired with
                // the password from registration.
                apiRequest.addParameter("username", RegistrationValues.prefix + ("@pelraro.de"));
                apiRequest.addParameter("password", RegistrationValues.password);

                apiRequest.setOnResultListener(new ApiResultListener() {
                    @Override
                    public void onSuccess(JsonElement result) {

                        // The dialog is closed before the response is examined; errors from cancel
                        // are printed rather than thrown.
                        try {
                            pd.cancel();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        if (JsonHelper.has(result, "access_token")) {
                            String token = JsonHelper.getString(result, "access_token");
                            // Expiry is the current time cut down to the start of the minute, plus
                            // expires_in seconds times 1000; for example, now at 10:15:42.500 with
                            // expires_in 3600 gives 11:15:00.000.
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            long expires = c.getTimeInMillis() + (JsonHelper.getLong(result, "expires_in") * 1000);
                            String refresh_token = JsonHelper.getString(result, "refresh_token");

                            // With the password grant the new tokens and expiry are passed on to
                            // load the account.
                            if (grant_type.equals("password")) {
                                startAccountMeRequest(token, refresh_token, expires);
                            }

                            if (grant_type.equals("refresh_token")) {
                                Log.d(getClass().getName(), "refresh token");

                            }
                        }
                    }

                    @Override
                    public void onApiError(JsonElement error) {
                        try {
                            pd.cancel();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        // Any token error shows the same login-error toast, whatever its type.
                        MailApp.showToast(R.string.login_error);
                        String errorType = JsonHelper.getString(error, "error");
                        String description = JsonHelper.getString(error, "error_description");
                        // Token errors show a toast. Details are logged only when both the code and
                        // the exact description match.
                        if (errorType.equals("invalid_grant") && description.equals("Invalid username and password combination")) {
                            Log.d(getClass().getName(), description);
                        }

                        if (errorType.equals("invalid_client") && description.equals("The client credentials are invalid")) {
                            Log.d(getClass().getName(), description);
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable error) {
                        try {
                            pd.cancel();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        Log.d(getClass().getName(), "kommunikationsfehler");
                    }
                });

                apiRequest.executeRequest();
            }
        }, 6000);
    }

    private void startAccountMeRequest(String token, String refreshToken, long expires) {


        // The bundle holds the fresh access token, refresh token and computed expiry for the
        // account lookup.
        TokenBundle tokenBundle = new TokenBundle("", token, refreshToken, expires);

        AccountDetails.createAccountMe(tokenBundle, new OnAccountMeResultListener() {

            @Override
            public void onAccountMeResult(Account accountObject) {
                // The result may arrive after the fragment has left its activity; with no activity
                // there is nothing to show or start, so it returns.
                if (getActivity() == null)
                    return;
                // A null account shows an error dialog and keeps the user on this screen.
                if (accountObject == null) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(MailApp.get(R.string.login_error))
                            .setNeutralButton(MailApp.get(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    // Finishing the host activity after starting MainActivity means back does not
                    // return to the registration flow.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
            }
        });
    }

    public boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout and compares them with 4 and with the large
        // constant; either match counts as a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
