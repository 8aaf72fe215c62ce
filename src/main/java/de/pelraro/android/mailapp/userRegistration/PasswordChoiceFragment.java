/*
 * Second registration step: the user types a password twice, and the choose button stays disabled
 * until both fields hold at least eight characters. A click compares the two entries locally and,
 * only if they match, posts the password to the registration password endpoint behind a
 * non-cancelable progress dialog. On an "ok" answer the password is stored in RegistrationValues
 * and the SMS step fragment is stacked on top, while the two rejection codes become toasts.
 * initComponents fills the view fields before initAcions attaches listeners to them, and
 * onCreateView keeps that order.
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
import android.view.inputmethod.InputMethodManager;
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

public class PasswordChoiceFragment extends LoggingFragment {

    private EditText edt_password;
    /**
     * Repeat field, whose text must equal edt_password exactly before any request is sent.
     */
    private EditText edt_password_wdh;
    private Button btn_password;

    public static PasswordChoiceFragment newInstance() {
        return new PasswordChoiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up first because the listeners attached next dereference these fields.
        View v = initComponents(inflater, container);
        initAcions();
        return v;
    }

    private View initComponents(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_register2, container, false);

        // ChooseButton
        btn_password = v.findViewById(R.id.btn_register_choose_password);
        // Starts disabled because both fields are empty, and only setPasswordButtonEnable turns it
        // on.
        btn_password.setEnabled(false);

        LinearLayout layout = v.findViewById(R.id.border_fragment);
        // On large screens the bordered box wraps its content, and on smaller ones it fills the
        // whole container height.
        if (isTablet(getActivity().getApplicationContext())) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,
                    WRAP_CONTENT));
        } else {
            layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,
                    MATCH_PARENT));
        }

        // EditTexte
        edt_password = v.findViewById(R.id.edt_register_password);
        edt_password_wdh = v.findViewById(R.id.edt_register_password_wdh);
        return v;
    }

    private void initAcions() {

        btn_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                check_password();
            }
        });

        // Both fields get the same watcher body, so the button state is recomputed whichever one
        // changes.
        edt_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                setPasswordButtonEnable();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edt_password_wdh.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                setPasswordButtonEnable();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    /**
     * Enables the button only when both fields have at least 8 characters, so 8 and 7 characters
     * keep it disabled. Only length is checked here, and whether the two entries match is left to
     * check_password.
     */
    private void setPasswordButtonEnable() {
        if ((edt_password.getText().length() < 8)
                || (edt_password_wdh.getText().length() < 8)) {
            btn_password.setEnabled(false);
            btn_password.setBackgroundResource(R.drawable.button_disabled);
        } else {
            btn_password.setEnabled(true);
            btn_password.setBackgroundResource(R.drawable.button_normal);
        }
    }

    private void check_password() {
        final String password = String.valueOf(edt_password.getText());

        // The comparison is exact and case-sensitive, and a mismatch only shows a toast without
        // sending anything.
        if (!password.equals(String.valueOf(edt_password_wdh.getText()))) {
            MailApp.showToast(R.string.checkPassword);
        } else {
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.progressCheckPassword));
            // Not cancelable, so the user cannot resubmit while waiting, and every callback path
            // cancels it.
            pd.setCancelable(false);
            pd.show();

            ApiRequest request = new ApiRequest(Constants.REGISTER_PASSWORD_URL);
            request.addParameter("password", password);
            request.setOnResultListener(new ApiResultListener() {
                @Override
                public void onSuccess(JsonElement result) {
                    // Cancel is wrapped in a catch because the dialog's window may already be gone
                    // when the response arrives.
                    try {
                        pd.cancel();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // The response can arrive after the fragment was detached, when activity and
                    // view access would fail, so results are acted on only while it is added.
                    if(isAdded()) {
                        if (JsonHelper.has(result, "result")) {
                            String password_result = JsonHelper.getString(result, "result");
                            // Answers other than the three checked strings get no feedback.
                            if (password_result.equals("ok")) {
                                // The keyboard is hidden before navigating so it does not cover
                                // the next step, and this is skipped when nothing holds focus.
                                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                }
                                // The stored value is read from the field again rather than taken
                                // from the captured string.
                                RegistrationValues.setPassword(String.valueOf(edt_password.getText()));
                                showSMSAuth1Fragment();
                            }
                            if (password_result.equals("password_too_short")) {
                                MailApp.showToast(R.string.short_password);
                            }

                            if (password_result.equals("password_invalid")) {
                                MailApp.showToast(R.string.bad_password);
                            }
                        }
                    } else {
                        Log.d(this.getClass().getName(), "Kommunikationsfehler");
                    }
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
                    Log.d(this.getClass().getName(), "Kommunikationsfehler");
                }
            });
            request.executeRequest();
        }
    }

    /**
     * Adds rather than replaces, so this fragment stays underneath, and the back-stack entry lets
     * Back pop the SMS step and show this one again. The class name serves as the fragment tag.
     */
    private void showSMSAuth1Fragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment newFragment = SMSAuth1Fragment.newInstance();
        String backStateName = newFragment.getClass().getName();
        fragmentManager.beginTransaction().add(R.id.registration_container, newFragment, backStateName).addToBackStack(null).commit();
    }

    /**
     * Masks the size bits of screenLayout and counts the large category or a masked value of 4 as
     * a tablet.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
