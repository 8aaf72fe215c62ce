/*
 * Builds the screen for composing and sending a fax. Recipients are entered as contact bubbles,
 * and the fax can carry an optional text and an optional attachment. The attachment is either a
 * local file copied into app storage or a file held in online storage and referred to by id.
 * Factory methods seed the arguments and fields, and onCreateView then runs initComponents,
 * initActions and initData in that order, so views exist before listeners and initial data touch
 * them. Edits to recipients or text call updateInfo, which recomputes the shown price from the
 * selected account's free fax quota, prices and balance. Sending goes through
 * checkBubblesBeforeSend and sendFax, which uploads the request and, on success, leaves through
 * goBack.
 */
package de.pelraro.android.mailapp.mail;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.CreditFragment;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.addressbook.AddressbookStateManager;
import de.pelraro.android.mailapp.api.ApiRequestDownload;
import de.pelraro.android.mailapp.api.ApiRequestUpload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailActivity;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.interfaces.PhoneAutoCompleteDataSetChangedListener;
import de.pelraro.android.mailapp.interfaces.TokenListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.folder.MailFolderFragment;
import de.pelraro.android.mailapp.utilities.BitmapWorkerTask;
import de.pelraro.android.mailapp.utilities.FileChooseDialog;
import de.pelraro.android.mailapp.utilities.FileUtils;
import de.pelraro.android.mailapp.utilities.ShareIntentHelper;
import de.pelraro.android.mailapp.utilities.bubbles.ContactBubble;
import de.pelraro.android.mailapp.utilities.bubbles.ContactsAdapter;
import de.pelraro.android.mailapp.utilities.bubbles.ContactsCompletionView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Also serves as the address book's phone autocomplete listener, so the recipient field's
 * suggestions are rebuilt when fax contacts change.
 */
public class NewFaxFragment extends LoggingFragment implements PhoneAutoCompleteDataSetChangedListener
{
    /**
     * Recipient field; the cleareddata of each bubble is what pricing and sending use.
     */
    private ContactsCompletionView edt_new_fax_receivers;
    private EditText edt_new_fax_text;
    private TextView fax_price, fax_available, fax_sender;
    private ImageView btnAttachment, imageView;
    private LinearLayout credits_reload_layout, fax_scrolltext_area_layout;
    /**
     * Remaining free faxes of the account; while it is zero the fax is paid from the balance.
     */
    private int faxAvail;
    /**
     * Values parsed in updateInfo from the account data, each divided by 1000; price holds the
     * last computed total, and sendFax compares it with balance.
     */
    private double faxprice, faxpriceInt, price, balance;
    /**
     * Static so the flag outlives this fragment's view while the credit screen replaces it; set
     * when that screen is opened and cleared in returnFromCredits on the next resume.
     */
    private static boolean isCreditsFragmentVisible;
    private FrameLayout fax_image_layout;
    /**
     * Attachment shown in the preview: a copied local file, a downloaded online-storage file, or
     * null. Its absolute path is kept across state saves.
     */
    private File file;
    private ProgressBar fax_preview_progress;
    private TextView fax_pdf_fileName;
    /**
     * True only for instances built through the factory methods; an instance the system re-creates
     * keeps the default false, so the focus step in onResume runs once per new compose screen.
     */
    private boolean firstStart;
    /**
     * Id of an attached online-storage file; sent as fileId when onlineStorageFile is set.
     */
    private String onlineStorageFileId = null;
    /**
     * uploadFile means the local file is uploaded, onlineStorageFile means only the id is sent;
     * each code path that sets one clears the other, and request code 8 clears both.
     */
    private boolean uploadFile = false;
    private boolean onlineStorageFile = false;

    /**
     * Keys for the arguments bundle and saved state; the online-storage flags and the file name
     * use plain literal keys instead.
     */
    private static final String PARAM_TO = "NewFaxFragment_to";
    private static final String PARAM_TEXT = "NewFaxFragment_message";
    private static final String PARAM_FILEPATH = "NewFaxFragment_file_path";
    private static final String PARAM_LOCAL_FILE = "NewFaxFragment_localFile";

    /**
     * Registers every new instance, including ones re-created by the system, as the autocomplete
     * listener.
     */
    public NewFaxFragment()
    {
        AddressbookStateManager.setPhoneAutoCompleteDataSetChangedListener(this);
    }

    public static NewFaxFragment newInstance()
    {
        NewFaxFragment fragment = new NewFaxFragment();
        fragment.firstStart = true;
        return fragment;
    }

    /**
     * number may hold several recipients separated by commas; initData turns each one into a
     * bubble.
     */
    public static NewFaxFragment newFax(String number)
    {
        NewFaxFragment fragment = new NewFaxFragment();
        fragment.firstStart = true;
        Bundle args = new Bundle();
        args.putString(PARAM_TO, number);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id and flag go into fields rather than the arguments; onSaveInstanceState writes them so
     * onCreate can restore them. The file name goes into the arguments, where initData reads it to
     * start the preview download.
     */
    public static NewFaxFragment sendOnlineStorageFile(String fileId, String fileName)
    {
        NewFaxFragment fragment = new NewFaxFragment();
        fragment.firstStart = true;
        Bundle args = new Bundle();
        fragment.onlineStorageFileId = fileId;
        fragment.onlineStorageFile = true;
        args.putString("fileName", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a file already present, initData skips the download and initComponents shows the
     * preview at once.
     */
    public static NewFaxFragment sendOnlineStorageFile(String fileId, File file)
    {
        NewFaxFragment fragment = new NewFaxFragment();
        fragment.firstStart = true;
        Bundle args = new Bundle();
        fragment.onlineStorageFileId = fileId;
        fragment.onlineStorageFile = true;
        fragment.file = file;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes a path; initData passes it through addFile's size checks before it becomes the
     * attachment.
     */
    public static NewFaxFragment sendLocalFile(String file)
    {
        NewFaxFragment fragment = new NewFaxFragment();
        fragment.firstStart = true;
        Bundle args = new Bundle();
        args.putString(PARAM_LOCAL_FILE, file);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewFaxFragment sendText(String text)
    {
        NewFaxFragment fragment = new NewFaxFragment();
        fragment.firstStart = true;
        Bundle args = new Bundle();
        args.putString(PARAM_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the attachment state written by onSaveInstanceState; file is rebuilt only from
        // a stored non-null path.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(PARAM_FILEPATH))
            {
                if (savedInstanceState.getString(PARAM_FILEPATH) != null)
                {
                    file = new File(savedInstanceState.getString(PARAM_FILEPATH));
                }
            }
            onlineStorageFile = savedInstanceState.getBoolean("onlineStorageFile");
            uploadFile = savedInstanceState.getBoolean("uploadFile");
            onlineStorageFileId = savedInstanceState.getString("onlineStorageFileId");
        }
        // Needed so onCreateOptionsMenu is called and the send and delete actions appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_new_fax, container, false);

        // Static flag set while this view exists; onDestroyView resets it.
        MainActivity.newFaxVisible = true;
        initComponents(view);
        initActions();
        initData();

        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (savedInstanceState != null)
        {

            // After re-creation, an open file chooser dialog still points at the old fragment.
            // Re-targeting it with request code 6 routes its result to onActivityResult, which
            // treats 6 as an online-storage pick.
            Fragment pickFileFolderDialogFragment = fm.findFragmentByTag("pickFileFolderDialogFragment");
            if (pickFileFolderDialogFragment != null)
            {
                pickFileFolderDialogFragment.setTargetFragment(this, 6);
            }
            Fragment pickFileDialogFragment = fm.findFragmentByTag("pickFileDialogFragment");
            if (pickFileDialogFragment != null)
            {
                pickFileDialogFragment.setTargetFragment(this, 6);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        MainActivity.newFaxVisible = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getActivity() != null)
        {
            // The cast assumes the host is MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.forceMainContainer();
            activity.hideAdContainer();
            // The title is the fourth entry of the navigation item array.
            activity.setTitle(getResources().getStringArray(R.array.navigation_items)[3]);
            activity.setCurrentMailTitleVisible();

            if (firstStart)
            {
                setFocusOnEmptyEditText();
                firstStart = false;
            }
        }
        // Set when the credit screen was opened from here; coming back refreshes the account so
        // the shown balance is current.
        if (isCreditsFragmentVisible)
        {
            returnFromCredits();
        }
    }

    /**
     * Focuses the recipient field when it holds no bubbles, otherwise the text field. The keyboard
     * is shown 200 ms later, once the view can take input, and only if the fragment is still
     * attached.
     */
    private void setFocusOnEmptyEditText()
    {
        if (edt_new_fax_receivers.getObjects().isEmpty())
        {
            edt_new_fax_receivers.requestFocus();
            NewFaxFragment self = this;
            edt_new_fax_receivers.postDelayed(() -> {
                if (self.getActivity() != null)
                {
                    InputMethodManager imm = (InputMethodManager) self.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edt_new_fax_receivers, 0);
                }
            }, 200);
        }
        else
        {
            edt_new_fax_text.requestFocus();
            NewFaxFragment self = this;
            edt_new_fax_text.postDelayed(() -> {
                if (self.getActivity() != null)
                {
                    InputMethodManager imm = (InputMethodManager) self.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edt_new_fax_text, 0);
                }
            }, 200);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Hide the title
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater)
    {
        // Clearing first drops items added by other fragments, so only the fax actions show.
        menu.clear();
        inflater.inflate(R.menu.fax_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Hides the keyboard before any action so the dialogs and toasts that follow are not
        // covered.
        if (getActivity() != null && getActivity().getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        switch (item.getItemId())
        {
            case R.id.menu_btn_new_fax_delete:
                deleteFax();
                return true;
            case R.id.menu_btn_new_fax_send:
                // Without network only a dialog is shown and nothing is sent.
                if(!MailApp.isNetworkAvailable())
                {
                    MailApp.showNoConnectionDialog(getActivity());
                }
                else
                {
                    checkBubblesBeforeSend();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * If the credit screen is on top, it is popped and onResume runs by hand, which through the
     * static flag refreshes the balance. Otherwise the draft is dropped, after asking first when
     * anything was entered.
     */
    public void deleteFax()
    {
        if (getActivity().getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                        0);
        }
        String creditsFragmentTag = CreditFragment.class.getName();
        CreditFragment creditFragment =
                (CreditFragment) getActivity().getSupportFragmentManager().findFragmentByTag(creditsFragmentTag);
        if (creditFragment != null)
        {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            onResume();
        }
        else
        {
            // A draft counts as empty only with no recipient text, no message text, no local file
            // and no online-storage id. For example, an attached online file alone still triggers
            // the discard question.
            boolean isEmpty = (edt_new_fax_receivers.getText().length() <= 0) &&
                              (edt_new_fax_text.getText().length() <= 0) &&
                              (file == null) &&
                              (onlineStorageFileId == null);

            if (!isEmpty)
            {
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(MailApp.get(R.string.discard_fax_title));
                alertDialogBuilder.setMessage(MailApp.get(R.string.discard_fax_message));
                NewFaxFragment self = this;
                alertDialogBuilder.setPositiveButton(MailApp.get(R.string.yes),
                                                     (dialog, id) -> self.goBack());

                alertDialogBuilder.setNegativeButton(MailApp.get(R.string.no), null);
                // The dialog closes only through Yes, which leaves, or No, which keeps the draft.
                alertDialogBuilder.setCancelable(false);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            else
            {
                goBack();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // With file null the path key is absent, and onCreate leaves file unset.
        if (file != null)
        {
            outState.putString(PARAM_FILEPATH, file.getAbsolutePath());

        }
        outState.putBoolean("uploadFile", uploadFile);
        outState.putBoolean("onlineStorageFile", onlineStorageFile);
        outState.putString("onlineStorageFileId", onlineStorageFileId);
    }

    /**
     * Finds the views, loads autocomplete data and the sender number, and shows the price. The
     * preview views are looked up after updateInfo, and showPreviewImage runs only once they
     * exist.
     */
    private void initComponents(View view)
    {
        edt_new_fax_receivers =
                (ContactsCompletionView) view.findViewById(R.id.new_fax_receivers);

        edt_new_fax_text = (EditText) view.findViewById(R.id.new_fax_text);

        fax_price = (TextView) view.findViewById(R.id.fax_price);
        fax_available = (TextView) view.findViewById(R.id.fax_available);
        credits_reload_layout = (LinearLayout) view.findViewById(R.id.credits_reload_layout);

        fax_sender = ((TextView) view.findViewById(R.id.new_fax_sender));
        // Called directly because the listener fires only on later changes; the field was assigned
        // just above, so the adapter can be set.
        onDataSetChanged();
        // Suggestions appear after one typed character.
        edt_new_fax_receivers.setThreshold(1);
        edt_new_fax_receivers.requestFocus();
        edt_new_fax_receivers.setDataTypeFax();
        String faxNumber = AccountDetails.getSelectedAccount().getFaxNumber();
        // An empty number or the literal text null leaves the sender blank, and sendFax then
        // refuses to send.
        if (TextUtils.isEmpty(faxNumber) || faxNumber.equals("null"))
        {
            fax_sender.setText("");
        }
        else
        {
            fax_sender.setText(faxNumber);
        }

        // update info
        updateInfo();

        fax_image_layout = (FrameLayout) view.findViewById(R.id.fax_image_layout);
        imageView = (ImageView) view.findViewById(R.id.new_fax_image);
        btnAttachment = (ImageView) view.findViewById(R.id.btn_attachment);
        fax_preview_progress = (ProgressBar) view.findViewById(R.id.fax_preview_progress);
        fax_pdf_fileName = (TextView) view.findViewById(R.id.fax_pdf_fileName);
        // A file set by a factory or by restored state gets its preview here; a file passed by
        // path in the arguments is handled in initData.
        if (file != null)
        {
            showPreviewImage();
        }

        fax_scrolltext_area_layout = (LinearLayout) view.findViewById(R.id.fax_scrolltext_area_layout);
    }

    /**
     * Clears the flag first so a later resume does not refresh again. The account callback may
     * arrive off the main thread, so updateInfo is posted to the UI thread, and only while the
     * fragment is attached.
     */
    private void returnFromCredits()
    {
        isCreditsFragmentVisible = false;
        if(MailApp.isNetworkAvailable())
        {
            NewFaxFragment self = this;
            AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(),
                                           false,
                                           account -> {
                                               if (self.getActivity() != null)
                                               {
                                                   self.getActivity()
                                                       .runOnUiThread(self::updateInfo);
                                               }
                                           });
        }
    }

    private void initActions()
    {
        // Adding or removing a bubble changes the recipient count and therefore the price.
        // checkBubblesBeforeSend can swap this listener for one that sends.
        edt_new_fax_receivers.setTokenListener(new TokenListener()
        {
            @Override
            public void onTokenAdded()
            {
                updateInfo();
            }

            @Override
            public void onTokenRemoved()
            {
                updateInfo();
            }
        });

        NewFaxFragment self = this;
        // Opens the credit screen in the main container with a back stack entry, so Back returns
        // here and onResume sees the flag.
        credits_reload_layout.setOnClickListener(view -> {
            if (!MailApp.isNetworkAvailable())
            {
                MailApp.showNoConnectionDialog(self.getActivity());
            }
            else
            {
                if (self.getActivity() != null && self.getActivity().getCurrentFocus() != null)
                {
                    InputMethodManager imm =
                            (InputMethodManager) self.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(self.getActivity().getCurrentFocus().getWindowToken(),
                                                0);
                }
                // Set before the transaction so the next onResume of this fragment refreshes the
                // balance.
                isCreditsFragmentVisible = true;
                if (self.getActivity() != null)
                {
                    try
                    {
                        CreditFragment fragment = CreditFragment.newInstance();
                        String tag = fragment.getClass().getName();
                        self.getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.main_container, fragment, tag)
                            .addToBackStack(tag)
                            .commit();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });
        // Tapping the area around the text field focuses it and shows the keyboard after 200 ms.
        fax_scrolltext_area_layout.setOnClickListener(view -> {
            // only body scrolltext_area_layout click > focus in message
            self.edt_new_fax_text.requestFocus();
            self.edt_new_fax_text.postDelayed(() -> {
                ((InputMethodManager) self.getActivity()
                                          .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                        self.edt_new_fax_text, 0);
            }, 200);
        });

        // Only afterTextChanged acts: text going from empty to non-empty adds one charged part to
        // the price.
        edt_new_fax_text.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateInfo();
            }
        });
        // Opens the chooser for PDFs or images; the last argument is true when an attachment is
        // already set in either form.
        btnAttachment.setOnClickListener(view -> FileChooseDialog.show(
            self,
            MailApp.get(R.string.add_attachment),
            FileChooseDialog.ChooseFileType.PDF_OR_IMAGE,
            true,
            true,
            self.onlineStorageFile || self.uploadFile));
    }

    /**
     * Applies the arguments once views exist: recipients, text, a local file, or a pending
     * online-storage download.
     */
    private void initData()
    {
        Bundle arguments = this.getArguments();
        if (arguments != null)
        {
            // A missing number gives an empty string, which setBubbles ignores. Commas become ", "
            // before splitting, so "111,222" becomes the bubbles "111" and " 222".
            String number = arguments.getString(PARAM_TO, "").replace(",", ", ");
            setBubbles(edt_new_fax_receivers, number);

            if (arguments.containsKey(PARAM_TEXT))
            {
                edt_new_fax_text.setText(arguments.getString(PARAM_TEXT));
            }
            if (arguments.containsKey(PARAM_LOCAL_FILE))
            {
                // addFile adopts the file only when its length is in range; if it is rejected,
                // showPreviewImage does nothing while file is still null.
                addFile(new File(arguments.getString(PARAM_LOCAL_FILE, "")));

                showPreviewImage();

            }
            // An online-storage fax without a local copy downloads one so a preview can be shown.
            if (file == null && onlineStorageFileId != null)
            {
                downloadPreviewImage(onlineStorageFileId, arguments.getString("fileName"));
            }
        }
    }

    /**
     * Each comma-separated part becomes a bubble that uses the same value as shown text and as
     * data.
     */
    private void setBubbles(ContactsCompletionView edtEmailList, String allAdress)
    {
        if (allAdress.equals(""))
        {
            return;
        }
        String[] dataArray = allAdress.split(",");
        for (String data : dataArray)
        {
            edtEmailList.addObject(new ContactBubble(data, data));
        }
    }

    /**
     * Recomputes the price labels. With free faxes left the price is zero. Otherwise price =
     * (domestic recipients × faxprice + international recipients × faxpriceInt) × count, where
     * count is one for text plus one for an attachment. For example, with two domestic, one
     * international, text and a file, faxprice 0.15 and faxpriceInt 0.50: (2×0.15 + 1×0.50) × 2 =
     * 1.60.
     */
    private void updateInfo()
    {
        AccountObject account = AccountDetails.getSelectedAccount();
        // With no selected account the labels stay unchanged.
        if(account == null)
        {
            return;
        }
        // The values arrive as strings; non-numeric text throws NumberFormatException.
        faxAvail = Integer.parseInt(account.getFax().getAvail());
        faxprice = Double.parseDouble(account.getFax().getPrice()) / 1000; // webservice
        // return
        // price
        // * 1000
        faxpriceInt = Double.parseDouble(account.getFax().getPriceInt()) / 1000; // webservice
        balance = Double.parseDouble(account.getBalance()) / 1000;

        // With a duplicate or invalid number only "-" is shown, and price keeps its last value.
        boolean hasInvalidNumber = edt_new_fax_receivers.hasDuplicateOrInvalidFaxNumbers();

        if (!hasInvalidNumber)
        {
            if (faxAvail == 0)
            {
                fax_available.setText(MailApp.get(R.string.balance,
                                                  String.format("%.2f", balance)));

                // Number of parts charged per recipient: 0, 1 or 2.
                int count = 0;

                if(edt_new_fax_text.getText().length() > 0)
                {
                    count++;
                }

                if(uploadFile || onlineStorageFile)
                {
                    count++;
                }

                int numOfFax = 0;
                int numOfInternationalFax = 0;
                List<ContactBubble> bubbles = edt_new_fax_receivers.getObjects();
                if (!bubbles.isEmpty())
                {
                    for (ContactBubble bubble : bubbles)
                    {
                        if (isInternationalFaxNumber(bubble.cleareddata))
                        {
                            numOfInternationalFax++;
                        }
                        else
                        {
                            numOfFax++;
                        }
                    }
                }

                price = (numOfFax * faxprice * count) +
                        (numOfInternationalFax * faxpriceInt * count);

                fax_price.setText(MailApp.get(R.string.price,
                                              String.format("%.2f", price)));
            }
            else
            {
                fax_available.setText(MailApp.get(R.string.fax_available,
                                                  faxAvail));
                fax_price.setText(MailApp.get(R.string.price_zero));
            }
        }
        else
        {
            fax_price.setText("-");
        }
    }

    /**
     * True for numbers starting with "004918" or "0049700", or not starting with "0049" at all.
     * For example, "0049301234" counts as domestic, while "0044201234" and "0049700123" count as
     * international.
     */
    public boolean isInternationalFaxNumber(String faxnumber)
    {
        return faxnumber.startsWith("004918") || faxnumber.startsWith("0049700") ||
               !faxnumber.startsWith("0049");
    }

    /**
     * If the recipient field has focus and holds typed text not yet turned into a bubble,
     * checkBubbles is asked to convert it and sending waits for the resulting token. Otherwise
     * sending starts at once.
     */
    private void checkBubblesBeforeSend()
    {
        View view = getActivity().getCurrentFocus();

        if(view != null && view instanceof ContactsCompletionView)
        {
            ContactsCompletionView ccv = (ContactsCompletionView) view;
            // only check if data has been entered
            if(!ccv.getText().toString().replaceAll(",", "").trim().isEmpty())
            {
                // This replaces the listener set in initActions for as long as it is installed. It
                // is replaced by a price listener before sending, so a later token cannot send a
                // second fax.
                ccv.setTokenListener(new TokenListener()
                {
                    @Override
                    public void onTokenAdded()
                    {
                        // restore the price listener
                        ccv.setTokenListener(new TokenListener()
                        {
                            @Override
                            public void onTokenAdded()
                            {
                                updateInfo();
                            }

                            @Override
                            public void onTokenRemoved()
                            {
                                updateInfo();
                            }
                        });
                        updateInfo();

                        // send fax
                        sendFax();
                    }

                    @Override
                    public void onTokenRemoved()
                    {
                    }
                });
                // Sending continues in the onTokenAdded callback above.
                ccv.checkBubbles();
                return;
            }
        }
        sendFax();
    }

    /**
     * Joins the cleared numbers of all bubbles with ";", e.g. "0049301;0049402". With no bubbles
     * it throws IllegalArgumentException with the message empty_phone_number, which sendFax turns
     * into a toast.
     */
    private String getAdresses(ContactsCompletionView edr) throws IllegalArgumentException
    {
        List<ContactBubble> bubbles = edr.getObjects();

        List<String> numbers = new ArrayList<>();
        if (bubbles.isEmpty())
        {
            throw new IllegalArgumentException("empty_phone_number");
        }
        else
        {
            for (ContactBubble bubble : bubbles)
            {
                numbers.add(bubble.cleareddata);
            }
            return TextUtils.join(";", numbers);
        }
    }

    /**
     * Checks run in order: a sender number is present, no recipient is invalid, and the balance
     * suffices when no free fax is left. Only then is the request built. The balance check uses
     * price from the last updateInfo.
     */
    private void sendFax()
    {
        if (TextUtils.isEmpty(fax_sender.getText()))
        {
            MailApp.showToast(R.string.no_fax_number_given);
        }
        else if (edt_new_fax_receivers.hasDuplicateOrInvalidFaxNumbers())
        {
            MailApp.showToast(R.string.invalid_receipent_number);
        }
        else if (faxAvail == 0 && (price) > balance)
        {
            MailApp.showToast(R.string.insufficient_balance);
        }
        else
        {
            try
            {
                String receiver = getAdresses(edt_new_fax_receivers);

                String text = String.valueOf(edt_new_fax_text.getText());
                // Shows a progress dialog that each result callback below closes.
                ApiRequestUpload fax = new ApiRequestUpload(Constants.MESSAGE_SEND_FAX);
                fax.startDialog(getActivity(),
                                MailApp.get(R.string.fax_send_progress));
                fax.addParameter("receivers", receiver);
                fax.addParameter("text", text);
                // The cover page is always turned off.
                fax.addParameter("coverActive", "0");
                // A local file is uploaded as the image part; an online-storage file is referred
                // to only by its id.
                if (uploadFile)
                {
                    fax.addAttachment("image", file);
                }

                if (onlineStorageFile)
                {
                    fax.addParameter("fileId", onlineStorageFileId);
                }
                fax.setOnResultListener(new ApiResultListener() {
                    @Override
                    public void onSuccess(JsonElement response)
                    {
                        fax.cancelDialog();
                        // Any other result value closes the dialog but shows nothing.
                        if (JsonHelper.getString(response, "result").equals("ok"))
                        {
                            MailApp.showToast(R.string.fax_send_success);
                            // Refreshes the account so quota and balance reflect the sent fax; no
                            // callback is needed.
                            AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(),
                                                           false,
                                                           null);
                            goBack();
                        }
                    }

                    @Override
                    public void onApiError(JsonElement response)
                    {
                        fax.cancelDialog();
                        // Maps known server error codes to messages; any other code shows the
                        // generic send error.
                        switch (JsonHelper.getString(response, "error"))
                        {
                            case "not_enough_money":
                                MailApp.showToast(R.string.insufficient_balance);
                                break;

                            case "message_too_long":
                                MailApp.showToast(R.string.message_too_long);
                                break;

                            case "file_not_found":
                                MailApp.showToast(R.string.file_not_found);
                                break;

                            default:
                                MailApp.showToast(R.string.send_error);
                                break;
                        }
                    }

                    @Override
                    public void onNetworkError(IOException exception)
                    {
                        fax.cancelDialog();
                        // An IOException whose message is canceled shows no toast.
                        if (!"canceled".equals(exception.getMessage()))
                        {
                            MailApp.showToast(R.string.send_error);
                        }
                    }
                });
                fax.executeRequest();
            }
            catch (IllegalArgumentException e)
            {

                // The message comes from getAdresses.
                if (e.getMessage().equals("empty_phone_number"))
                {
                    MailApp.showToast(R.string.empty_receipent);
                }
                if (e.getMessage().equals("no_valid_phone_number"))
                {
                    MailApp.showToast(R.string.invalid_fax_number);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Cleared for every result, including canceled ones.
        MailActivity.isCameraVisible = false;
        // -1 is Activity.RESULT_OK, so canceled picks change nothing.
        if (resultCode == -1)
        {
            // Code 1: the photo path that the chooser remembered.
            if (requestCode == 1)
            {
                String path = FileChooseDialog.getCurrentPhotoPath();
                addFile(new File(path));
                showPreviewImage();
            }
            else if (requestCode == 6)
            {
                // Code 6: a file picked from online storage. Only its id is sent, and a copy is
                // downloaded for the preview.
                onlineStorageFileId = (String) data.getExtras().get("fileId");
                String fileName = (String) data.getExtras().get("fileName");
                onlineStorageFile = true;
                uploadFile = false;

                downloadPreviewImage(onlineStorageFileId, fileName);
            }
            else if (requestCode == 8)
            {
                // Code 8 removes the attachment and hides the preview.
                this.file = null;
                this.onlineStorageFileId = null;
                fax_image_layout.setVisibility(View.GONE);
                imageView.setImageBitmap(null);
                fax_pdf_fileName.setText("");
                uploadFile = false;
                onlineStorageFile = false;
            }
            else
            {

                // Other codes are treated as a content pick. With multiple selection, each item is
                // copied and validated in turn; since each one replaces file, only the last
                // accepted item stays attached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    data.getClipData() != null)
                {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++)
                    {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        addFile(uri);
                        showPreviewImage();
                    }
                }

                // Single picks arrive in getData. This runs after the clip items, so it wins when
                // both are set.
                if (data.getData() != null)
                {
                    Uri uri = data.getData();
                    addFile(uri);
                    showPreviewImage();
                }
            }
        }
    }


    /**
     * Copies the picked content into the app's external files directory and adopts the copy. The
     * name comes from the file path when the resolver knows no MIME type, and from DISPLAY_NAME
     * otherwise.
     */
    private void addFile(Uri uri)
    {
        try
        {
            String fileName;
            if (getActivity().getContentResolver().getType(uri) == null)
            {
                String path = FileUtils.getPath(getContext(), uri);
                if (path == null)
                {
                    // Without a path, the last segment of the URI string serves as the name.
                    fileName = FilenameUtils.getName(uri.toString());
                }
                else
                {
                    File file = new File(path);
                    fileName = file.getName();
                }
            }
            else
            {
                Cursor returnCursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                returnCursor.moveToFirst();
                fileName = returnCursor.getString(nameIndex);
                returnCursor.close();
            }
            String dir = getActivity().getExternalFilesDir(null).toString();
            // strip any path parts so the copy stays inside the app directory
            File file = new File(dir + "/" + FilenameUtils.getName(fileName));
            FileUtils.copyFileStream(file, uri, getContext());

            // The checks run on the copied file, so the size reflects the bytes actually read.
            if (isFileEmpty(file))
            {
                MailApp.showToast(R.string.pick_file_empty);
            }
            else if (isFileToBig(file))
            {
                MailApp.showToast(R.string.pick_file_too_large);
            }
            else
            {
                this.file = file;
                uploadFile = true;
                onlineStorageFile = false;
            }
        }
        catch (Exception e)
        {
            // Any failure in the lookup or the copy ends here and leaves the previous attachment
            // in place, because file is assigned only after the checks pass.
            MailApp.showToast(R.string.pick_file_open_error);
            e.printStackTrace();
        }
    }

    /**
     * Adopts a file already on disk after the same size checks as the URI variant.
     */
    private void addFile(File file)
    {
        if (isFileEmpty(file))
        {
            MailApp.showToast(R.string.pick_file_empty);
        }
        else if (isFileToBig(file))
        {
            MailApp.showToast(R.string.pick_file_too_large);
        }
        else
        {
            this.file = file;
            uploadFile = true;
            onlineStorageFile = false;
        }
    }

    private boolean isFileEmpty(File file)
    {
        return file.length() <= 0;
    }

    /**
     * The limit is 2^31 = 2147483648 bytes; files of that size or larger are rejected.
     */
    private boolean isFileToBig(File file)
    {
        return file.length() >= Math.pow(2, 31);
    }

    /**
     * Fetches an online-storage file by id under the given name, sets it as file, and shows the
     * preview when it arrives. The layout and progress bar are shown right away as placeholders.
     */
    private void downloadPreviewImage(String fileId, String fileName)
    {
        ApiRequestDownload download = new ApiRequestDownload(Constants.ONLINESTORAGE_FILES_DOWNLOAD,
                                                             fileName,
                                                             false,
                                                             true);
        download.addParameter("id", fileId);

        download.setOnResultListener(new ApiRequestDownload.ResultListener()
        {
            @Override
            public void onResult(File resultFile, boolean wasReused)
            {
                file = resultFile;

                if(file != null)
                {
                    showPreviewImage();
                }
            }
        });
        download.executeRequest();
        fax_image_layout.setVisibility(View.VISIBLE);
        fax_preview_progress.setVisibility(View.VISIBLE);
    }

    /**
     * PDFs, judged by a name ending in pdf in any letter case, show a fixed icon and their name.
     * Other files are decoded by BitmapWorkerTask, which is handed the progress bar.
     */
    private void showPreviewImage()
    {
        if (file != null)
        {
            fax_preview_progress.setVisibility(View.VISIBLE);
            if (file.getName().toLowerCase().endsWith("pdf"))
            {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.online_storage_pdf));
                fax_pdf_fileName.setText(file.getName());
                fax_preview_progress.setVisibility(View.GONE);
            }
            else
            {
                if (getActivity() != null)
                {
                    new BitmapWorkerTask(file.getAbsolutePath(),
                                         imageView,
                                         false,
                                         fax_preview_progress).execute();
                }
            }
            fax_image_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the compose screen. When it was opened by a fax share from another app, the share
     * data is reset and the activity finished; otherwise the back stack is popped on a later
     * main-loop turn.
     */
    private void goBack()
    {
        boolean isFileShareIntent = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.FILE_FAX;
        boolean isTextFaxShareIntent = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.TEXT_FAX;

        if (!isFileShareIntent && !isTextFaxShareIntent)
        {
            NewFaxFragment self = this;

            // Posting defers the pop until the current callback, such as the dialog click, has
            // finished.
            new Handler().post(() -> {

                MainActivity activity = (MainActivity) self.getActivity();
                if (activity == null)
                {
                    // Falls back to the static instance when this fragment is already detached.
                    activity = MainActivity.getInstance();
                }
                if (activity == null)
                {
                    return;
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // set navigation state back to the mail folder
                if(MainActivity.getNavigationState() == NavigationState.NEW_ACTION)
                {
                    MainActivity.setNavigationState(NavigationState.MAILFOLDER);
                    activity.setNavContainerVisible();
                    MailFolderFragment mailFolderFragment =
                            (MailFolderFragment) fragmentManager.findFragmentByTag(MailFolderFragment.TAG);
                    if (mailFolderFragment != null)
                    {
                        mailFolderFragment.initData();
                    }
                }

                // popBackStackImmediate throws IllegalStateException once state has been saved;
                // the pop is then skipped.
                try
                {
                    fragmentManager.popBackStackImmediate();
                } catch(IllegalStateException ignored)
                {}
            });
        }
        else
        {
            ShareIntentHelper.resetData();
            MailApp.closeAll = true;
            getActivity().finish();
        }
    }

    /**
     * Rebuilds the recipient suggestions from the address book's fax contacts on the UI thread. It
     * does nothing while detached and skips the adapter while the field is not yet created.
     */
    @Override
    public void onDataSetChanged()
    {
        if (getActivity() != null)
        {
            NewFaxFragment self = this;
            getActivity().runOnUiThread(() -> {
                ArrayList<ContactBubble> numberList =
                        new ArrayList<>(
                                AddressbookStateManager.faxContactsBubbleMap.values());
                ContactsAdapter adapterNumbers =
                        new ContactsAdapter(self.getActivity(),
                                            numberList);

                if (edt_new_fax_receivers != null)
                {
                    edt_new_fax_receivers.setAdapter(adapterNumbers);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first permission continues the action that asked for it: 9998 opens the
        // photo chooser, 9999 the PDF chooser.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case 9998:
                    FileChooseDialog.openFoto(this);

                    break;

                case 9999:
                    FileChooseDialog.openPDF(this);
                    break;
            }
        }
    }
}
