/*
 * Builds and sends a postcard: the front holds buttons for the address and the message, and the
 * back holds an image chosen from a local file, the camera, a content Uri or online storage.
 * Tapping a front button zooms into an edit layout, and only returnToMainView(true) copies the
 * edit fields into the committed name, street, city, country and text fields. sendPostcard reads
 * those fields and uploads them with the image. The image is kept in the static file and
 * storageFileId fields, so it is shared by every instance. onCreateView must call initComponents,
 * initActions and initData in that order, because later steps use the views and listeners set up
 * by earlier ones.
 */
package de.pelraro.android.mailapp.mail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.CreditFragment;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiRequestDownload;
import de.pelraro.android.mailapp.api.ApiRequestUpload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailActivity;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.interfaces.OnAccountMeResultListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.folder.MailFolderFragment;
import de.pelraro.android.mailapp.utilities.BitmapWorkerTask;
import de.pelraro.android.mailapp.utilities.FileChooseDialog;
import de.pelraro.android.mailapp.utilities.FileUtils;
import de.pelraro.android.mailapp.utilities.ShareIntentHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * Holds the committed recipient and text, two zoom flags that drive the menu and back(), and the
 * animation state shared between zoomIn and returnToMainView.
 */
public class NewPostcardFragment extends LoggingFragment {

    /**
     * Argument key for a local file path; sendLocalFile writes it and initData turns it into the
     * image through checkFile.
     */
    private static final String PARAM_LOCAL_FILE = "NewPostcardFragment_localFile";

    /**
     * Argument key for prefilled message text; sendText writes it and initData copies it into text
     * and the text button.
     */
    private static final String PARAM_TEXT = "NewPostcardFragment_message";

    /**
     * The first half of a flip speeds up as the card turns edge-on, and the second half slows down
     * as the other side turns in.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();

    private RelativeLayout front;
    private RelativeLayout back;
    /**
     * onCreate sets this to true and initComponents reads it to choose the starting side; flipit
     * decides by the front view's visibility, not by this flag.
     */
    private boolean frontVisible;
    /**
     * These are found in onCreateOptionsMenu, and zoomIn and returnToMainView call setVisible on
     * them, so those methods depend on the menu having been created.
     */
    private MenuItem send, delete, finish;

    private RelativeLayout postcard_front_layout;
    private Button btn_address, btn_writeText, imageSelect;
    private ImageView image;
    private ImageButton btn_postcard_flip_front, btn_postcard_flip_back;

    private LinearLayout addressdetailLayout, textdetailLayout, credits_reload_layout;

    /**
     * True while the address or text editor is expanded; they pick the menu items, decide what
     * back() does, and make initComponents show the editor again when the view is rebuilt.
     */
    private boolean isAddressdetailLayoutZoomedIn, isTextdetailLayoutZoomedIn;
    private EditText edt_name, edt_street_number, edt_zip_city, edt_text;
    private TextView txt_country, tv_postcard_rows_left, postcard_available, postcard_price;

    /**
     * The committed recipient and message; edits in the editors reach them only through
     * returnToMainView(true), and they feed the buttons, updateInfo, isReceiverOk and
     * sendPostcard.
     */
    private String name = "";
    private String street = "";
    private String city = "";
    private String country = "";
    private String text = "";

    /**
     * Filled by updateInfo in currency units, after dividing the stored account values by 1000;
     * sendPostcard compares price with balance when avail is 0.
     */
    private double balance;
    private double priceNat, price, priceInt;
    private int availNat, availInt, avail;

    /**
     * These statics are shared by every instance of the fragment. newInstance resets file and
     * storageFileId; the credits flag carries over to the next instance.
     */
    private static File file;
    /**
     * Id of an online-storage image picked through request code 6; an empty string means none, and
     * sendPostcard sends it only when file is null.
     */
    private static String storageFileId = "";
    /**
     * Set when the credits screen opens; onResume then clears it through returnFromCredits and
     * reloads the account balance.
     */
    private static boolean isCreditsFragmentVisible;
    /**
     * Set when the country picker is added; back() checks it first so that Back closes the picker
     * rather than the editor.
     */
    private boolean isCountryFragmentVisible;
    /**
     * The zoom animation that is running, if any; each new zoom cancels it, and both end and
     * cancel listeners set it back to null.
     */
    private Animator mCurrentAnimator;

    private int mShortAnimationDuration;
    /**
     * zoomIn computes these, and returnToMainView animates the editor back to them, so the shrink
     * ends where the last zoom started.
     */
    private Rect startBounds;
    private float startScale;
    /**
     * Created on the UI thread by showProgressDialog and handed to the download request so that it
     * can show progress.
     */
    private ProgressDialog barProgressDialog;

    /**
     * startBounds is allocated once here; zoomIn overwrites it in place through
     * getGlobalVisibleRect on each zoom.
     */
    public NewPostcardFragment() {
        startBounds = new Rect();
    }

    /**
     * Gives a postcard with no image, because both image holders are static and would otherwise
     * keep the previous postcard's choice.
     */
    public static NewPostcardFragment newInstance() {
        NewPostcardFragment fragment = new NewPostcardFragment();

        //      clean cache
        file = null;
        storageFileId = "";
        return fragment;
    }

    /**
     * storageFileId is cleared so that the local path in the arguments is the only image;
     * checkFile in initData overwrites file.
     */
    public static NewPostcardFragment sendLocalFile(String file) {
        NewPostcardFragment fragment = new NewPostcardFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_LOCAL_FILE, file);
        fragment.setArguments(args);
        storageFileId = "";
        return fragment;
    }

    /**
     * Clears both image holders and leaves the text for initData to place on the text button.
     */
    public static NewPostcardFragment sendText(String text) {
        NewPostcardFragment fragment = new NewPostcardFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TEXT, text);
        fragment.setArguments(args);
        file = null;
        storageFileId = "";
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        name = "";
        street = "";
        city = "";
        country = "";
        text = "";
        frontVisible = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_postcard, container, false);
        MainActivity.newPostcardVisible = true;
        initComponents(view, savedInstanceState);
        initActions();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.newPostcardVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).forceMainContainer();
            ((MainActivity) getActivity()).hideAdContainer();
            ((MainActivity) getActivity()).setTitle(getResources().getStringArray(R.array.navigation_items)[4]);
            ((MainActivity) getActivity()).setCurrentMailTitleVisible();
        }
        if (isCreditsFragmentVisible) {
            returnFromCredits();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.postcard_new, menu);

        send = menu.findItem(R.id.menu_btn_new_postcard_send);
        delete = menu.findItem(R.id.menu_btn_new_postcard_delete);
        finish = menu.findItem(R.id.menu_btn_postcard_finish);

        if (!isAddressdetailLayoutZoomedIn && !isTextdetailLayoutZoomedIn) {
            send.setVisible(true);
            delete.setVisible(true);
            finish.setVisible(false);
        } else {
            send.setVisible(false);
            delete.setVisible(false);
            finish.setVisible(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_btn_postcard_finish:
                returnToMainView(true);
                return true;
            case R.id.menu_btn_flip:
                flipit();
                if (back.isShown()) {
                    item.setIcon(android.R.drawable.ic_menu_gallery);
                } else {
                    item.setIcon(android.R.drawable.ic_menu_edit);
                }
                return true;
            case R.id.menu_btn_new_postcard_send:
                if (!MailApp.isNetworkAvailable()) {
                    MailApp.showNoConnectionDialog(getActivity());
                } else {
                    sendPostcard();
                }
                return true;
            case R.id.menu_btn_new_postcard_delete:
                deletePostcard();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds the views, restores the saved values, reattaches open file pickers, sizes the text
     * views after layout, and shows an editor again if its zoom flag is set.
     */
    private void initComponents(View view, Bundle savedInstanceState) {

        front = (RelativeLayout) view.findViewById(R.id.postcard_front);
        back = (RelativeLayout) view.findViewById(R.id.postcard_back);
        if (frontVisible) {
            front.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        } else {
            front.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }

        postcard_front_layout = (RelativeLayout) front.findViewById(R.id.postcard_front_layout);
        addressdetailLayout = (LinearLayout) view.findViewById(R.id.new_postcard_layout_address);
        textdetailLayout = (LinearLayout) view.findViewById(R.id.new_postcard_layout_text);
        postcard_price = (TextView) view.findViewById(R.id.postcard_price);
        postcard_available = (TextView) view.findViewById(R.id.postcard_available);
        credits_reload_layout = (LinearLayout) view.findViewById(R.id.credits_reload_layout);

        btn_writeText = (Button) front.findViewById(R.id.new_postcard_write_text);
        btn_address = (Button) front.findViewById(R.id.new_postcard_write_address);
        btn_postcard_flip_front = (ImageButton) front.findViewById(R.id.btn_postcard_flip);
        btn_postcard_flip_back = (ImageButton) back.findViewById(R.id.btn_postcard_flip);

        edt_name = (EditText) addressdetailLayout.findViewById(R.id.edt_adresslayout_name);
        edt_street_number = (EditText) addressdetailLayout.findViewById(R.id.edt_adresslayout_street_number);
        edt_zip_city = (EditText) addressdetailLayout.findViewById(R.id.edt_adresslayout_zip_city);
        txt_country = (TextView) addressdetailLayout.findViewById(R.id.edt_adresslayout_land);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // restore the saved state and reattach open file pickers to this fragment
        if (savedInstanceState != null) {
            // Each key is read only if present, so a missing key keeps the empty value from
            // onCreate.
            if (savedInstanceState.containsKey("text")) {
                text = savedInstanceState.getString("text", "");
            }
            if (savedInstanceState.containsKey("name")) {
                name = savedInstanceState.getString("name", "");
            }
            if (savedInstanceState.containsKey("street")) {
                street = savedInstanceState.getString("street", "");
            }
            if (savedInstanceState.containsKey("city")) {
                city = savedInstanceState.getString("city", "");
            }
            if (savedInstanceState.containsKey("country")) {
                country = savedInstanceState.getString("country", "");
            }
            if (savedInstanceState.containsKey("file")) {
                // Restores the local image into the static field, whichever instance saved it.
                file = new File(savedInstanceState.getString("file"));
            }

            final Fragment folderFragment = fm.findFragmentByTag("pickFileFolderDialogFragment");
            if (folderFragment != null) {
                // Request code 6 is the value onActivityResult treats as an online-storage pick,
                // so a picker that outlived the recreation delivers its result to this new
                // instance.
                folderFragment.setTargetFragment(this, 6);
            }

            final Fragment dialogFragment = fm.findFragmentByTag("pickFileDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.setTargetFragment(this, 6);
            }
        }

        // The address lines are joined with blank lines so each part sits on its own block of the
        // button.
        btn_writeText.setText(text);
        btn_address.setText(name + "\n\n" + street + "\n\n" + city + "\n\n" + country);

        edt_text = (EditText) textdetailLayout.findViewById(R.id.edt_postcard_text);

        tv_postcard_rows_left = (TextView) textdetailLayout.findViewById(R.id.postcard_rows_left);

        // The platform's short animation time, used for both zoomIn and returnToMainView.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The back starts edge-on at -90 degrees, which is the start value flipit uses for the
        // side that turns in.
        back.setRotationY(-90);

        image = (ImageView) back.findViewById(R.id.iv_postcard_image_preview);
        imageSelect = (Button) back.findViewById(R.id.postcard_select_photo);

        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener is never removed, so it runs after every layout pass. The editor gets the
        // width of 18 W characters plus 5 px. For the button, delta is button width minus text
        // width: a 300 px button with 340 px text gives delta -40, and the width is set to 340. A
        // 400 px button gives delta 60, so the left and right padding become 29 and the top
        // padding 14.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Paint edtPaint = edt_text.getPaint();

                Rect bounds1 = new Rect();
                String text1 = "WWWWWWWWWWWWWWWWWW";
                edtPaint.getTextBounds(text1, 0, text1.length(), bounds1);
                edt_text.setWidth(bounds1.width());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds1.width() + 5, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                edt_text.setLayoutParams(params);

                Paint btnPaint = btn_writeText.getPaint();

                Rect bounds2 = new Rect();
                String text2 = "WWWWWWWWWWWWWWWWWW";
                btnPaint.getTextBounds(text2, 0, text2.length(), bounds2);

                int textWidth = bounds2.width();
                int btnWidth = btn_writeText.getWidth();

                int delta = btnWidth - textWidth;
                if (delta < 0) {
                    btn_writeText.setWidth(btnWidth - delta);
                } else {
                    int paddingLeft = ((delta / 2) - 1);
                    btn_writeText.setPadding(paddingLeft, paddingLeft / 2, paddingLeft, 0);
                }
            }
        });

        // The editor is shown at once without animation, and the keyboard is toggled open on the
        // first field.
        if (isAddressdetailLayoutZoomedIn) {
            addressdetailLayout.setVisibility(View.VISIBLE);
            postcard_front_layout.setVisibility(View.GONE);
            credits_reload_layout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(edt_name.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            edt_name.requestFocus();
        } else {
            addressdetailLayout.setVisibility(View.GONE);
        }
        if (isTextdetailLayoutZoomedIn) {
            textdetailLayout.setVisibility(View.VISIBLE);
            postcard_front_layout.setVisibility(View.GONE);
            credits_reload_layout.setVisibility(View.GONE);
            edt_text.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(edt_text.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } else {
            textdetailLayout.setVisibility(View.GONE);
        }
        // Fills the price and availability lines from the selected account.
        updateInfo();
    }

    /**
     * Wires the clicks for credits, country, image, the two front buttons and the two flip
     * buttons, and caps the message text at 23 lines.
     */
    private void initActions() {

        credits_reload_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the network before anything changes, so no flag is set when there is no
                // connection.
                if (!MailApp.isNetworkAvailable()) {
                    MailApp.showNoConnectionDialog(getActivity());
                    return;
                }
                // close keyboard
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                if (getActivity() != null) {
                    // The flag is set before the transaction, so the onResume that follows the pop
                    // from the credits screen refreshes the balance. IllegalStateException from
                    // commit is ignored and the screen stays.
                    isCreditsFragmentVisible = true;
                    try {
                        CreditFragment creditFragment = CreditFragment.newInstance();
                        String title = creditFragment.getClass().getName();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_container, creditFragment, title)
                                .addToBackStack(title)
                                .commit();
                    } catch (IllegalStateException e) {
                        // nothing to do
                    }
                }
            }
        });

        // Writes only the country label; the committed country changes only when the address
        // editor is saved.
        final CountryFragment.CountrySelectionListener toListener = new CountryFragment.CountrySelectionListener() {
            @Override
            public void onCountrySelected(String country) {
                txt_country.setText(country);
            }
        };

        txt_country.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                isCountryFragmentVisible = true;
                // Added rather than replaced, so this fragment's view and its open editor stay
                // under the picker; returnToAddressDetailLayout pops it.
                CountryFragment countryFragment = CountryFragment.newInstance(toListener);
                String title = countryFragment.getClass().getName();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_container, countryFragment, title)
                        .addToBackStack(title)
                        .commit();
            }
        });

        imageSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This fragment is passed as the target, so the chosen file comes back through
                // onActivityResult.
                FileChooseDialog.show(NewPostcardFragment.this, MailApp.get(R.string.choose_image),
                        FileChooseDialog.ChooseFileType.IMAGE_ONLY, true, true, false);
            }
        });

        btn_writeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The editor is loaded from the committed text before zooming, so edits discarded
                // earlier do not come back.
                edt_text.setText(text);
                zoomIn(btn_writeText, front, textdetailLayout);
                isTextdetailLayoutZoomedIn = true;
            }
        });

        btn_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_name.setText(name);
                edt_street_number.setText(street);
                edt_zip_city.setText(city);
                txt_country.setText(country);
                zoomIn(btn_address, front, addressdetailLayout);
                isAddressdetailLayoutZoomedIn = true;
            }
        });

        // Each side has its own flip button with the same id, which is why each lookup searches
        // inside its side.
        btn_postcard_flip_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipit();
            }
        });

        btn_postcard_flip_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipit();
            }
        });

        // Before each change the watcher saves the text and the cursor position. After the change,
        // more than 23 lines undoes it, with the watcher detached so that setText does not call it
        // again. The counter shows 23 minus the line count: 5 lines give 18, and a full card gives
        // 0.
        edt_text.addTextChangedListener(new TextWatcher() {
            String text;
            int selection;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();
                selection = edt_text.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = edt_text.getLineCount();
                if (lineCount > 23) {
                    edt_text.removeTextChangedListener(this);
                    edt_text.setText(text);
                    edt_text.setSelection(selection);
                    lineCount = 23;
                    edt_text.addTextChangedListener(this);
                }
                tv_postcard_rows_left.setText(MailApp.get(R.string.postcard_rows_left, 23 - lineCount));
            }
        });

        edt_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // On an Enter key press at 23 lines the event is consumed, so no new line is
                // added; below that it passes through.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    int lineCount = ((EditText) view).getLineCount();

                    if (lineCount > 23) {
                        lineCount = 23;
                    }

                    tv_postcard_rows_left.setText(MailApp.get(R.string.postcard_rows_left, 23 - lineCount));

                    return lineCount == 23;
                }

                return false;
            }
        });
    }

    /**
     * Applies the newInstance arguments on every view creation. A local path is checked by
     * checkFile, and its preview is loaded into the back image.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(PARAM_TEXT)) {
                text = bundle.getString(PARAM_TEXT);
                btn_writeText.setText(text);
            }
            if (bundle.containsKey(PARAM_LOCAL_FILE)) {
                String filePath = bundle.getString(PARAM_LOCAL_FILE, "");
                File toSend = new File(filePath);
                checkFile(filePath);

                if (getActivity() != null) {
                    BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(toSend.getAbsolutePath(), image, true, null);
                    bitmapWorkerTask.execute();
                }
            }
        }
    }

    /**
     * Clears the credits flag and reloads the account when online; updateInfo touches views, so it
     * is posted to the UI thread and skipped once the fragment is detached.
     */
    private void returnFromCredits() {
        isCreditsFragmentVisible = false;
        if (MailApp.isNetworkAvailable()) {
            AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(), false, new OnAccountMeResultListener() {
                @Override
                public void onAccountMeResult(final AccountObject accountObject) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateInfo();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Name and street need some text after trimming. City must split on single spaces into at
     * least two parts, with a first part of 4 or more characters and a second of 2 or more: "12345
     * Berlin" passes, while "123 Ab" and "Berlin" fail. Country must not be blank.
     */
    private boolean isReceiverOk() {
        boolean name = this.name != null && this.name.trim().length() > 0;
        boolean street = this.street != null && this.street.trim().length() > 0;
        boolean city = !TextUtils.isEmpty(this.city) && this.city.split(" ").length >= 2 && this.city.split(" ")[0].length() >= 4 && this.city.split(" ")[1].length() >= 2;
        boolean country = this.country.length() > 0 && this.country.trim().length() > 0;

        return (name && street && city && country);
    }

    /**
     * The side that is showing turns from 0 to 90 degrees in 200 ms. When that ends it is hidden,
     * and the other side is shown and turns from -90 to 0 in another 200 ms, for 400 ms in total.
     */
    private void flipit() {
        final View visibleSide, invisibleSide;
        if (front.getVisibility() == View.GONE) {
            visibleSide = back;
            invisibleSide = front;
        } else {
            visibleSide = front;
            invisibleSide = back;
        }

        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visibleSide, "rotationY", 0f, 90f);
        visToInvis.setDuration(200);
        visToInvis.setInterpolator(accelerator);
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisibleSide, "rotationY", -90f, 0f);
        invisToVis.setDuration(200);
        invisToVis.setInterpolator(decelerator);
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator visToInvis) {
                visibleSide.setVisibility(View.GONE);
                invisToVis.start();
                invisibleSide.setVisibility(View.VISIBLE);
            }
        });
        visToInvis.start();
    }

    /**
     * Saves the committed values, not what is in the open editors. The file path is written only
     * when a local image exists; storageFileId is not written and lives only in its static field.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("text", text);
        outState.putString("name", name);
        outState.putString("street", street);
        outState.putString("city", city);
        outState.putString("country", country);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
        }
    }

    /**
     * Nothing changes without a selected account. Account strings hold thousandths, so a priceNat
     * of "1500" becomes 1.50, and a non-numeric value throws NumberFormatException out of this
     * method. An empty country gives price and avail 0, exactly "Deutschland" picks the national
     * values, and any other country the international ones. With avail 0 the balance and the price
     * are shown to two decimals in the default locale; otherwise the free count and the zero-price
     * text are shown.
     */
    private void updateInfo() {
        AccountObject accountObject = AccountDetails.getSelectedAccount();

        if (accountObject == null) {
            return;
        }

        availNat = Integer.parseInt(accountObject.getPostcard().getAvailNat());
        availInt = Integer.parseInt(accountObject.getPostcard().getAvailInt());
        priceNat = Double.parseDouble(accountObject.getPostcard().getPriceNat()) / 1000;
        priceInt = Double.parseDouble(accountObject.getPostcard().getPriceInt()) / 1000;
        balance = Double.parseDouble(accountObject.getBalance()) / 1000;

        switch (country) {
            case "":
                price = 0;
                avail = 0;
                break;
            case "Deutschland":
                price = priceNat;
                avail = availNat;
                break;
            default:
                price = priceInt;
                avail = availInt;
                break;
        }

        if (avail == 0) {
            postcard_available.setText(MailApp.get(R.string.balance, String.format("%.2f", balance)));
            postcard_price.setText(MailApp.get(R.string.price, String.format("%.2f", price)));
        } else {
            postcard_available.setText(MailApp.get(R.string.postcards_available, avail));
            postcard_price.setText(MailApp.get(R.string.price_zero));
        }
    }

    /**
     * Swaps the menu to finish, reloads the editor, opens the keyboard, and animates the editor
     * from the button's bounds to the front layout's bounds.
     */
    private void zoomIn(final View thumbView, RelativeLayout frontlayout, final LinearLayout zoomlayout) {
        send.setVisible(false);
        delete.setVisible(false);
        finish.setVisible(true);

        if (zoomlayout.equals(addressdetailLayout)) {
            edt_name.setText(name);
            edt_street_number.setText(street);
            edt_zip_city.setText(city);
            txt_country.setText(country);
            edt_name.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(edt_name.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            edt_text.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(edt_text.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Calculate the starting and ending bounds for the zoomed-in image.
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        Rect finalBounds2 = new Rect();
        Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        // The front layout's global offset turns both rectangles into coordinates relative to that
        // layout, which the X and Y animations use.
        frontlayout.getGlobalVisibleRect(finalBounds2, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds2.offset(-globalOffset.x, -globalOffset.y);

        // If the final area is 1000x600 and the button is 200x200, the final ratio is higher, so
        // startScale = 200/600 ≈ 0.333. The scaled width is about 333, deltaWidth about 67, and
        // the start rectangle is widened to about 333 px.
        if ((float) finalBounds2.width() / finalBounds2.height()
                > (float) startBounds.width() / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = (float) startBounds.height() / finalBounds2.height();
            float startWidth = startScale * finalBounds2.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScale = (float) startBounds.width() / finalBounds2.width();
            float startHeight = startScale * finalBounds2.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f);
        zoomlayout.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        zoomlayout.setPivotX(0f);
        zoomlayout.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(zoomlayout, View.X, startBounds.left,
                        finalBounds2.left))
                .with(ObjectAnimator.ofFloat(zoomlayout, View.Y, startBounds.top,
                        finalBounds2.top))
                .with(ObjectAnimator.ofFloat(zoomlayout, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(zoomlayout,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel hide the front layout and the credits row, so a zoom that is
                // cancelled still leaves the editor alone on screen.
                mCurrentAnimator = null;
                postcard_front_layout.setVisibility(View.GONE);
                credits_reload_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
                postcard_front_layout.setVisibility(View.GONE);
                credits_reload_layout.setVisibility(View.GONE);
            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    /**
     * Closes the open editor, optionally saves its fields, and shrinks it back to the button. If
     * neither flag is set it returns after resetting the menu, and if both are set the text editor
     * is the one closed.
     */
    private void returnToMainView(boolean save) {
        send.setVisible(true);
        delete.setVisible(true);
        finish.setVisible(false);

        Button thumbView = null;

        LinearLayout expandView;
        if (isAddressdetailLayoutZoomedIn) {
            expandView = addressdetailLayout;
            thumbView = btn_address;
            isAddressdetailLayoutZoomedIn = false;
        } else {
            expandView = null;
        }

        if (isTextdetailLayoutZoomedIn) {
            expandView = textdetailLayout;
            thumbView = btn_writeText;
            isTextdetailLayoutZoomedIn = false;
        }
        if (expandView == null) {
            return;
        }

        if (thumbView == null) {
            return;
        }

        // On save, the address is copied from the edit fields whichever layout was open, and the
        // text only when the text layout was open. Without save, the buttons are redrawn from the stored fields and the edits are
        // dropped.
        if (edt_name != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
            if (save) {
                // Line breaks are removed so each part stays on one line of the receiver string
                // that sendPostcard joins with "\n".
                name = String.valueOf(edt_name.getText()).replaceAll("\n", "");
                street = String.valueOf(edt_street_number.getText()).replaceAll("\n", "");
                city = String.valueOf(edt_zip_city.getText()).replaceAll("\n", "");
                country = String.valueOf(txt_country.getText());
            }
            btn_address.setText(name + "\n\n" + street + "\n\n" + city + "\n\n" + country);
        }

        if (edt_text != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt_text.getWindowToken(), 0);
            if (save && expandView == textdetailLayout) {
                text = String.valueOf(edt_text.getText());
            }
            btn_writeText.setText(text);
        }

        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        AnimatorSet set = new AnimatorSet();
        // Single-value animators start from the editor's current values and end at startBounds and
        // startScale from the last zoomIn.
        set.play(ObjectAnimator.ofFloat(expandView, View.X, startBounds.left))
                .with(ObjectAnimator.ofFloat(expandView,
                        View.Y, startBounds.top))
                .with(ObjectAnimator
                        .ofFloat(expandView,
                                View.SCALE_X, startScale))
                .with(ObjectAnimator
                        .ofFloat(expandView,
                                View.SCALE_Y, startScale));

        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        final View finalThumbView = thumbView;
        final LinearLayout expandLayout = expandView;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both restore the button's alpha, which zoomIn set to 0, and show
                // the front layout and the credits row again.
                finalThumbView.setAlpha(1f);
                expandLayout.setVisibility(View.GONE);
                mCurrentAnimator = null;
                postcard_front_layout.setVisibility(View.VISIBLE);
                credits_reload_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finalThumbView.setAlpha(1f);
                expandLayout.setVisibility(View.GONE);
                mCurrentAnimator = null;
                postcard_front_layout.setVisibility(View.VISIBLE);
                credits_reload_layout.setVisibility(View.VISIBLE);
            }
        });
        set.start();
        mCurrentAnimator = set;
        // The country may have changed, which changes which price and free count apply.
        updateInfo();
    }

    /**
     * Checks run in order: money, then image, then recipient, and the first to fail shows its
     * toast and stops. With avail 0, price 1.80 and balance 1.50, sending stops at once; with
     * avail above 0 the balance is not checked. The receiver is three lines, and the country goes
     * as its own parameter.
     */
    private void sendPostcard() {
        // check for 0 euro if free available postcards is 0
        if (avail == 0 && price > balance) {
            MailApp.showToast(R.string.insufficient_balance);
            return;
        }

        if (file == null && storageFileId.equals("")) {
            MailApp.showToast(R.string.add_image);
            return;
        }

        if (!isReceiverOk()) {
            MailApp.showToast(R.string.postcard_receipent_incomplete);
            return;
        }

        String receiver = name + "\n" + street + "\n" + city;

        final ApiRequestUpload postcard = new ApiRequestUpload(Constants.MESSAGE_SEND_POSTCARD);

        postcard.startDialog(getActivity(), MailApp.get(R.string.postcard_send_progress));

        postcard.addParameter("receiver", receiver);
        postcard.addParameter("receiverCountry", country);
        postcard.addParameter("text", text);
        postcard.addParameter("demo", "0");
        // A local file is sent as an attachment; otherwise the server receives the stored file's
        // id.
        if (file != null) {
            postcard.addAttachment("image", file);
        } else {
            postcard.addParameter("fileId", storageFileId);
        }

        postcard.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement api) {
                postcard.cancelDialog();
                // {"result":"ok"}
                String result = JsonHelper.getString(api, "result");
                // Only the result "ok" gives feedback; on success the account is reloaded without
                // a listener and the screen closes.
                if (result.equals("ok")) {
                    MailApp.showToast(R.string.postcard_send_success);

                    AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(), false, null);
                    goBack();
                }
            }

            @Override
            public void onApiError(JsonElement api) {
                postcard.cancelDialog();
                // {"error":"error_message"}
                String errorMsg = JsonHelper.getString(api, "error");
                // Known error codes map to their own messages, and any other code shows the
                // generic send error.
                switch (errorMsg) {
                    case "message_too_long":
                        MailApp.showToast(R.string.message_too_long);
                        break;
                    case "no_file_found":
                        MailApp.showToast(R.string.file_not_found);
                        break;
                    case "not_enough_money":
                        MailApp.showToast(R.string.insufficient_balance);
                        break;
                    default:
                        MailApp.showToast(R.string.send_error);
                        break;
                }
            }

            @Override
            public void onNetworkError(IOException error) {
                postcard.cancelDialog();
                // Fehler beim Senden
                if (!"canceled".equals(error.getMessage())) {
                    MailApp.showToast(R.string.send_error);
                }
            }
        });
        postcard.executeRequest();
    }

    /**
     * Back closes the country picker first, then an open editor without saving, and otherwise goes
     * through the discard check in deletePostcard.
     */
    public void back() {
        if (isCountryFragmentVisible) {
            isCountryFragmentVisible = false;
            returnToAddressDetailLayout();
        } else if (isAddressdetailLayoutZoomedIn || isTextdetailLayoutZoomedIn) {
            returnToMainView(false);
        } else {
            deletePostcard();
        }
    }

    private void returnToAddressDetailLayout() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment countryFragment = fm.findFragmentByTag(CountryFragment.class.getName());
        // popBackStack removes the top entry, which is the picker when it was the last fragment
        // added.
        if (countryFragment != null) {
            fm.popBackStack();
        }
    }

    /**
     * When the credits screen is showing, it is popped and onResume is called directly so that the
     * credits flag triggers the balance refresh. Otherwise the postcard counts as empty only when
     * every edit field is blank and neither image holder is set; an empty postcard closes at once,
     * and any other asks first in a dialog that only its buttons can close.
     */
    public void deletePostcard() {
        // dont ask to discard on the credits fragment
        String tagPurchaseCredits = CreditFragment.class.getName();
        CreditFragment purchaseCreditsFragment = (CreditFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tagPurchaseCredits);
        if (purchaseCreditsFragment != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            onResume();
        } else {
            boolean isEmpty = true;
            if (edt_name.getText().length() > 0) {
                isEmpty = false;
            }
            if (edt_street_number.getText().length() > 0) {
                isEmpty = false;
            }
            if (edt_zip_city.getText().length() > 0) {
                isEmpty = false;
            }
            if (txt_country.getText().length() > 0) {
                isEmpty = false;
            }
            if (edt_text.getText().length() > 0) {
                isEmpty = false;
            }
            if (file != null) {
                isEmpty = false;
            }
            if (!storageFileId.equals("")) {
                isEmpty = false;
            }

            if (isEmpty) {
                goBack();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(MailApp.get(R.string.discard_postcard_dialog_title));
                builder.setMessage(MailApp.get(R.string.discard_postcard_dialog_message));
                builder.setPositiveButton(MailApp.get(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                goBack();
                            }
                        });
                builder.setNegativeButton(MailApp.get(R.string.no), null);
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MailActivity.isCameraVisible = false;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Kamera
                String filePath = FileChooseDialog.getCurrentPhotoPath();
                checkFile(filePath);
                if (file != null) {
                    if (getActivity() != null) {
                        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(filePath, image, true, null);
                        bitmapWorkerTask.execute();
                    }
                }
            } else if (requestCode == 5) {
                checkFile(data.getData());
            } else if (requestCode == 6) {
                Bundle bundle = data.getExtras();
                String fileName = bundle.getString("fileName");
                storageFileId = bundle.getString("fileId");
                // Clearing the local file makes sendPostcard send the storage id instead.
                file = null;
                double fileSize = bundle.getDouble("fileSizeKb");

                // fileSizeKb is a size in kilobytes; downloadPreviewFile multiplies it by 1024 for
                // the progress dialog.
                downloadPreviewFile(fileName, storageFileId, fileSize);
            }
        }
    }

    /**
     * showProgressDialog is called from onActivityResult on the UI thread, where runOnUiThread
     * runs at once, so the dialog exists before the null check. Any failure to cancel the dialog
     * is ignored, and PDF results get no preview.
     */
    private void downloadPreviewFile(String fileName, String fileId, double fileSize) {
        ApiRequestDownload apiRequestDownload = new ApiRequestDownload(Constants.ONLINESTORAGE_FILES_DOWNLOAD, fileName, false, true);
        showProgressDialog(fileName);
        if (barProgressDialog != null) {
            apiRequestDownload.setProgressDialog(barProgressDialog, fileSize * 1024);
        }
        apiRequestDownload.addParameter("id", fileId);
        apiRequestDownload.setOnResultListener(new ApiRequestDownload.ResultListener() {
            @Override
            public void onResult(File result, boolean fromCache) {
                try {
                    barProgressDialog.cancel();
                } catch (Exception e) {
                }
                if (result != null) {
                    if (!result.getName().endsWith(".pdf")) {
                        if (getActivity() != null) {
                            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(result.getAbsolutePath(), image, true, null);
                            bitmapWorkerTask.execute();
                        }
                    }
                }
            }
        });
        apiRequestDownload.executeRequest();
    }

    /**
     * The bar runs from 0 to 100 and only the dialog's buttons or Back can close it, not a touch
     * outside.
     */
    private void showProgressDialog(final String fileName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                barProgressDialog = new ProgressDialog(getActivity());

                barProgressDialog.setTitle(MailApp.get(R.string.download_file_progress, fileName));
                barProgressDialog.setMessage(MailApp.get(R.string.download_progress));
                barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                barProgressDialog.setProgress(0);
                barProgressDialog.setMax(100);
                barProgressDialog.setCanceledOnTouchOutside(false);

                barProgressDialog.show();
            }

        });
    }

    /**
     * The display name comes from the resolver's DISPLAY_NAME when the Uri has a MIME type.
     * Otherwise it comes from FileUtils.getPath, or from the last segment of the Uri string. Any
     * exception, such as a null cursor, ends in the open-error toast.
     */
    private void checkFile(Uri fileUri) {
        File toSend;
        try {
            String fileName;
            String type = getActivity().getContentResolver().getType(fileUri);

            if (type == null) {
                String filePath = FileUtils.getPath(getContext(), fileUri);
                if (filePath == null) {
                    fileName = FilenameUtils.getName(fileUri.toString());
                } else {
                    toSend = new File(filePath);
                    fileName = toSend.getName();
                }
            } else {
                Cursor returnCursor = getActivity().getContentResolver().query(fileUri, null, null, null, null);
                try {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    fileName = returnCursor.getString(nameIndex);
                } finally {
                    returnCursor.close();
                }
            }

            String targetPath = getActivity().getExternalFilesDir(null).toString();
            // Only the base name is kept, and the canonical parent must be the app's external
            // files directory. A name of ".." resolves to that directory itself, so its parent
            // differs, and IOException sends the name to the error toast.
            toSend = new File(targetPath + "/" + FilenameUtils.getName(fileName));
            File targetDir = new File(targetPath).getCanonicalFile();
            File parentDir = toSend.getCanonicalFile().getParentFile();
            if (parentDir == null || !parentDir.equals(targetDir)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            FileUtils.copyFileStream(toSend, fileUri, getContext());

            // The copy is checked after it is written; if it is rejected, the previous file value
            // is kept.
            if (isFileEmpty(toSend)) {
                MailApp.showToast(R.string.pick_file_empty);
            } else if (isFileToBig(toSend)) {
                MailApp.showToast(R.string.pick_file_too_large);
            } else {
                file = toSend;
                if (getActivity() != null) {
                    BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(file.getAbsolutePath(), image, true, null);
                    bitmapWorkerTask.execute();
                }
            }
        } catch (Exception e) {
            MailApp.showToast(R.string.pick_file_open_error);
            e.printStackTrace();
        }
    }

    /**
     * Accepts the path into the static file and clears it again if the file is rejected. A path
     * that does not exist has length 0 under File.length, so it is reported as empty.
     */
    private void checkFile(String filePath) {
        file = new File(filePath);
        if (isFileEmpty(file)) {
            file = null;
            MailApp.showToast(R.string.pick_file_empty);
        } else if (isFileToBig(file)) {
            file = null;
            MailApp.showToast(R.string.pick_file_too_large);
        }
    }

    private boolean isFileEmpty(File f) {
        // True for null and for a length of 0 bytes.
        return !(f != null && f.length() > 0);
    }

    private boolean isFileToBig(File file) {
        long fileSize = file.length();
        // The limit is 2^31 = 2147483648 bytes; a file of exactly that size counts as too big.
        return fileSize >= Math.pow(2, 31);
    }

    /**
     * A postcard started from a share intent resets the share data and finishes the activity.
     * Otherwise the pop is posted so that it runs after the current callback returns, and it uses
     * the MainActivity instance when this fragment is detached. From NEW_ACTION the state returns
     * to MAILFOLDER and the folder list reloads; an IllegalStateException from the pop is ignored.
     */
    private void goBack() {
        boolean isPostcardShareIntent = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.FILE_POSTCARD;
        boolean isTextShareIntent = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.TEXT_POSTCARD;
        if (isPostcardShareIntent || isTextShareIntent) {
            ShareIntentHelper.resetData();
            MailApp.closeAll = true;
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm;
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        activity = MainActivity.getInstance();
                    }
                    if (activity == null) {
                        return;
                    }
                    fm = activity.getSupportFragmentManager();
                    if (MainActivity.getNavigationState() == NavigationState.NEW_ACTION) {
                        MainActivity.setNavigationState(NavigationState.MAILFOLDER);
                        activity.setNavContainerVisible();
                        MailFolderFragment fragment = (MailFolderFragment) fm.findFragmentByTag(MailFolderFragment.TAG);
                        if (fragment != null) {
                            fragment.initData();
                        }
                    }
                    try {
                        fm.popBackStackImmediate();
                    } catch (IllegalStateException e) {
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a grant for request code 9998 calls
        // FileChooseDialog.openFoto again with this fragment.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 9998) {
                FileChooseDialog.openFoto(this);
            }
        }
    }
}
