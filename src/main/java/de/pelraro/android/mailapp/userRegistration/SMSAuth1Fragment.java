/*
 * Third registration step: the user enters a mobile number and either requests an SMS code or uses
 * the direct-code button to skip the request and go straight to code entry. Both paths accept only
 * numbers starting with "01" or "0049", the request button through a text watcher and the direct
 * button through a check at click time. A request posts the number to the SMS endpoint behind a
 * progress dialog, and sms_result turns the server's answer into navigation or a toast. On success
 * the number goes into RegistrationValues before SMSAuth2Fragment is stacked on top.
 */
package de.pelraro.android.mailapp.userRegistration;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;

public class SMSAuth1Fragment extends LoggingFragment {
    private EditText edt_number;
    /**
     * Sends the SMS request, and only setCodeButtonEnabled enables it.
     */
    private Button btn_registerRequestSms;
    /**
     * Skips the SMS request and is never disabled, so it checks the number when clicked.
     */
    private Button btn_direct_code;

    public static SMSAuth1Fragment newInstance() {
        return new SMSAuth1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initComponents(inflater, container);
        initActions();
        return v;
    }

    private View initComponents(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_register3, container, false);
        edt_number = v.findViewById(R.id.edt_register_number);

        btn_registerRequestSms = v.findViewById(R.id.btn_register_request_sms);
        // Disabled until the typed number has an accepted prefix.
        btn_registerRequestSms.setEnabled(false);

        LinearLayout layout = v.findViewById(R.id.border_fragment);
        // Same sizing as the password step: it wraps on tablets and takes full height on smaller
        // screens.
        if (isTablet(getActivity().getApplicationContext())) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,
                    WRAP_CONTENT));
        } else {
            layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,
                    MATCH_PARENT));
        }

        btn_direct_code = v.findViewById(R.id.btn_register_code_direct);
        return v;
    }

    private void initActions() {
        btn_registerRequestSms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send_sms();
            }
        });

        edt_number.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                setCodeButtonEnabled();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        btn_direct_code.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same prefix rule as setCodeButtonEnabled, so "0151..." and "0049151..." pass,
                // while "+49151..." is rejected with a toast.
                if (edt_number.getText().length() > 0
                        && (edt_number.getText().toString().startsWith("01") || edt_number
                        .getText().toString().startsWith("0049"))) {
                    RegistrationValues.setNumber(String.valueOf(edt_number.getText()));
                    showSMSAuth2Fragment();
                } else {
                    MailApp.showToast(R.string.register_enter_phone_again);
                }
            }
        });
    }

    private void send_sms() {
        final String number = String.valueOf(edt_number.getText());

        // Only emptiness is checked here, since the button cannot be clicked without an accepted
        // prefix.
        if (number.length() == 0) {
            MailApp.showToast(R.string.miss_mobile);
        } else {
            // A non-cancelable dialog blocks repeat requests, and each callback closes it.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.send_code));
            pd.setCancelable(false);
            pd.show();

            ApiRequest request = new ApiRequest(Constants.REGISTER_SMS_URL);
            request.setOnResultListener(new ApiResultListener() {
                @Override
                public void onSuccess(JsonElement result) {
                    try {
                        pd.cancel();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // Result handling is delegated so that the null and detached checks sit in one
                    // place.
                    sms_result(result);
                }

                @Override
                public void onApiError(JsonElement error) {
                    try {
                        pd.cancel();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetworkError(Throwable exception) {
                    try {
                        pd.cancel();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            // The parameter is set after the listener, and it must be added before executeRequest
            // sends the request.
            request.addParameter("number", String.valueOf(number));
            request.executeRequest();
        }
    }

    /**
     * Checks the prefix only, with no length rule, so typing "01" alone already enables the
     * button.
     */
    public void setCodeButtonEnabled() {
        if (edt_number.getText().toString().startsWith("01")
                || edt_number.getText().toString().startsWith("0049")) {
            btn_registerRequestSms.setEnabled(true);
            btn_registerRequestSms.setBackgroundResource(R.drawable.button_normal);
        } else {
            btn_registerRequestSms.setEnabled(false);
            btn_registerRequestSms.setBackgroundResource(R.drawable.button_disabled);
        }
    }

    private void sms_result(JsonElement result) {
        // Null responses and callbacks that arrive after the fragment was detached are only
        // logged.
        if (result != null && isAdded()) {
            String sms_result = JsonHelper.getString(result, "result");
            // Only the three listed answers cause a reaction, and any other string leaves the
            // screen unchanged.
            if (sms_result.equals("ok")) {
                // The number is read from the field again when the response arrives.
                RegistrationValues.setNumber(String.valueOf(edt_number.getText()));
                showSMSAuth2Fragment();
            }

            if (sms_result.equals("invalid_number")) {
                MailApp.showToast(R.string.register_invalid_number);
            }

            if (sms_result.equals("limit_reached")) {
                MailApp.showToast(R.string.too_many_attempts);
            }
        } else {
            Log.d(this.getClass().getName(), "Kommunikationsfehler");
        }
    }

    /**
     * Adds the next step on top with a back-stack entry, so Back returns to number entry, and tags
     * it with the class name.
     */
    private void showSMSAuth2Fragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment newFragment = SMSAuth2Fragment.newInstance();
        String backStateName = newFragment.getClass().getName();
        fragmentManager.beginTransaction().add(R.id.registration_container, newFragment, backStateName).addToBackStack(null).commit();
    }

    /**
     * Same screen-size test as the password step: the large category or a masked size value of 4.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
