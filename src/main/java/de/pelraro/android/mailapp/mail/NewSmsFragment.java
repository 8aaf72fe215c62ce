/*
 * Runs the screen for composing and sending an SMS from the selected account: it collects
 * recipients as contact bubbles, takes the message text and an optional sender number, and posts
 * them to the SMS send endpoint. Every edit to the text, the recipients or the sender choice goes
 * through updateInfo. That method reads the account's character limits, free-message counts,
 * prices and balance, and stores pages, avail, price and balance in fields. sendSMS then reads
 * those fields for its balance check. A static flag records when the credit screen was opened from
 * here, so onResume can refresh the account on return. goBack either pops the back stack or closes
 * the activity when the screen was opened from a share intent.
 */
package de.pelraro.android.mailapp.mail;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.CreditFragment;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.model.SmsNumber;
import de.pelraro.android.mailapp.addressbook.AddressbookStateManager;
import de.pelraro.android.mailapp.api.ApiRequestUpload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.interfaces.PhoneAutoCompleteDataSetChangedListener;
import de.pelraro.android.mailapp.interfaces.TokenListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.folder.MailFolderFragment;
import de.pelraro.android.mailapp.utilities.FileChooseDialog;
import de.pelraro.android.mailapp.utilities.ShareIntentHelper;
import de.pelraro.android.mailapp.utilities.bubbles.ContactBubble;
import de.pelraro.android.mailapp.utilities.bubbles.ContactsAdapter;
import de.pelraro.android.mailapp.utilities.bubbles.ContactsCompletionView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Compose screen that also listens for address book changes so it can rebuild the phone-number
 * suggestions in the recipient field.
 */
public class NewSmsFragment extends LoggingFragment implements PhoneAutoCompleteDataSetChangedListener {

    /**
     * Argument key for the recipients passed to newSMS(String), as one comma-separated string.
     */
    private static final String PARAM_TO = "NewSmsFragment_to";
    private static final String PARAM_WITHSENDER = "NewSmsFragment_withSender";
    private static final String PARAM_SELECTED_SENDER = "NewSmsFragment_selectedSender";

    //mail start fields
    private ContactsCompletionView edt_new_sms_mms_receivers;
    /**
     * Message body; its length drives the page and remaining-character counter.
     */
    private EditText edt_new_sms_mms_text;
    /**
     * True when a sender number rather than the first spinner entry is selected; updateInfo then
     * uses the account's Pro limits and price instead of the SMS ones. Saved and restored across
     * recreation.
     */
    private boolean withSender = false;

    //fields
    private TextView sms_char_pages_count;
    private TextView sms_price;
    private TextView sms_available;
    private LinearLayout credits_reload_layout;
    private LinearLayout sms_scrolltext_area_layout;
    private Spinner edt_new_sms_mms_sender;
    private ScrollView scrollview;

    /**
     * Set only by the factory methods, so onResume moves focus and opens the keyboard once, on the
     * first resume.
     */
    private boolean firstStart;

    /**
     * Number of message pages for the current text, computed by updateInfo and used by sendSMS for
     * the balance check.
     */
    int pages;

    /**
     * Free messages left for the active tariff; sendSMS treats 0 as "must be paid from balance".
     */
    private int avail;
    /**
     * Balance and per-page price in currency units, derived by updateInfo from values divided by
     * 1000.
     */
    private double balance, price;
    /**
     * Current count of recipient bubbles, refreshed by the recipient text watcher and token
     * listener.
     */
    private int numRecipients;

    /**
     * Static, so it survives this fragment being replaced by the credit screen; set when that
     * screen is opened, and cleared in returnFromCredits.
     */
    private static boolean isCreditsFragmentVisible;

    /**
     * Creates an empty compose screen; firstStart makes the first onResume focus the recipient
     * field.
     */
    public static NewSmsFragment newSMS() {
        NewSmsFragment fragment = new NewSmsFragment();
        fragment.firstStart = true;
        return fragment;
    }

    /**
     * Creates a compose screen whose recipient field is filled from the given comma-separated
     * numbers by initData.
     */
    public static NewSmsFragment newSMS(String to) {
        NewSmsFragment fragment = new NewSmsFragment();
        fragment.firstStart = true;

        Bundle args = new Bundle();
        args.putString(PARAM_TO, to);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Registers each new instance as the phone auto-complete listener, so onDataSetChanged may be
     * called before any view exists.
     */
    public NewSmsFragment() {
        AddressbookStateManager.setPhoneAutoCompleteDataSetChangedListener(this);
    }


    /**
     * Restores withSender here, before onCreateView, so the first updateInfo call already uses the
     * right tariff.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            withSender = savedInstanceState.getBoolean(PARAM_WITHSENDER, false);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_sms_mms, container, false);

        // mark the SMS screen as visible
        MainActivity.newSMSVisible = true;
        // The layout's root is the ScrollView that the Enter-key handler scrolls.
        scrollview = (ScrollView) rootView;

        initComponents(rootView, savedInstanceState);
        initActions();
        initData();

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // After recreation, any file chooser dialogs still in the fragment manager are pointed
        // back at this new instance with request code 6, so their results reach it.
        if (savedInstanceState != null) {
            Fragment pickFileFolderDialogFragment = supportFragmentManager.findFragmentByTag("pickFileFolderDialogFragment");
            if (pickFileFolderDialogFragment != null) {
                pickFileFolderDialogFragment.setTargetFragment(this, 6);
            }

            Fragment pickFileDialogFragment = supportFragmentManager.findFragmentByTag("pickFileDialogFragment");
            if (pickFileDialogFragment != null) {
                pickFileDialogFragment.setTargetFragment(this, 6);
            }
        }

        return rootView;
    }

    /**
     * Clears the visibility flag set in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mark the SMS screen as no longer visible
        MainActivity.newSMSVisible = false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Replaces the whole menu with the SMS menu, so items from other screens do not show up here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.sms_new, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides the keyboard before any action. Send needs a network connection and goes through
     * checkBubblesBeforeSend so that typed text still gets turned into a bubble.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }

        switch (item.getItemId()) {
            case R.id.menu_btn_new_sms_send:
                if (!MailApp.isNetworkAvailable()) {
                    MailApp.showNoConnectionDialog(getActivity());
                } else {
                    checkBubblesBeforeSend();
                }
                return true;
            case R.id.menu_btn_new_sms_delete:
                deleteSMS();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Each resume sets the activity up for this screen, using the third navigation title. A resume
     * after the credit screen also reloads the account so price and balance are current.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MainActivity activity = (MainActivity) getActivity();
            activity.forceMainContainer();
            activity.hideAdContainer();
            activity.setTitle(getResources().getStringArray(R.array.navigation_items)[2]);
            activity.setCurrentMailTitleVisible();
            if (firstStart) {
                setFocusOnEmptyEditText();
                firstStart = false;
            }
        }
        if (isCreditsFragmentVisible) {
            returnFromCredits();
        }
    }

    /**
     * Focuses the recipient field when it has no bubbles, otherwise the message text. The keyboard
     * is shown 200 ms later, and only if the fragment is still attached by then.
     */
    private void setFocusOnEmptyEditText() {
        if (edt_new_sms_mms_receivers.getObjects().isEmpty()) {
            edt_new_sms_mms_receivers.requestFocus();
            final NewSmsFragment fragment = this;
            edt_new_sms_mms_receivers.postDelayed(() -> {
                if (fragment.getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(edt_new_sms_mms_receivers, 0);
                    }
                }
            }, 200);
        } else {
            edt_new_sms_mms_text.requestFocus();
            final NewSmsFragment fragment = this;
            edt_new_sms_mms_text.postDelayed(() -> {
                if (fragment.getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(edt_new_sms_mms_text, 0);
                    }
                }
            }, 200);
        }
    }

    /**
     * Handles the delete/back action. If the credit screen is on top, it pops that screen and
     * re-runs onResume, which refreshes the account. Otherwise it leaves at once when both fields
     * are empty, and asks for confirmation before throwing away any input.
     */
    public void deleteSMS() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }

        // The credit screen is added with its class name as tag, so the same name finds it here.
        String tag = CreditFragment.class.getName();
        CreditFragment fragmentById = (CreditFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentById != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            onResume();
            return;
        }

        boolean hasInput = false;
        // Checks the raw recipient text rather than the bubble list, so any typed or bubbled
        // content counts as input.
        if (edt_new_sms_mms_receivers.getText().length() > 0) {
            hasInput = true;
        }
        if (edt_new_sms_mms_text.getText().length() > 0) {
            hasInput = true;
        }

        if (!hasInput) {
            goBack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(MailApp.get(R.string.discard_sms_dialog_title));
            builder.setMessage(MailApp.get(R.string.discard_sms_dialog_message));
            final NewSmsFragment fragment = this;
            builder.setPositiveButton(MailApp.get(R.string.yes), (dialog, which) -> fragment.goBack());
            builder.setNegativeButton(MailApp.get(R.string.no), null);
            // The dialog cannot be dismissed by tapping outside; only Yes leaves the screen.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Saves the sender choice and its spinner position; initComponents reads the position back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(PARAM_WITHSENDER, withSender);
        if (edt_new_sms_mms_sender != null) {
            outState.putInt(PARAM_SELECTED_SENDER, edt_new_sms_mms_sender.getSelectedItemPosition());
        }
    }

    /**
     * Finds all views and fills the sender spinner. Position 0 means "without sender
     * identification", and positions 1..n are the account's valid SMS numbers in order. Because of
     * this layout sendSMS sends position minus one as the sender index: for example, position 0
     * becomes "-1" and position 2 becomes "1".
     */
    private void initComponents(View rootView, Bundle savedInstanceState) {
        // mail fields
        edt_new_sms_mms_receivers = (ContactsCompletionView) rootView.findViewById(R.id.new_sms_mms_receivers);
        edt_new_sms_mms_text = (EditText) rootView.findViewById(R.id.new_sms_mms_text);

        // additional fields
        edt_new_sms_mms_sender = (Spinner) rootView.findViewById(R.id.new_sms_mms_sender);
        sms_char_pages_count = (TextView) rootView.findViewById(R.id.sms_num_chars_pages);
        sms_price = (TextView) rootView.findViewById(R.id.sms_price);
        sms_available = (TextView) rootView.findViewById(R.id.sms_available);
        credits_reload_layout = (LinearLayout) rootView.findViewById(R.id.credits_reload_layout);
        sms_scrolltext_area_layout = (LinearLayout) rootView.findViewById(R.id.sms_scrolltext_area_layout);

        List<String> items = new ArrayList<>();
        items.add(MailApp.get(R.string.without_sender_identification));


        for (SmsNumber e : AccountDetails.getSelectedAccount().getValidSmsNumbers()) {
            items.add(e.getNumber());
        }
        // Runs after the counter views are found but before the spinner adapter is set, so it uses
        // the withSender value restored in onCreate.
        updateInfo();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.bubble_spinner_textview, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edt_new_sms_mms_sender.setAdapter(dataAdapter);

        // set former selected item
        if (savedInstanceState != null) {
            // Only restores a saved position that still exists, for example if the account now has
            // fewer valid numbers.
            int selectedPosition = savedInstanceState.getInt(PARAM_SELECTED_SENDER, 0);
            if (dataAdapter.getCount() > selectedPosition) {
                edt_new_sms_mms_sender.setSelection(selectedPosition);
            }
        }

        // Installs the current suggestion adapter. A threshold of 1 shows suggestions after the
        // first typed character.
        onDataSetChanged();
        edt_new_sms_mms_receivers.setThreshold(1);
        edt_new_sms_mms_receivers.setDataTypeMobile();
    }

    /**
     * Wires up every listener. The credit link, the tap area, the text watchers, the Enter-key
     * handler, the recipient token listener and the sender spinner all end in either navigation or
     * updateInfo.
     */
    private void initActions() {
        final NewSmsFragment fragment = this;
        // Opens the credit screen in place of this one and puts it on the back stack. The static
        // flag is set first so the next onResume refreshes the account. If the commit throws
        // IllegalStateException, it is ignored.
        credits_reload_layout.setOnClickListener(v -> {
            if (!MailApp.isNetworkAvailable()) {
                MailApp.showNoConnectionDialog(fragment.getActivity());
            } else {
                if (fragment.getActivity() != null && fragment.getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }

                isCreditsFragmentVisible = true;

                if (fragment.getActivity() != null) {
                    try {
                        CreditFragment creditFragment = CreditFragment.newInstance();
                        String tag = creditFragment.getClass().getName();
                        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_container, creditFragment, tag)
                                .addToBackStack(tag).commit();
                    } catch (IllegalStateException e) {
                        return;
                    }
                }
            }
        });

        // Tapping the area around the text moves focus into it and shows the keyboard after 200
        // ms, like setFocusOnEmptyEditText.
        sms_scrolltext_area_layout.setOnClickListener(v -> {
            fragment.edt_new_sms_mms_text.requestFocus();
            fragment.edt_new_sms_mms_text.postDelayed(() -> {
                if (fragment.getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(fragment.edt_new_sms_mms_text, 0);
                    }
                }
            }, 200);
        });

        edt_new_sms_mms_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateInfo();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //nothing to do here
            }
        });

        // getLine returns line indexes. When the cursor is on the last line of a text with at
        // least two lines and Enter is pressed, a scroll to the bottom of that line is posted so
        // it runs after the current key event. Returning false lets the EditText still handle the
        // key.
        edt_new_sms_mms_text.setOnKeyListener((v, keyCode, event) -> {
            int lineCount = fragment.getLine(fragment.edt_new_sms_mms_text.getText().length());
            int currentLineNumber = fragment.getLine(fragment.edt_new_sms_mms_text.getSelectionStart());
            boolean moveToBottom = lineCount != -1 && currentLineNumber != -1;
            moveToBottom = moveToBottom && lineCount - 1 > 0;
            moveToBottom = moveToBottom && currentLineNumber >= lineCount - 1;

            if (moveToBottom && keyCode == KeyEvent.KEYCODE_ENTER) {
                scrollview.post(() -> {
                    int bottom = fragment.edt_new_sms_mms_text.getLayout().getLineBottom(lineCount);
                    scrollview.scrollTo(0, bottom);
                });
            }
            return false;
        });

        // After each edit of the recipient text, the bubble count is refreshed so the total price
        // follows the number of recipients.
        edt_new_sms_mms_receivers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //nothing to do here
            }

            @Override
            public void afterTextChanged(Editable editable) {
                numRecipients = edt_new_sms_mms_receivers.getObjects().size();
                updateInfo();
            }
        });
        // Adding or removing a bubble changes the count without always going through
        // afterTextChanged, so both events refresh it too.
        edt_new_sms_mms_receivers.setTokenListener(new TokenListener() {
            @Override
            public void onTokenAdded() {
                numRecipients = edt_new_sms_mms_receivers.getObjects().size();
                updateInfo();
            }

            @Override
            public void onTokenRemoved() {
                numRecipients = edt_new_sms_mms_receivers.getObjects().size();
                updateInfo();
            }
        });

        edt_new_sms_mms_sender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection after position 0 means a sender number is used, which switches
                // updateInfo to the Pro tariff.
                withSender = edt_new_sms_mms_sender.getSelectedItemPosition() > 0;
                updateInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // nothing to do here
            }
        });
    }

    /**
     * Prefills from the arguments: recipients from PARAM_TO, split into bubbles, and the body from
     * PARAM_TEXT. setText fires the text watcher and so updates the counters.
     */
    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            setBubbles(edt_new_sms_mms_receivers, data.getString(PARAM_TO, "").replace(",", ", "));

            if (data.containsKey(PARAM_TEXT)) {
                edt_new_sms_mms_text.setText(data.getString(PARAM_TEXT));
            }
        }
    }

    /**
     * Clears the static flag and, only when online, reloads the account details. updateInfo then
     * runs on the UI thread, and only if the fragment is still attached when the reload answers.
     */
    private void returnFromCredits() {
        isCreditsFragmentVisible = false;
        if (MailApp.isNetworkAvailable()) {
            final NewSmsFragment fragment = this;
            AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(), false, account -> {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(fragment::updateInfo);
                }
            });
        }
    }

    /**
     * Maps a character offset in the message to its line index in the current text layout; -1 in
     * gives -1 out.
     */
    public int getLine(int charPosition) {
        Layout l = edt_new_sms_mms_text.getLayout();
        if (charPosition != -1) {
            return l.getLineForOffset(charPosition);
        }
        return -1;
    }

    private static final String PARAM_TEXT = "NewSmsFragment_message";

    /**
     * Creates a compose screen with the body prefilled, used for shared text.
     */
    public static NewSmsFragment sendText(final String text) {
        NewSmsFragment fragment = new NewSmsFragment();
        fragment.firstStart = true;

        Bundle args = new Bundle();
        args.putString(PARAM_TEXT, text);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Turns a comma-separated string into bubbles. Each part is used as both the display and the
     * data value, and an empty string adds nothing.
     */
    private void setBubbles(final ContactsCompletionView comp, final String bubbleData) {
        if (bubbleData.equals("")) {
            return;
        }

        final String[] addresses = bubbleData.split(",");
        for (String address : addresses) {
            comp.addObject(new ContactBubble(address, address));
        }
    }

    /**
     * Recalculates tariff, pages and price from the selected account and shows them. The account's
     * counts and prices arrive as numeric strings; prices and balance are divided by 1000.
     */
    private void updateInfo() {
        AccountObject currentAccount = AccountDetails.getSelectedAccount();
        if (currentAccount == null) {
            return;
        }
        int charSms = Integer.parseInt(currentAccount.getSMS().getChars());
        int charPro = Integer.parseInt(currentAccount.getPro().getChars());
        int availSms = Integer.parseInt(currentAccount.getSMS().getAvail());
        int availPro = Integer.parseInt(currentAccount.getPro().getAvail());
        double priceSms = (double) Integer.parseInt(currentAccount.getSMS().getPrice()) / 1000;
        double pricePro = (double) Integer.parseInt(currentAccount.getPro().getPrice()) / 1000;
        balance = (double) Double.parseDouble(currentAccount.getBalance()) / 1000;


        int chars;
        // withSender picks the Pro limits, free count and price; otherwise the plain SMS ones are
        // used.
        if (withSender) {
            avail = availPro;
            price = pricePro;
            chars = charPro;
        } else {
            avail = availSms;
            price = priceSms;
            chars = charSms;
        }
        int numChars = edt_new_sms_mms_text.getText().length();
        // With 160 chars per page: 170 characters give a remainder of 10, so 150 characters left
        // and (169/160)+1 = 2 pages. 160 characters give 0 left and 1 page. Empty text gives 160
        // left and (-1/160)+1 = 1 page, because integer division truncates toward zero. A limit of
        // 0 shows 0 left and 0 pages.
        int spareChars = (chars != 0) ? (numChars % chars) : 0;
        int charsLeft = ((chars != 0) && (((numChars / chars) < 1) || (spareChars != 0))) ? (chars - spareChars) : 0;
        pages = (chars != 0) ? (((numChars - 1) / chars) + 1) : 0;

        sms_char_pages_count.setText(MailApp.get(R.string.sms_char_page_counter, charsLeft, pages));

        // The message counts as free only with free messages left, no sender number, at most one
        // recipient and text within one plain SMS page. Otherwise the balance is shown along with
        // price times pages times recipients, with two to three decimal places.
        if (avail != 0 && !withSender && numRecipients <= 1 && numChars <= charSms) {
            sms_available.setText(MailApp.get(R.string.sms_available, avail));
            sms_price.setText(MailApp.get(R.string.price_zero));
        } else {
            sms_available.setText(MailApp.get(R.string.balance, balance));

            double totalPrice = price * pages * numRecipients;
            DecimalFormat format = new DecimalFormat("0.00#");
            sms_price.setText(MailApp.get(R.string.price, format.format(totalPrice)));
        }
    }

    /**
     * If the focused view is the bubble field and still holds typed text (ignoring commas and
     * spaces), a one-time token listener is set and checkBubbles is started. Sending waits until
     * that text has become a bubble, and the listener removes itself before sending. In every
     * other case it sends at once.
     */
    private void checkBubblesBeforeSend() {
        final View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null && focusedView instanceof ContactsCompletionView) {
            ContactsCompletionView ccv = (ContactsCompletionView) focusedView;
            String actualInput = ccv.getText().toString().replaceAll(",", "").trim();
            if (actualInput.isEmpty()) {
                sendSMS();
                return;
            }

            ccv.setTokenListener(new TokenListener() {
                @Override
                public void onTokenAdded() {
                    ccv.setTokenListener(null);
                    sendSMS();
                }

                @Override
                public void onTokenRemoved() {
                }
            });
            ccv.checkBubbles();

            return;
        }

        sendSMS();
    }

    /**
     * Checks run in order: duplicate or invalid numbers, not enough balance, no recipients, empty
     * text. The request is sent only if all pass. Both the "empty_phone_number" and
     * "no_valid_phone_number" messages of IllegalArgumentException are turned into their own
     * toasts, and any other message shows nothing.
     */
    private void sendSMS() {
        if (edt_new_sms_mms_receivers.hasDuplicateOrInvalidMobileNumbers()) {
            MailApp.showToast(R.string.invalid_receipent_number);
            return;
        }

        // The balance is checked only when no free messages are left. It compares price times
        // pages with the balance.
        boolean isInsufficient = (avail == 0) && (price * pages > balance);
        if (isInsufficient) {
            MailApp.showToast(R.string.insufficient_balance);
            return;
        }

        // Turns the spinner position into the sender index expected by the request, so "without
        // sender identification" becomes "-1".
        final String fromStr = String.valueOf(edt_new_sms_mms_sender.getSelectedItemPosition() - 1);
        final String receiversStr;
        final String textStr;

        try {
            receiversStr = getAdresses(edt_new_sms_mms_receivers);
            textStr = String.valueOf(edt_new_sms_mms_text.getText());
            if (textStr.equals("")) {
                MailApp.showToast(R.string.missing_sms_text);
                return;
            }

            ApiRequestUpload sms = new ApiRequestUpload(Constants.MESSAGE_SEND_SMS);
            sms.startDialog(getActivity(), MailApp.get(R.string.sms_send_progress));
            sms.addParameter("from", fromStr);
            sms.addParameter("receivers", receiversStr);
            sms.addParameter("text", textStr);
            // The timestamp is sent empty.
            sms.addParameter("sendtimestamp", "");
            sms.setOnResultListener(new ApiResultListener() {

                @Override
                public void onSuccess(JsonElement result) {
                    sms.cancelDialog();

                    // Only a result of "ok" shows success, reloads the account without a callback
                    // and leaves the screen. Any other result just closes the progress dialog.
                    if (JsonHelper.getString(result, "result").equals("ok")) {
                        MailApp.showToast(R.string.sms_send_succes);
                        AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(), false, null);

                        goBack();
                    }
                }

                @Override
                public void onApiError(JsonElement result) {
                    sms.cancelDialog();

                    // The two known error codes get their own messages; any other error shows the
                    // generic send error.
                    switch (JsonHelper.getString(result, "error")) {
                        case "message_too_long":
                            MailApp.showToast(R.string.message_too_long);
                            break;
                        case "not_enough_money":
                            MailApp.showToast(R.string.insufficient_balance);
                            break;
                        default:
                            MailApp.showToast(R.string.send_error);
                    }
                }

                @Override
                public void onNetworkError(IOException exception) {
                    sms.cancelDialog();
                    // A network error whose message is "canceled" is not reported.
                    if (!"canceled".equals(exception.getMessage())) {
                        MailApp.showToast(R.string.send_error);
                    }
                }

            });
            sms.executeRequest();
        } catch (IllegalArgumentException e) {
            if (e.getMessage().equals("empty_phone_number")) {
                MailApp.showToast(R.string.empty_receipent);
            }

            if (e.getMessage().equals("no_valid_phone_number")) {
                MailApp.showToast(R.string.empty_or_invalid_sms_number);
            }
        }
    }

    /**
     * Joins each bubble's cleared number with ";". An empty list throws "empty_phone_number",
     * which sendSMS turns into a toast.
     */
    private String getAdresses(ContactsCompletionView receiverField) throws IllegalArgumentException {
        List<ContactBubble> bubbles = receiverField.getObjects();
        List<String> numbers = new ArrayList<>();

        if (bubbles.isEmpty()) {
            throw new IllegalArgumentException("empty_phone_number");
        }

        for (ContactBubble contactBubble : bubbles) {
            numbers.add(contactBubble.cleareddata);
        }
        return TextUtils.join(";", numbers);
    }

    // ui events
    private void goBack() {
        // When the screen came from shared SMS text, the share data is reset, closeAll is set and
        // the activity finishes instead of popping the back stack.
        boolean comesFromIntent = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.TEXT_SMS;
        if (!comesFromIntent) {
            final NewSmsFragment fragment = this;
            // The pop is posted to a Handler so it runs after the current callback. If the
            // fragment has been detached by then, the running MainActivity instance is used, and
            // nothing happens when there is none.
            new Handler().post(() -> {
                MainActivity activity = (MainActivity) fragment.getActivity();
                if (activity == null) {
                    // Fragment was detached in the meantime
                    activity = MainActivity.getInstance();
                }

                if (activity == null) {
                    return;
                }

                FragmentManager fm = activity.getSupportFragmentManager();
                // Coming from the new-message action, navigation goes back to the mail folder, and
                // the folder fragment reloads its data if it is present.
                if (MainActivity.getNavigationState() == NavigationState.NEW_ACTION) {
                    MainActivity.setNavigationState(NavigationState.MAILFOLDER);
                    activity.setNavContainerVisible();

                    MailFolderFragment mailFolderFragment = (MailFolderFragment) fm.findFragmentByTag(MailFolderFragment.TAG);
                    if (mailFolderFragment != null) {
                        mailFolderFragment.initData();
                    }
                }

                // An IllegalStateException from the immediate pop is ignored.
                try {
                    fm.popBackStackImmediate();
                } catch (IllegalStateException e) {
                }
            });
            return;
        }
        ShareIntentHelper.resetData();
        MailApp.closeAll = true;
        getActivity().finish();
    }

    /**
     * Called when the address book's phone contacts change, possibly before this fragment's views
     * exist. It rebuilds the suggestion adapter on the UI thread from the current contents of
     * smsContactsBubbleMap. It does nothing when the fragment is detached and skips the adapter
     * when the recipient field is not created yet.
     */
    @Override
    public void onDataSetChanged() {
        if (getActivity() != null) {
            final NewSmsFragment fragment = this;
            getActivity().runOnUiThread(() -> {
                ArrayList<ContactBubble> mobileNumbers = new ArrayList<>(AddressbookStateManager.smsContactsBubbleMap.values());
                ContactsAdapter contactsAdapter = new ContactsAdapter(fragment.getActivity(), mobileNumbers);

                if (fragment.edt_new_sms_mms_receivers != null) {
                    fragment.edt_new_sms_mms_receivers.setAdapter(contactsAdapter);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted
            if (requestCode == 9998) {
                FileChooseDialog.openFoto(this);
            }
        }
    }

}
