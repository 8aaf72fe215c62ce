/*
 * Shows the online storage folders in one of three modes: as the main overview page, as a dialog
 * that reports a chosen target folder to a listener (for moving or sharing), or as a dialog that
 * opens a folder's files for attaching one. Folders are first read from OnlineStorageFolderCache
 * and shown through OnlineStorageFolderAdapter, then fetched from the API, written back to the
 * cache and shown again. On the overview page, a long press or the edit menu item starts an action
 * mode in which tapping a user folder opens its edit screen. The adapter's delete callback sends a
 * delete request and then prunes the folder and its subfolders from both the cache and the
 * adapter. The mode flags, refresh state, refresh label and checked positions are carried through
 * the saved-state bundle across recreation.
 */
package de.pelraro.android.mailapp.onlineStorage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.Account;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.ApiResultListener;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.NetworkHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeDialogFragment;
import de.pelraro.android.mailapp.cache.onlineStorage.OnlineStorageFolderCache;
import de.pelraro.android.mailapp.interfaces.DeleteFolderListener;
import de.pelraro.android.mailapp.navigation.NavigationDrawerItem;
import de.pelraro.android.mailapp.settings.BillingFragment;
import de.pelraro.android.mailapp.settings.ThemeManager;
import de.pelraro.android.mailapp.utilities.FilePicker;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

/**
 * Hauptfragment für den Onlinespeicher
 */
public class OnlineStorageFolderFragment extends MailDeDialogFragment implements Serializable {

    /**
     * True while the edit action mode is running; the action mode callback sets and clears it, it
     * decides what an item click does, and it is saved so onCreate can restart the mode after
     * recreation.
     */
    private static final long serialVersionUID = -1;
    private boolean isInActionMode = false;
    private ActionMode mMode;

    private static final String PARAM_ACTION_MODE = "storage_list_isInActionMode";
    private static final String PARAM_SELECTED_ITEMS = "storage_list_selectedfolders";
    private static final String PARAM_IS_REFRESHING = "storage_files_refreshing";
    private static final String PARAM_REFRESH_DATE = "storage_files_refresh_date";
    private static final String PARAM_DIALOG_PICK_FILE = "storage_files_dialog_pick_file";
    private static final String PARAM_DIALOG_MOVE_FILE = "storage_files_dialog_move_file";
    private static final String PARAM_DIALOG_TITLE = "storage_files_dialog_title";
    private static final String PARAM_DIALOG_PICK_FILETYPE = "storage_files_dialog_pic_filetype";

    /**
     * Pending API requests are kept in fields only so onDestroyView can cancel them once the views
     * they update are gone.
     */
    private ApiRequest folderRequest;
    private ApiRequest deleteRequest;
    private View rootView;
    private View refreshSeperator;
    /**
     * Saved in the bundle so a refresh that was running when the fragment was recreated is started
     * again by initData.
     */
    private boolean isRefreshing;
    private ListView storageList;
    private TextView tv_date;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnlineStorageFolderAdapter mAdapter;

    private StorageFolderObject excludeFolder;
    /**
     * Holds the formatted text of the last-refresh label, so it can be saved and put back without
     * reading the cache timestamp again.
     */
    private String refreshDate;
    private String dialogtitle;
    /**
     * moveToFolder and pickFile choose the mode; when both are false the fragment is the main
     * overview. Both are saved in the bundle, while folderSelectedListener is not, so after
     * recreation the listener must be supplied again through setFolderSelectedListener.
     */
    private boolean moveToFolder;
    private boolean pickFile;
    private boolean share;
    private ImageView background;
    private FilePicker.ChooseFileType mFileType;

    private  OnlineStorageFolderSelectionListener folderSelectedListener;
    public static final String PICK_FILE_FOLDERFRAGMENT_TAG = "pickFileFolderDialogFragment";

    /**
     * Neue Instanz erstellen, wenn die Übersichtsseite des Onlinespeichers angezeigt werden soll
     */
    public static OnlineStorageFolderFragment newInstance() {
        // The mode is set on instance fields rather than in an arguments bundle;
        // onSaveInstanceState carries these values across recreation.
        OnlineStorageFolderFragment fragment = new OnlineStorageFolderFragment();
        fragment.moveToFolder = false;
        fragment.pickFile = false;
        return fragment;
    }

    /**
     * Neue Instanz erstellen, wenn die Übersicht als DialogFragment angezeigt werden soll, da eine Datei verschoben werden soll
     */
    public static OnlineStorageFolderFragment newDialogInstance(OnlineStorageFolderSelectionListener folderSelectedListener, StorageFolderObject excludeFolder, String title) {
        OnlineStorageFolderFragment fragment = new OnlineStorageFolderFragment();
        // excludeFolder is removed from every list shown, so the folder the item already lives in
        // is not offered as a target.
        fragment.folderSelectedListener = folderSelectedListener;
        fragment.excludeFolder = excludeFolder;
        fragment.moveToFolder = true;
        fragment.pickFile = false;
        fragment.dialogtitle = title;
        return fragment;
    }

    /**
     * Neue Instanz erstellen, wenn die Übersicht als DialogFragment angezeigt werden soll, da ein Anhang ausgewählt wird
     */
    public static OnlineStorageFolderFragment newPickFileDialog(FilePicker.ChooseFileType filetype){
        OnlineStorageFolderFragment fragment = new OnlineStorageFolderFragment();
        fragment.mFileType = filetype;
        fragment.moveToFolder = false;
        fragment.pickFile = true;
        // The dialog title is read from resources here, while the other dialog factories take it
        // from the caller.
        fragment.dialogtitle = MailApp.get(R.string.file_from_online_storage);
        return fragment;
    }

    /**
     * Neue Instanz erstellen, wenn die Übersicht als DialogFragment beim teilen einer Datei angezeigt werden soll
     */
    public static OnlineStorageFolderFragment share(OnlineStorageFolderSelectionListener folderSelectedListener, StorageFolderObject excludeFolder, String title) {
        OnlineStorageFolderFragment fragment = new OnlineStorageFolderFragment();
        fragment.folderSelectedListener = folderSelectedListener;
        fragment.excludeFolder = excludeFolder;
        fragment.moveToFolder = true;
        fragment.pickFile = false;
        fragment.dialogtitle = title;
        // share differs from the move dialog only in this flag, which makes cancelling the dialog
        // end the whole task in onCancel.
        fragment.share = true;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored here, before any views exist, which is why the action mode callback
        // checks storageList, swipeRefreshLayout and mAdapter for null before using them.
        if (savedInstanceState != null){
            this.isInActionMode = savedInstanceState.getBoolean(PARAM_ACTION_MODE, false);
            if (isInActionMode) {
                // The restarted action mode cannot reach the list yet; initComponents applies the
                // editing state once the views have been built.
                this.getActivity().startActionMode(mActionModeCallback);
            }

            this.isRefreshing = savedInstanceState.getBoolean(PARAM_IS_REFRESHING, false);
            this.refreshDate = savedInstanceState.getString(PARAM_REFRESH_DATE,"");
            this.pickFile = savedInstanceState.getBoolean(PARAM_DIALOG_PICK_FILE, false);
            this.moveToFolder = savedInstanceState.getBoolean(PARAM_DIALOG_MOVE_FILE,false);
            this.mFileType = (FilePicker.ChooseFileType) savedInstanceState.getSerializable(PARAM_DIALOG_PICK_FILETYPE);

            // The excluded folder is stored under a literal key rather than one of the PARAM
            // constants; both sides must use the same string.
            this.excludeFolder = (StorageFolderObject) savedInstanceState.getSerializable("excludeFolder");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_online_storage_list, container, false);

        // initComponents has to run before initData, because loading data fills mAdapter and
        // writes into tv_date.
        initComponents(savedInstanceState);
        initActions();

        // In pick-file mode the data load is skipped while mvm.pickStorageFile already holds a
        // value; in every other case the cache is read and a fetch may start.
        if (!pickFile || mvm.pickStorageFile.getValue() == null) {
            initData(savedInstanceState);
        }

        if (savedInstanceState != null && this.getDialog() != null){
            // The saved title is only put back when the fragment is showing as a dialog; on the
            // overview page the toolbar title is set in onResume.
            dialogtitle = savedInstanceState.getString(PARAM_DIALOG_TITLE);
        }
        // Tied to the view lifecycle, so each theme change repaints the background, label and
        // adapter through setBackground until the view is destroyed.
        mvm.getCurrentTheme().observe(getViewLifecycleOwner(), this::setBackground);

        nav.showBackIconInToolbar(false);
        ((MainActivity) requireActivity()).navigationAdapter.setSelectedItem(NavigationDrawerItem.ONLINESTORAGE);
        nav.hideDetailView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (folderRequest != null) {
            // Cancelling stops the callbacks from touching swipeRefreshLayout, tv_date or mAdapter
            // after the views are gone.
            folderRequest.cancel();
        }
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog is non-null only when the fragment was shown as a dialog, so this check
        // separates the two dialog modes from the overview page.
        if (this.getDialog() != null){
            /** Wenn dieses Fragment innerhalb eines Dialogs dargestellt wird, muss bei der Darstellung die Breite und die Höhe gesetzt werden */
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();

            // Zum Anpassen der Größe des Dialogs werden die Fensterbreite des Displays benötigt
            display.getSize(size);
            // The dialog takes 90 percent of the display width and 75 percent of its height; for a
            // 1080 by 1920 display that is 972 by 1440 pixels.
            int width = (int) (size.x * 0.9);
            int height = (int) (size.y * 0.75);

            this.getDialog().getWindow().setLayout(width, height);
            this.getDialog().setTitle(dialogtitle); //Title setzen
            this.getDialog().setCanceledOnTouchOutside(false);
            // In dialog mode the refresh label is hidden and pull-to-refresh is turned off, so
            // data there comes only from the initial load.
            tv_date.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
        } else {
            tv_date.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
            nav.setTitle(getResources().getString(R.string.title_onlinestoreage));
            nav.setCurrentMailTitleVisible();
        }

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // Only the share dialog reacts to cancelling: it sets the activity's intent action to
        // ACTION_MAIN and then finishes the activity and removes its task.
        if(share){
            Intent intent = requireActivity().getIntent();
            intent.setAction(Intent.ACTION_MAIN);
            requireActivity().finishAndRemoveTask();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Everything needed to rebuild the mode and the view state after recreation is written
        // here and read again in onCreate and initComponents.
        outState.putBoolean(PARAM_ACTION_MODE, this.isInActionMode);

        if (this.mAdapter != null) {
            // The checked positions are read again in initComponents and handed to the new
            // adapter.
            outState.putIntegerArrayList(PARAM_SELECTED_ITEMS, mAdapter.getCheckedPositions());
        }
        outState.putBoolean(PARAM_IS_REFRESHING, this.isRefreshing);
        outState.putBoolean(PARAM_DIALOG_PICK_FILE, this.pickFile);
        outState.putBoolean(PARAM_DIALOG_MOVE_FILE, this.moveToFolder);
        outState.putString(PARAM_REFRESH_DATE, this.refreshDate);
        outState.putString(PARAM_DIALOG_TITLE, this.dialogtitle);
        outState.putSerializable(PARAM_DIALOG_PICK_FILETYPE, this.mFileType);

        outState.putSerializable("excludeFolder", this.excludeFolder);

        if (this.getTargetFragment() != null){
            // The target fragment is cleared every time state is saved, so the saved state holds
            // no target reference.
            this.setTargetFragment(null, -1);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar supportActionBar = ((MainActivity)requireActivity()).getSupportActionBar();
        if (supportActionBar != null){
            // The action bar's own title is hidden each time the menu is prepared.
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items left by the activity or other fragments; only the overview
        // page gets the folder menu, so both dialog modes show none.
        menu.clear();
        if (!pickFile && !moveToFolder) {
            inflater.inflate(R.menu.online_storage_folders, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Account account = AccountDetails.getSelectedAccount();
        // This check runs before the switch, so while OnlineStorage is listed among the disabled
        // features every item, including those passed on to super, opens the premium dialog
        // instead.
        if (account.getMe().getDisabledFeatures().contains("OnlineStorage")) {
            openDisabledFeaturesDialog();
            return true;
        }

        switch (item.getItemId()){

            case R.id.menu_btn_add_storage_folder: {
                Fragment fragment = OnlineStorageAddFolderFragment.addFolder();
                String tag_fragment = fragment.getClass().getName();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                // The add-folder screen replaces this fragment in the main container and goes on
                // the back stack, so Back returns to the folder list.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, tag_fragment)
                        .addToBackStack(tag_fragment).commit();
                nav.showBackIconInToolbar(true);

                return true;
            }
            case R.id.menu_btn_edit: {
                // this method call enables the ActionMode
                storageList.startActionMode(mActionModeCallback);
                return true;
            }


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // create the callback listener
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Entering the mode turns off list clicks and pull-to-refresh and switches the adapter to
        // editing. The null checks cover the case where onCreate restarts the mode before any
        // views exist.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mMode = mode;
            isInActionMode = true;
            if (storageList != null){
                storageList.setClickable(false);
            }
            if (swipeRefreshLayout != null){
                swipeRefreshLayout.setClickable(false);
                swipeRefreshLayout.setEnabled(false);
            }
            if (mAdapter != null) {
                mAdapter.setEditing(true);
                mAdapter.notifyDataSetChanged();
            }
            // The action mode keeps an empty menu; onPrepareActionMode and onActionItemClicked
            // both return false, so it offers no actions of its own.
            menu.clear();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mMode = null;
            isInActionMode = false;


            // Leaving the mode clears the checked positions and gives back list clicks and
            // pull-to-refresh.
            mAdapter.setEditing(false);
            mAdapter.setCheckedPositions(null);
            storageList.setClickable(true);
            swipeRefreshLayout.setClickable(true);
            swipeRefreshLayout.setEnabled(true);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Views initialisieren
     */
    private void initComponents(Bundle savedInstanceState) {
        storageList = rootView.findViewById(R.id.storage_list);
        // The adapter calls this back with a folder's full path; without a network connection only
        // the no-connection dialog is shown and no request is sent.
        DeleteFolderListener listener = fullFolderPath -> {
            if (!MailApp.isNetworkAvailable(requireContext())) {
                MailApp.showNoConnectionDialog(getActivity());
            } else {
                deleteFolder(fullFolderPath);
            }
        };

        this.background = rootView.findViewById(R.id.background);

        // The adapter starts with the theme value mvm holds now; later theme changes reach it
        // through setBackground.
        Resources.Theme theme = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle((String) mvm.getCurrentTheme().getValue())).getTheme();
        mAdapter = new OnlineStorageFolderAdapter(getActivity(), theme, listener);
        if (savedInstanceState != null) {
            // Checked positions saved in onSaveInstanceState are handed to the new adapter.
            mAdapter.setCheckedPositions(savedInstanceState.getIntegerArrayList(PARAM_SELECTED_ITEMS));
        }
        storageList.setAdapter(mAdapter);
        tv_date = rootView.findViewById(R.id.tv_date);

        int loadingColor = ContextCompat.getColor(getActivity(), R.color.checkbox_background);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_folder_list_refresh);
        // The refresh indicator alternates between the checkbox colour and white.
        swipeRefreshLayout.setColorSchemeColors(loadingColor, Color.WHITE, loadingColor, Color.WHITE);
        // Completes the action mode restart from onCreate, which could not reach the views because
        // they did not exist yet.
        if (isInActionMode) {
            mAdapter.setEditing(true);
            storageList.setClickable(false);
            swipeRefreshLayout.setClickable(false);
            swipeRefreshLayout.setEnabled(false);
            mAdapter.notifyDataSetChanged();
        }

        refreshSeperator = rootView.findViewById(R.id.refreshSeperator);
    }

    /**
     * Action Listener initialisieren
     */
    private void initActions() {
        // The branches are tested in order: the move/share dialog reports the folder and closes,
        // action mode opens the edit screen, the pick dialog opens the files dialog, and otherwise
        // the folder's files open in the main container.
        storageList.setOnItemClickListener((parent, view, position, id) -> {
            StorageFolderObject folder = mAdapter.getItem(position);

            try {
                if (moveToFolder) {
                    OnlineStorageFolderSelectionListener listener;
                    listener = folderSelectedListener;
                    // The listener is only set by the move and share factories or by
                    // setFolderSelectedListener; any exception it throws is swallowed by the catch
                    // below.
                    listener.onFolderSelected(folder);
                    this.dismiss();
                }
                else if (isInActionMode) {
                    // end actionmode
                    if (mMode != null) {
                        // The mode is finished before navigating, so the editing state is cleared
                        // even when the tapped folder cannot be edited.
                        mMode.finish();
                    }

                    // Only user folders can be edited; tapping any other folder in action mode
                    // just ends the mode.
                    if (folder.isUserFolder()) {
                        String tag_fragment;
                        // The parent is looked up by the global name that getParent returns, so
                        // the edit screen gets the parent's folder object.
                        StorageFolderObject parent = mAdapter.getStorageFolderByGlobalName(folder.getParent());

                        Fragment fragment = OnlineStorageAddFolderFragment.editFolder(folder,parent);
                        tag_fragment = fragment.getClass().getName();
                        nav.showBackIconInToolbar(true);
                        requireActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, fragment, tag_fragment)
                                .addToBackStack(tag_fragment).commit();
                    }
                }
                else if (pickFile){
                    // The pick dialog hands over its file type, so the files dialog shows the same
                    // kind of files.
                    OnlineStorageFilesFragment fragment = OnlineStorageFilesFragment.Companion.newDialogInstance(folder, mFileType);

                    FragmentTransaction fm = requireActivity().getSupportFragmentManager().beginTransaction();

                    // Removing this dialog and showing the files dialog happen in one transaction
                    // on the back stack, so Back brings the folder dialog back.
                    fm.remove(this);
                    fm.addToBackStack("pickFileDialogFragment");

                    fragment.show(fm, "pickFileDialogFragment");
                } else {
                    // The overview page always opens a folder with ALL_FILES.
                    OnlineStorageFilesFragment fragment = OnlineStorageFilesFragment.Companion.newInstance(folder, FilePicker.ChooseFileType.ALL_FILES);
                    requireActivity().getSupportFragmentManager().
                            beginTransaction()
                            .replace(R.id.fragment_container, fragment, "OnlineStorageFilesFragment")
                            .addToBackStack("OnlineStorageFilesFragment")
                            .commit();
                    nav.showBackIconInToolbar(true);
                }
            } catch (Exception e) {
                // Fehler beim Öffnen des Ordners ignorieren
            }

        });

        // Long press is only registered on the overview page, so the dialog modes can never enter
        // action mode.
        if (!pickFile && !moveToFolder){
        storageList.setOnItemLongClickListener( (parent, view, position, id) -> {
                if(!isInActionMode) {
                    // this method call enables the ActionMode
                    getActivity().startActionMode(mActionModeCallback);
                }
                return true;
            });
        }

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Without a network connection the indicator started by the swipe is stopped at once
            // and no request is sent.
            if (!MailApp.isNetworkAvailable(requireContext())) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            } else {
                readFoldersFromApi();
            }
        });
    }

    /**
     * Daten initialisieren
     */
    private void initData(Bundle savedInstanceState) {
        // The cache is shown first, so the list has content before any request returns.
        this.readCache();
        // A fetch starts on first creation, or after recreation if a refresh was running when
        // state was saved; without a network connection the cached list is all that is shown.
        if (savedInstanceState == null || this.isRefreshing) {
            if (MailApp.isNetworkAvailable(requireContext())) {
                readFoldersFromApi();
            }
        } else {
            // Restore the saved refresh date after recreation
            tv_date.setText(this.refreshDate);
        }
    }

    /**
     * Diese Funktion öffnet einen Dialog, in dem erklärt wird, dass die Funktion nur für Premium Accounts verfügbar ist
     */
    private void openDisabledFeaturesDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(MailApp.get(R.string.online_storage_only_premium));
        dialog.setCancelable(false);
        dialog.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null);

        // The upgrade button is only added when either of these two resource flags is set;
        // otherwise the dialog has only the back button.
        boolean isMailDe = getResources().getBoolean(R.bool.mail_de);
        boolean acdc = getResources().getBoolean(R.bool.acdc);
        if (isMailDe || acdc ) {
            // The billing screen is added on top in the dialog container, not swapped in, and goes
            // on the back stack.
            dialog.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title), (dialog1, which) -> nav.fm
                                                                             .beginTransaction()
                                                                             .setCustomAnimations(R.anim.push_bottom_in, R.anim.nothing, R.anim.push_bottom_in, R.anim.push_bottom_out)
                                                                             .add(R.id.dialog_container, new BillingFragment())
                                                                             .addToBackStack("BillingFragment")
                                                                             .commit());
        }
        dialog.create().show();
    }

    /**
     * Ordner samt Unterordnern löschen
     */
    private void deleteFolder(String fullFolderPath) {
        // The progress dialog cannot be dismissed by the user; each of the three result paths
        // below closes it.
        ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(MailApp.get(R.string.folder_delete_progress));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // The first lambda runs once the token is usable and sends the request; the second runs
        // when the token cannot be obtained and only reports an error.
        NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email, account -> {
            Account sessionAccount = AccountDetails.getSelectedAccount();
            TokenBundle tokenBundle = sessionAccount != null ? sessionAccount.getTokens() : null;

            deleteRequest = new ApiRequest(Constants.ONLINESTORAGE_FOLDER_DELETE, sessionAccount, tokenBundle);
            deleteRequest.addParameter("fullFolderPath", fullFolderPath);

            deleteRequest.executeRequest(requireContext(), new ApiResultListener() {
                @Override
                public void onResult(JsonElement result) {
                    // Callbacks may arrive after the activity has gone away; they stop here so
                    // runOnUiThread is never called on a missing activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        //Activity is already destroyed.
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        // The dialog may no longer be attached to a window
                        try {
                            // The exception is swallowed because the dialog may already be
                            // detached from its window.
                            pDialog.cancel();
                        } catch (Exception e) {
                        }

                        if ("ok".equals(JsonHelper.getString(result, "result"))) {
                            updateTime(System.currentTimeMillis());
                            MailApp.showToast(R.string.folder_delete_sucess);

                            // After the server confirms, the same folders are removed locally
                            // instead of fetching the whole list again.
                            ArrayList<StorageFolderObject> cache = OnlineStorageFolderCache.read();

                            // Zu löschende Ordnerstrukturen filtern
                            List<String> removeList = new ArrayList<>();
                            removeList.add(fullFolderPath);

                            // One pass in list order adds each child of a folder already in
                            // removeList, if that child has children of its own. Deleting A from
                            // [A, A/B with children, A/B/C] adds A/B, since its parent A is
                            // listed; A/B/C is not added because it has no children.
                            for (StorageFolderObject folder : cache) {
                                if (removeList.contains(folder.getParent())) {
                                    if (folder.hasChildren() && ! removeList.contains(folder.getGlobalName())){
                                        // Es gibt auch Unterordner -> auch diese löschen
                                        removeList.add(folder.getGlobalName());
                                    }
                                }
                            }

                            // Zu löschende Ordnerstruktur aus Cache entfernen
                            Iterator<StorageFolderObject> i = cache.iterator();
                            while(i.hasNext()) {
                                StorageFolderObject folder = i.next();
                                // A folder goes if it is listed itself or its parent is listed. In
                                // the example A, A/B and A/B/C all go: A by name, A/B and A/B/C by
                                // their parents.
                                if (removeList.contains(folder.getGlobalName())
                                        || removeList.contains(folder.getParent())){

                                    i.remove(); // Item aus ArrayList entfernen
                                    // The adapter is updated in the same loop, so list and cache
                                    // stay the same.
                                    mAdapter.removeFolder(folder.getGlobalName());
                                }
                            }
                            OnlineStorageFolderCache.write(cache);

                        } else if (JsonHelper.has(result, "error")){
                            if ("folder_not_found".equals(JsonHelper.getString(result, "error"))) {
                                MailApp.showToast(R.string.online_storage_folder_not_found);
                                // When the server no longer knows the folder, the full list is
                                // fetched again so the stale entry goes away.
                                readFoldersFromApi();
                            } else {
                                MailApp.showToast(R.string.folder_delete_error);
                            }
                        } else {
                            MailApp.showToast(R.string.folder_delete_error);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        //Activity is already destroyed.
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        // The dialog may no longer be attached to a window
                        try {
                            pDialog.cancel();
                        } catch (Exception ex) {
                        }

                        MailApp.showToast(R.string.folder_delete_error);
                    });
                }
            });

            return Unit.INSTANCE;
        }, account -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                //Activity is already destroyed.
                return Unit.INSTANCE;
            }

            getActivity().runOnUiThread(() -> {
                // The dialog may no longer be attached to a window
                try {
                    pDialog.cancel();
                } catch (Exception ex) {
                }

                MailApp.showToast(R.string.folder_delete_error);
            });
            return Unit.INSTANCE;
        });


    }

    /**
     * Lädt vom aktuell ausgelesenen Api Account die vorhandenen Ordner
     */
    private void readFoldersFromApi() {

        // In dialog mode pull-to-refresh is turned off, so the indicator and isRefreshing are only
        // set on the overview page. Posting puts the change into the view's message queue rather
        // than setting it directly.
        if (getDialog() == null) {
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
            });
        }

        NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email, account -> {
            Account sessionAccount = AccountDetails.getSelectedAccount();
            TokenBundle tokenBundle = sessionAccount != null ? sessionAccount.getTokens() : null;

            folderRequest = new ApiRequest(Constants.ONLINESTORAGE_FOLDER_LIST_ALL, sessionAccount, tokenBundle);
            folderRequest.executeRequest(requireContext(), new ApiResultListener() {
                @Override
                public void onResult(JsonElement result) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        //Activity is already destroyed.
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        // The indicator is stopped and the time updated even when result is null;
                        // only a non-null result changes the list and the cache.
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                        updateTime(System.currentTimeMillis());
                        if (result != null) {
                            // createCacheFile writes the cache before showFolders removes
                            // excludeFolder, so the cache keeps the full list.
                            showFolders(createCacheFile(result));
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        //Activity is already destroyed.
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        // On a failed request the list and label keep what the cache supplied.
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    });
                }
            });

            return Unit.INSTANCE;
        }, account -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                //Activity is already destroyed.
                return Unit.INSTANCE;
            }

            // The token failure path uses the view's queue to stop the indicator, as the start
            // path does.
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Lädt aus dem Cache die vorhandenen Ordner
     */
    private void readCache() {
        // Whatever the cache returns is shown before the timestamp is checked.
        ArrayList<StorageFolderObject> folderlist = OnlineStorageFolderCache.read();
        showFolders(folderlist);

        long timeStamp = OnlineStorageFolderCache.getTimeStamp();
        // A timestamp of -1 is taken to mean none was stored, and the label is left as it is.
        if (timeStamp != -1) {
            updateTime(timeStamp);
        }
    }

    /**
     * Erstellt aus den Daten vom Server übersichtliche Ordner für die Listview
     */
    private void showFolders(ArrayList<StorageFolderObject> folders) {
        if (excludeFolder != null) {
            // Removes the first element equal to excludeFolder by StorageFolderObject's equals;
            // this changes the list that was passed in.
            folders.remove(excludeFolder);
        }
        mAdapter.setData(folders);
    }

    private ArrayList<StorageFolderObject> createCacheFile(JsonElement input) {
        ArrayList<StorageFolderObject> customerFolders = new ArrayList<>();
        // For a non-null input the list starts with the two fixed folders fileInput and trash,
        // followed by each entry of customerFolders in server order. For a null input it stays
        // empty and the cache is not written.
        if (input != null) {
            customerFolders.add(StorageFolderObject.fileInput);
            customerFolders.add(StorageFolderObject.trash);

            JsonArray customerFoldersJson = JsonHelper.getArray(input, "customerFolders");

            for (int i = 0; i < customerFoldersJson.size(); i++) {
                StorageFolderObject fo = new StorageFolderObject(customerFoldersJson.get(i).getAsJsonObject());
                customerFolders.add(fo);
            }
            OnlineStorageFolderCache.write(customerFolders);
        }

        return customerFolders;
    }

    /**
     * Zeit / Datum des letzten Updates setzen
     */
    private void updateTime(long timeStamp) {
        Date date = new Date(timeStamp);
        // Date and time are each formatted in the default locale's medium style and put into the
        // refresh_date string; the text is kept in refreshDate so it survives recreation.
        DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM);
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        String dateText = MailApp.get(R.string.refresh_date, dateFormat.format(date), timeFormat.format(date));
        this.refreshDate = dateText;
        tv_date.setText(refreshDate);
    }

    /**
     * Listener zum auswählen des Ordners, in welche verschoben bzw. geteilt werden soll
     */
    public void setFolderSelectedListener(OnlineStorageFolderSelectionListener folderSelectedListener) {
        // This is the only way to supply a listener after creation, since the listener is not kept
        // in the saved state.
        this.folderSelectedListener = folderSelectedListener;
    }

    /**
     * Hintergrund und Farben an das gewählte Theme anpassen
     */
    private void setBackground(String theme) {
        // Called by the theme observer with each new value; the background image, label colour,
        // separator colour and adapter theme all come from the style matching that theme.
        Resources.Theme mytheme = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(theme)).getTheme();

        int bgId = ThemeManager.getDrawableRessource(mytheme, R.attr.colorworld_background);
        this.background.setImageResource(bgId);
        this.background.setScaleType(ImageView.ScaleType.CENTER_CROP);

        tv_date.setTextColor(ThemeManager.getColor(mytheme, R.attr.textColor));

        refreshSeperator.setBackgroundColor(ThemeManager.getColor(mytheme, R.attr.separatorColor));

        mAdapter.setTheme(mytheme);
        // The adapter is refreshed so existing rows are redrawn with the new theme.
        mAdapter.notifyDataSetChanged();
    }

    public interface OnlineStorageFolderSelectionListener {
        /**
         * Called from an item click in the move and share dialogs, just before the dialog is
         * dismissed.
         */
        void onFolderSelected(StorageFolderObject folder);
    }
}
