/*
 * Drives the first registration step, where the user picks a salutation, enters first and last
 * name, chooses a mail prefix and accepts the terms. Every input listener ends in
 * setEnableRegistration, which combines the field contents with the shared isValid flag into
 * isComplete and the look of the register button. The prefix becomes valid either by ticking a
 * server suggestion, fetched by getSuggestions when the mail field gains focus, or by a positive
 * answer from the availability endpoint, which the check button and the register button both
 * query. On a positive answer after a register click, the entered values are copied into
 * RegistrationValues and PasswordChoiceFragment is stacked on top.
 */
package de.pelraro.android.mailapp.userRegistration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;

import java.util.ArrayList;

/**
 * The instance is retained across configuration changes (see onCreate), so the flags and cbList
 * below outlive each recreated view hierarchy, while the widget fields are reassigned in
 * initComponents.
 */
public class AdressdatenFragment extends LoggingFragment {
    //Values for RegisterFragment
    private RadioButton rb_frau, rb_herr;
    private EditText edt_firstName, edt_lastName, edt_email;
    private CheckBox cb_agb;
    private Button btn_check_email, btn_register;
    private TextView tv_mail_available;
    /**
     * Suggestion checkboxes from the latest successful getSuggestions response. It stays null
     * until the first response arrives and is replaced as a whole on each later one, so the mail
     * watcher must tolerate null.
     */
    private ArrayList<CheckBox> cbList;
    /**
     * Created anew on each check-button click, cancelled by the availability callbacks, and
     * dismissed in onDestroyView.
     */
    private ProgressDialog pd;
    private LinearLayout border_mail, layout_suggestions, btn_agb;
    /**
     * True while the current mail prefix counts as accepted, either because it matches a ticked
     * suggestion or because the server reported it available. Every edit of the mail field resets
     * it to false before the suggestions are compared again.
     */
    private boolean isValid = false;
    /**
     * Mirrors the last result of setEnableRegistration. The register click does nothing while it
     * is false.
     */
    private boolean isComplete = false;
    /**
     * Tells the shared availability callbacks which button started the request. The register
     * button sets it and the check button clears it.
     */
    private boolean isRegisterClicked = false;
    /**
     * The three error flags are recomputed only in checkData. The input listeners read them to
     * decide whether typing should remove an error message or a red border.
     */
    private boolean salutationError = false;
    private boolean firstNameError = false;
    private boolean lastNameError = false;
    /**
     * Focus target used when the salutation is missing, since the radio buttons are not text
     * fields.
     */
    private View emptyFocusView;

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment AdressdatenFragment.
     */
    public static AdressdatenFragment newInstance() {
        return new AdressdatenFragment();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g.
     * upon screen orientation changes).
     */
    public AdressdatenFragment() {
    }

    /**
     * Retaining the instance keeps field values such as isValid and cbList through rotation, while
     * onCreateView rebuilds the widgets and listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Restores the stacking of overlay fragments that outlived a recreation. It first shows
     * "regInfo" over this fragment, then shows "infoWebView" over "regInfo", so the web view ends
     * up on top.
     */
    @Override
    public void onResume() {
        // "regInfo" is the tag that showInfoRegistrationFragment gives its fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        //Get InfoRegistrationFragment and info web view
        Fragment preFragment = fm.findFragmentByTag("regInfo");
        Fragment webViewFragment = fm.findFragmentByTag("infoWebView");

        // if retained Fragment "regInfo" is existing show it
        if (preFragment != null) {
            fm.beginTransaction()
                    .show(preFragment)
                    .hide(this)
                    .commit();
        }

        // if retained Fragment "infoWebView" is existing show it on top of "regInfo"
        if (webViewFragment != null) {
            fm.beginTransaction()
                    .show(webViewFragment)
                    .hide(preFragment)
                    .commit();
        }
        super.onResume();
    }

    /**
     * initComponents must run before initActions, because the listeners dereference the widget
     * fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initComponents(inflater, container);
        initActions();

        // Only the framework action bar is hidden here, and only when one exists.
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }

        return rootView;
    }

    /**
     * The dialog belongs to the old window, so it is dismissed before the view goes away. Setting
     * pd to null makes late availability callbacks skip their cancel call.
     */
    @Override
    public void onDestroyView() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        pd = null;
        super.onDestroyView();
    }

    //init the registration textviews, edittexts anf buttons
    public View initComponents(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_register1, container, false);

        layout_suggestions = (LinearLayout) rootView.findViewById(R.id.suggestions);
        border_mail = (LinearLayout) rootView.findViewById(R.id.border_mail);
        LinearLayout layout = rootView.findViewById(R.id.border_fragment);
        // check if tablet
        if (isTablet(getActivity().getApplicationContext())) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        btn_agb = (LinearLayout) rootView.findViewById(R.id.btn_agb);
        TextView txt_agb = (TextView) rootView.findViewById(R.id.txt_agb);
        // The terms label text is stored as HTML and rendered into styled text.
        txt_agb.setText(Html.fromHtml(MailApp.get(R.string.agb)));
        // fake element to avoid open keybord when entering registration mask
        emptyFocusView = rootView.findViewById(R.id.emptyFocusView);

        //Initialize values
        rb_herr = (RadioButton) rootView.findViewById(R.id.rb_register_herr);
        rb_frau = (RadioButton) rootView.findViewById(R.id.rb_register_frau);
        edt_firstName = (EditText) rootView.findViewById(R.id.edt_register_vorname);
        edt_lastName = (EditText) rootView.findViewById(R.id.edt_register_nachname);
        edt_email = (EditText) rootView.findViewById(R.id.edt_register_email);

        // keep the keyboard hidden when the mask is opened
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        cb_agb = (CheckBox) rootView.findViewById(R.id.cb_register_agb);

        btn_check_email = (Button) rootView.findViewById(R.id.btn_check_email);

        tv_mail_available = (TextView) rootView.findViewById(R.id.mail_available);

        btn_register = (Button) rootView.findViewById(R.id.btn_register_start);
        return rootView;
    }

    //Make RegisterFragment interactive
    public void initActions() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the form is incomplete is ignored without feedback.
                if(isComplete) {
                    final String mail = String.valueOf(edt_email.getText());
                    // A prefix shorter than three characters is rejected locally with a toast and
                    // never reaches the server.
                    if(mail.length()<3){
                        MailApp.showToast(R.string.short_email);
                    } else {
                        // The register button asks the server again instead of trusting an earlier
                        // check, and it shows no progress dialog.
                        isRegisterClicked = true;

                        ApiRequest request = new ApiRequest(Constants.REGISTER_MAIL_AVAILABLE_URL);
                        request.addParameter("prefix", mail);
                        request.setOnResultListener(new ApiResultListener() {
                            @Override
                            public void onSuccess(JsonElement response) {
                                // isAdded guards against a response arriving after the fragment
                                // was detached, when getString and getActivity would fail.
                                if (isAdded()) {
                                    final String result = JsonHelper.getString(response, "result");

                                    // isRegisterClicked is set by a register click and cleared by
                                    // the check button. An available prefix then copies the fields
                                    // into RegistrationValues and opens PasswordChoiceFragment,
                                    // before the result display below is updated.
                                    if (isRegisterClicked && result.equals("prefix_available")) {
                                        //prefix
                                        RegistrationValues.setPrefix(String.valueOf(edt_email.getText()));

                                        //Salutation
                                        if (rb_herr.isChecked()) {
                                            // If neither radio button is checked, no salutation is
                                            // written here. The form cannot be complete without
                                            // one, though.
                                            RegistrationValues.setSalutation("Herr");
                                        }
                                        if (rb_frau.isChecked()) {
                                            RegistrationValues.setSalutation("Frau");
                                        }

                                        //Firstname
                                        RegistrationValues.setFirstname(String.valueOf(edt_firstName.getText()));

                                        //Lastname
                                        RegistrationValues.setLastname(String.valueOf(edt_lastName.getText()));
                                        showPasswordChoiceFragment();
                                    }

                                    // These two branches update the display for both the register
                                    // flow and the check flow. Any other result value leaves the
                                    // display untouched.
                                    if (result.equals("prefix_available")) {
                                        tv_mail_available.setVisibility(View.VISIBLE);
                                        tv_mail_available.setText(getString(R.string.email_notify_available));
                                        tv_mail_available.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                                        border_mail.setBackgroundResource(R.drawable.green_border);
                                        isValid = true;
                                        setEnableRegistration();
                                    }

                                    if (result.equals("prefix_not_available")) {
                                        tv_mail_available.setVisibility(View.VISIBLE);
                                        tv_mail_available.setText(getString(R.string.email_notify_not_available));
                                        tv_mail_available.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                                        border_mail.setBackgroundResource(R.drawable.red_border);
                                        isValid = false;
                                        setEnableRegistration();
                                    }
                                }
                            }

                            // API errors on a register click are ignored, so the user stays on
                            // this screen with no message.
                            @Override
                            public void onApiError(JsonElement response) {
                            }

                            @Override
                            public void onNetworkError(Throwable exception) {
                                // kommunikationsfehler zum server
                                Log.d(getClass().getName(), "Kommunikationsfehler");
                            }
                        });
                        request.executeRequest();
                    }
                }
            }
        });

        // The terms row opens the info overlay tagged "regInfo", which onResume restores later.
        btn_agb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoRegistrationFragment();
            }
        });

        // This listener fires on both check and uncheck inside the radio group. The salutation
        // error text is hidden only when checkData had flagged a missing salutation and a button
        // becomes checked.
        rb_herr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && salutationError) {
                    tv_mail_available.setVisibility(View.GONE);
                }
                setEnableRegistration();
            }
        });

        rb_frau.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && salutationError) {
                    tv_mail_available.setVisibility(View.GONE);
                }
                setEnableRegistration();
            }
        });
        // Toggling the terms box is one of the conditions of setEnableRegistration, so the box
        // only needs to re-evaluate the form.
        cb_agb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEnableRegistration();
            }
        });

        // On entering the mail field, the name fields are validated first and the focus may be
        // pushed back to a missing field. Suggestions are requested only when both names are
        // non-empty, for example "Ann" and "Lee" would trigger a request, while an empty last name
        // would not.
        edt_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkData();
                    String firstname = String.valueOf(edt_firstName.getText());
                    String lastname = String.valueOf(edt_lastName.getText());
                    if (!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname))
                        getSuggestions(firstname, lastname);
                }
            }
        });

        edt_firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty text is shown in bold. The red border and message are cleared only if
            // checkData flagged this field, but the flag itself stays set until checkData runs
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() != 0) {
                    if(firstNameError) {
                        edt_firstName.setBackgroundResource(R.drawable.blue_border);
                        tv_mail_available.setVisibility(View.GONE);
                    }
                    edt_firstName.setTypeface(Typeface.DEFAULT_BOLD);
                } else
                    edt_firstName.setTypeface(Typeface.DEFAULT);
                setEnableRegistration();
            }
        });

        edt_lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    edt_lastName.setTypeface(Typeface.DEFAULT_BOLD);
                    if( lastNameError) {
                        edt_lastName.setBackgroundResource(R.drawable.blue_border);
                        tv_mail_available.setVisibility(View.GONE);
                    }
                }
                else
                    edt_lastName.setTypeface(Typeface.DEFAULT);

                setEnableRegistration();
            }
        });

        //if text entered in mail edittext
        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Typing character by character from empty gives start 0 and count 1, so the first
            // branch does not fire. The next character gives start 1 and count 1, which reveals
            // the check button and the suggestion list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //no text available then hide mail checkbutton (less than 3 chars)
                if ((start == 0 && count >= 3) || count == 0) {
                    if (btn_check_email.getVisibility() != View.GONE)
                        btn_check_email.setVisibility(View.GONE);
                    if (tv_mail_available.getVisibility() != View.GONE) {
                        tv_mail_available.setVisibility(View.GONE);
                        border_mail.setBackgroundResource(R.drawable.blue_border);
                    }
                }
                if (start >= 1 && count >= 1 && btn_check_email.getVisibility() == View.GONE) {
                    btn_check_email.setVisibility(View.VISIBLE);

                    //show suggestions layout
                    layout_suggestions.setVisibility(View.VISIBLE);
                }
            }

            // Recomputes isValid from scratch. The prefix is valid only if the whole text equals
            // the part before '@' of some suggestion.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() != 0)
                    edt_email.setTypeface(Typeface.DEFAULT_BOLD);
                else
                    edt_email.setTypeface(Typeface.DEFAULT);

                isValid= false;
                boolean allUnchecked = true;

                if (cbList != null) {
                    for (final CheckBox cb : cbList) {
                        String checkboxInfo = cb.getText().toString();
                        // For a suggestion "abc@…" the comparison key is "abc". Exactly the
                        // matching boxes are ticked and all others are unticked, so typing keeps
                        // the ticks in sync with the text.
                        String checkboxStr = checkboxInfo.split("@")[0];
                        if (s.toString().equals(checkboxStr)) {
                            if (btn_check_email.getVisibility() != View.GONE)
                                btn_check_email.setVisibility(View.GONE);

                            if (tv_mail_available.getVisibility() != View.GONE) {
                                tv_mail_available.setVisibility(View.GONE);
                                border_mail.setBackgroundResource(R.drawable.blue_border);
                            }
                            cb.setChecked(true);
                            isValid= true;
                        } else {
                            cb.setChecked(false);
                        }
                    }
                }
                // If no suggestion matches and the field is not empty, the check button is offered
                // again so the prefix can be verified by the server.
                if (cbList != null) {
                    for (final CheckBox cb1 : cbList) {
                        if(cb1.isChecked())
                            allUnchecked = false;
                    }
                }
                if(allUnchecked && s.length() > 0 && btn_check_email.getVisibility() == View.GONE) {
                    btn_check_email.setVisibility(View.VISIBLE);
                }
                setEnableRegistration();
            }
        });

        // Starts a server check of the typed prefix, with a modal progress dialog that only the
        // callbacks close.
        btn_check_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // close keyboard while waiting for mail test result
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
                }
                // Clearing focus from all three fields means that the next tap into the mail field
                // is again a focus gain, which reruns checkData and the suggestion fetch.
                edt_email.clearFocus();
                edt_firstName.clearFocus();
                edt_lastName.clearFocus();
                pd = new ProgressDialog(getActivity());
                pd.setMessage(MailApp.get(R.string.check_mail_available_progress));
                pd.setCancelable(false);
                pd.show();
                // With the flag cleared, the shared callback only updates the display and does not
                // move on to the password step.
                isRegisterClicked = false;
                checkMailAvailability();
            }
        });
    }

    //Get suggestions for mailaddress
    private void getSuggestions(String firstname, String lastname) {

        ApiRequest request = new ApiRequest(Constants.SUGGESTION_URL);
        request.addParameter("firstname", firstname);
        request.addParameter("lastname", lastname);
        request.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement response) {
                if (response != null && isAdded()) {
                    // Each response starts a fresh list, so earlier boxes are no longer compared
                    // by the mail watcher.
                    cbList = new ArrayList<>();
                    JsonArray suggestions = JsonHelper.getArray(response, "suggestions");

                    //Remove previous views
                    layout_suggestions.removeAllViews();

                    //Create a checkbox for each suggestion
                    for (int idx = 0; idx < suggestions.size(); idx++) {
                        final String suggestion = suggestions.get(idx).getAsString();
                        // If the activity goes away in the middle of the loop, the method returns
                        // with only the boxes created so far in cbList and the layout.
                        if (getActivity() == null)
                            return;

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View suggestionLayout = inflater.inflate(R.layout.mail_suggestions, layout_suggestions, false);

                        final CheckBox cb_suggestion = (CheckBox) suggestionLayout.findViewById(R.id.cb_suggestion);

                        cb_suggestion.setText(suggestion);

                        layout_suggestions.addView(suggestionLayout);

                        cbList.add(cb_suggestion);

                        cb_suggestion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edt_email.setText(suggestion.split("@")[0]);
                                edt_email.setSelection(edt_email.getText().length());

                                //Close keyboard after suggestion selection
                                if (getActivity() != null) {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
                                }
                                edt_email.clearFocus();
                                edt_firstName.clearFocus();
                                edt_lastName.clearFocus();

                                //Tick clicked suggestion
                                for (final CheckBox cb : cbList) {
                                    if (v == cb) {
                                        cb.setChecked(true);
                                    } else {
                                        cb.setChecked(false);
                                    }
                                }
                                // A chosen suggestion counts as valid without a separate
                                // availability check.
                                isValid = true;
                                setEnableRegistration();
                            }
                        });
                    }
                    //set suggestion layout visible
                    layout_suggestions.setVisibility(View.VISIBLE);
                } else {
                    layout_suggestions.setVisibility(View.GONE);
                    Log.d("Response = ", "error");
                }
            }

            @Override
            public void onApiError(JsonElement response) {
                layout_suggestions.setVisibility(View.GONE);
                Log.d("Response = ", "error");
            }

            @Override
            public void onNetworkError(Throwable exception) {
                layout_suggestions.setVisibility(View.GONE);
            }
        });
        request.executeRequest();
    }

    /**
     * Sends the current mail text as the prefix and applies the answer. All three callbacks cancel
     * the progress dialog, which may be null after onDestroyView.
     */
    private void checkMailAvailability() {
        final String mail = String.valueOf(edt_email.getText());
        ApiRequest request = new ApiRequest(Constants.REGISTER_MAIL_AVAILABLE_URL);
        request.addParameter("prefix", mail);
        request.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement response) {
                if (isAdded()) {
                    try {
                        if (pd != null)
                            pd.cancel();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                    final String result = JsonHelper.getString(response, "result");

                    // When the flag is set, the values are copied and the next fragment is opened
                    // without looking at the result.
                    if (isRegisterClicked) {
                        //prefix
                        RegistrationValues.setPrefix(String.valueOf(edt_email.getText()));

                        //Salutation
                        if (rb_herr.isChecked()) {
                            RegistrationValues.setSalutation("Herr");
                        }
                        if (rb_frau.isChecked()) {
                            RegistrationValues.setSalutation("Frau");
                        }

                        //Firstname
                        RegistrationValues.setFirstname(String.valueOf(edt_firstName.getText()));

                        //Lastname
                        RegistrationValues.setLastname(String.valueOf(edt_lastName.getText()));
                        showPasswordChoiceFragment();
                    }

                    // An available prefix also hides the suggestion list and the check button,
                    // since nothing is left to choose or verify.
                    if (result.equals("prefix_available")) {
                        layout_suggestions.setVisibility(View.GONE);
                        btn_check_email.setVisibility(View.GONE);
                        tv_mail_available.setVisibility(View.VISIBLE);
                        tv_mail_available.setText(MailApp.get(R.string.email_notify_available));
                        tv_mail_available.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        border_mail.setBackgroundResource(R.drawable.green_border);
                        isValid = true;
                        setEnableRegistration();
                    }

                    // An unavailable prefix keeps the check button, so the user can edit the
                    // prefix and try again.
                    if (result.equals("prefix_not_available")) {
                        tv_mail_available.setVisibility(View.VISIBLE);
                        tv_mail_available.setText(MailApp.get(R.string.email_notify_not_available));
                        tv_mail_available.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        border_mail.setBackgroundResource(R.drawable.red_border);
                        isValid = false;
                        setEnableRegistration();
                    }
                }
            }

            // On API or network errors the dialog is closed, and the message and isValid keep
            // their previous state.
            @Override
            public void onApiError(JsonElement response) {
                try {
                    if (pd != null)
                        pd.cancel();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(Throwable exception) {
                try {
                    if (pd != null)
                        pd.cancel();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // kommunikationsfehler zum server
                Log.d(getClass().getName(), "kommuunikationsfehler");

            }
        });
        request.executeRequest();
    }

    /**
     * save the ErrorStates for the inputFields and show the matching error message
     */
    private void checkData() {
        salutationError = false;
        firstNameError = false;
        lastNameError = false;

        if (!(rb_herr.isChecked()) && !(rb_frau.isChecked()))
            salutationError = true;

        if (edt_firstName.getText().length() == 0)
            firstNameError = true;

        if (edt_lastName.getText().length() == 0)
            lastNameError = true;

        // request the focus on field with error
        if (salutationError)
            emptyFocusView.post(new Runnable() {
                @Override
                public void run() {
                    emptyFocusView.requestFocus();
                }
            });
        else if (firstNameError)
            edt_firstName.post(new Runnable() {
                @Override
                public void run() {
                    edt_firstName.requestFocus();
                }
            });
        else if (lastNameError)
            edt_lastName.post(new Runnable() {
                @Override
                public void run() {
                    edt_lastName.requestFocus();
                }
            });

        // With no errors, any message is hidden and both name borders return to blue, even if they
        // were not red before.
        if (!(salutationError || firstNameError || lastNameError)) {

            // remove error dialog if shown
            if (tv_mail_available.isShown())
                tv_mail_available.setVisibility(View.GONE);

            // return borders to default
            edt_firstName.setBackgroundResource(R.drawable.blue_border);
            edt_lastName.setBackgroundResource(R.drawable.blue_border);
        } else {
            // display errorMessage and errorBorders
            if (salutationError) {
                tv_mail_available.setText(getString(R.string.miss_salutation));
            } else {
                if (firstNameError)
                    edt_firstName.setBackgroundResource(R.drawable.red_border);
                if (lastNameError)
                    edt_lastName.setBackgroundResource(R.drawable.red_border);

                if (firstNameError && lastNameError)
                    tv_mail_available.setText(getString(R.string.miss_something));
                else if (firstNameError)
                    tv_mail_available.setText(getString(R.string.miss_firstname));
                else
                    tv_mail_available.setText(getString(R.string.miss_lastname));
            }

            if (!tv_mail_available.isShown())
                tv_mail_available.setVisibility(View.VISIBLE);

            tv_mail_available.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

            // Converts 16 dp to pixels, for example density 2.0 gives 32 px. Only left padding is
            // set on the name fields after their backgrounds may have been swapped, and the other
            // sides become 0.
            int px = (int) (getResources().getDisplayMetrics().density * 16);
            edt_firstName.setPadding(px, 0, 0, 0);
            edt_lastName.setPadding(px, 0, 0, 0);
        }


    }

    /**
     * enable the button to replace this fragment by the next one
     */
    private void setEnableRegistration() {
        if (!(rb_frau.isChecked() || rb_herr.isChecked())
                || edt_firstName.getText().toString().equals("")
                || edt_firstName.getText().length() < 2
                || edt_lastName.getText().toString().equals("")
                || edt_lastName.getText().length() < 2
                || edt_email.getText().toString().equals("")
                || !isValid
                || !cb_agb.isChecked()) {
            // If the check fails while no activity is attached, neither the background nor
            // isComplete changes.
            if (getActivity() != null) {
                btn_register.setBackgroundResource(R.drawable.button_disabled);
                isComplete = false;
                return;
            }
        } else {
            btn_register.setBackgroundResource(R.drawable.button_normal);
            isComplete = true;
        }
    }

    //Show InfoRegistrationFragment on top of RegistrationFragment
    private void showInfoRegistrationFragment() {
        // The info fragment is added on top, not swapped in, so this form keeps its state
        // underneath, and pressing back removes the overlay. A commit that throws
        // IllegalStateException is dropped silently.
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            InfoRegistrationFragment preFragment = InfoRegistrationFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.registration_container, preFragment, "regInfo")
                    .addToBackStack(null)
                    .commit();
        } catch (IllegalStateException e) {
        }
    }

    //Show PasswordChoiceFragment on top of RegistrationFragment
    private void showPasswordChoiceFragment() {
        // Uses the class name as the tag and adds the fragment over this form with a back-stack
        // entry, so pressing back returns to the filled-in form.
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            PasswordChoiceFragment fragment = PasswordChoiceFragment.newInstance();
            String tag = fragment.getClass().getName();
            fm.beginTransaction()
                    .add(R.id.registration_container, fragment, tag)
                    .addToBackStack(null)
                    .commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Determine if the device is a tablet
     * @param context Context for device
     * @return true if device is a tablet
     */
    public boolean isTablet(Context context) {
        // The masked size bucket of the screen layout is compared against the literal 4 and
        // against SCREENLAYOUT_SIZE_LARGE, and a match with either counts as a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

}
