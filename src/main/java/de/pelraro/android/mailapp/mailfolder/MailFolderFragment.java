/*
 * Shows the folder list of the logged-in mail accounts, either as the main folder screen or, when
 * built through newDialogInstance, as a picker dialog that hands a tapped folder to a
 * MailFolderSelectionListener. onCreateView wires observers so that folder lists and refresh times
 * pushed through mvm reach showFolders and updateTime. initData reads the cached folders of each
 * logged-in account and then asks the API for fresh ones when the network is up. An action mode
 * puts the adapter into editing, where tapping a user folder opens its subfolder screen and the
 * adapter's delete callback runs deleteFolder; search, menu and dialog state survive recreation
 * through the PARAM_ Bundle keys.
 */
package de.pelraro.android.mailapp.mailfolder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.Account;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.ApiController;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.ApiResultListener;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.NetworkHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeDialogFragment;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.compose.NewMailFragment;
import de.pelraro.android.mailapp.compose.NewMailViewModel;
import de.pelraro.android.mailapp.databinding.FragmentMailListFoldersBinding;
import de.pelraro.android.mailapp.mail.MailObject;
import de.pelraro.android.mailapp.maildetails.MailDetailSwipe;
import de.pelraro.android.mailapp.maildetails.MailDetailSwipeViewmodel;
import de.pelraro.android.mailapp.maillist.MailListFragment;
import de.pelraro.android.mailapp.maillist.MailListViewModel;
import de.pelraro.android.mailapp.navigation.NavigationDrawerItem;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class MailFolderFragment extends MailDeDialogFragment implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, ActionMode.Callback {
    public static final String TAG = "MailFolderFragment";
    /**
     * Request parameter name under which deleteFolder sends the global name of the folder to
     * remove.
     */
    private static final String API_PARAM_FOLDER_NAME = "folder";

    /**
     * Bundle keys that pair onSaveInstanceState with onCreateView; PARAM_SELECTED_ITEMS holds the
     * adapter's checked positions and PARAM_REFRESH_DATE the text last shown in tvDate.
     */
    private static final String PARAM_IS_REFRESHING = "MailFolderFragment_refreshing";
    private static final String PARAM_SELECTED_ITEMS = "MailFolderFragment_selectedfolders";
    private static final String PARAM_ACTIONMODE = "MailFolderFragment_isInActionMode";
    private static final String PARAM_DIALOG_MOVE_MAIL = "MailFolderFragment_dialog_move_mail";
    private static final String PARAM_DIALOG_TITLE = "MailFolderFragment_dialog_title";
    private static final String PARAM_REFRESH_DATE = "MailFolderFragment_refresh_date";
    private MailFolderAdapter mAdapter;
    private FragmentMailListFoldersBinding binding;
    private SearchView searchView;
    private MenuItem searchItem;

    /**
     * True in dialog mode, where the options menu stays empty, the back icon is left alone,
     * pull-to-refresh is off and a tap goes to folderSelectedListener and closes the dialog
     * instead of opening a mail list.
     */
    private boolean moveToFolder = false;
    /**
     * Global names removed from each list before it reaches the adapter; only newDialogInstance
     * sets it, otherwise it stays empty and nothing is filtered.
     */
    private ArrayList<String> excludeFolders = new ArrayList<>();
    /**
     * Handed unchanged to MailFolderAdapter.setFolders together with each filtered list.
     */
    private List<String> greyFolders = new ArrayList<>();
    private String dialogtitle;
    private MailFolderSelectionListener folderSelectedListener;
    /**
     * Last text written to tvDate by updateTime; it is saved and restored across recreation.
     */
    private String refreshDate;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; it decides what a folder tap
     * does, and a long press starts an action mode only while it is false.
     */
    private boolean isInActionMode = false;
    /**
     * Current action mode, kept so that opening a subfolder screen can finish it first; null while
     * none is active.
     */
    private ActionMode mMode;

    /**
     * Receives the folder tapped while the fragment runs as a picker dialog.
     */
    public interface MailFolderSelectionListener {
        void onFolderSelected(FolderObject selectedFolder);
    }

    public static MailFolderFragment newInstance() {
        return new MailFolderFragment();
    }

    /**
     * Builds the picker variant by setting moveToFolder. The listener and both folder lists live
     * only in fields and are not written to the Bundle, while the title and moveToFolder are;
     * setFolderSelectedListener can attach a listener again after recreation.
     */
    public static MailFolderFragment newDialogInstance(MailFolderSelectionListener folderSelectedListener, ArrayList<String> excludeFolders, List<String> greyFolders, String title) {
        MailFolderFragment mf = new MailFolderFragment();
        mf.folderSelectedListener = folderSelectedListener;
        mf.excludeFolders = excludeFolders;
        mf.greyFolders = greyFolders;
        mf.moveToFolder = true;
        mf.dialogtitle = title;
        return mf;
    }

    /**
     * Restores saved state before anything reads it, then wires observers, adapter and listeners;
     * the adapter is built before the action-mode block and before the theme observer, both of
     * which use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mail_list_folders, container, false);

        if (savedInstanceState != null) {
            isInActionMode = savedInstanceState.getBoolean(PARAM_ACTIONMODE, false);
            // A saved action mode is restarted from the activity at once; onCreateActionMode then
            // finds binding set but mAdapter not yet built, so editing is applied again further
            // down.
            if (isInActionMode) {
                getActivity().startActionMode(this);
            }
            boolean isRefreshing = savedInstanceState.getBoolean(PARAM_IS_REFRESHING, false);
            binding.swipeFolderListRefresh.setRefreshing(isRefreshing);
            // Defaults to an empty string; updateTime replaces it as soon as a timestamp arrives.
            refreshDate = savedInstanceState.getString(PARAM_REFRESH_DATE, "");
            moveToFolder = savedInstanceState.getBoolean(PARAM_DIALOG_MOVE_MAIL, false);
        }

        // Both observers are tied to the view lifecycle, so they end with the view and are
        // registered afresh each time onCreateView runs.
        mvm.getShowFolders().observe(getViewLifecycleOwner(), this::showFolders);
        mvm.getUpdateTime().observe(getViewLifecycleOwner(), this::updateTime);

        // Each time the current account changes to a non-null value, initData reloads the title,
        // the cached folders and, when online, the API folders.
        AccountDetails.observeCurrentAccount().observe(getViewLifecycleOwner(), selectedAccountMD5 -> {
            if (selectedAccountMD5 != null) {
                Account account = AccountDetails.getAccount(selectedAccountMD5);
                if (account != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                    String accessToken = "";
                    if (account.getTokens() != null) {
                        accessToken = account.getTokens().getAccessToken();
                    }
                    String expireDate = "";
                    if (account.getTokens() != null) {
                        expireDate = dateFormat.format(account.getTokens().getExpireDate());
                    }
                    String refreshToken = "";
                    if (account.getTokens() != null) {
                        refreshToken = account.getTokens().getRefreshToken();
                    }
                    String email = account.email;
                    boolean isSelected = account.getSelected();
                    boolean isLoggedIn = account.getLoggedIn();
                }
                initData();
            }
        });

        // A themed copy of the activity context supplies the theme the adapter starts with;
        // setBackground replaces it whenever the theme value changes.
        Resources.Theme theme = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(mvm.getCurrentTheme().getValue())).getTheme();

        mAdapter = new MailFolderAdapter(theme);
        if (savedInstanceState != null) {
            // Checked positions are list indices, so they point at the same folders only if the
            // list comes back in the same order.
            mAdapter.setCheckedPositions(savedInstanceState.getIntegerArrayList(PARAM_SELECTED_ITEMS));
        }
        binding.folderList.setAdapter(mAdapter);

        // The refresh spinner alternates the checkbox background colour with white.
        int color = ContextCompat.getColor(getActivity(), R.color.checkbox_background);
        binding.swipeFolderListRefresh.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE);

        // Repeats what onCreateActionMode does, because on restore the action mode was started at
        // the top of this method before mAdapter existed.
        if (isInActionMode) {
            mAdapter.setEditing(true);
            binding.folderList.setClickable(false);
            binding.swipeFolderListRefresh.setClickable(false);
            binding.swipeFolderListRefresh.setEnabled(false);
            mAdapter.notifyDataSetChanged();
        }
        // Deleting needs the network; offline, only the no-connection dialog appears and nothing
        // is sent.
        mAdapter.setFolderDeleteListener(folder -> {
            if (!MailApp.isNetworkAvailable(requireContext())) {
                MailApp.showNoConnectionDialog(getActivity());
                return;
            }
            deleteFolder(folder);
        });
        binding.folderList.setOnItemClickListener((parent, view, position, id) -> onFolderClicked(position));

        // Returning true consumes the long press so no item click follows, and an action mode that
        // is already running is not started twice.
        binding.folderList.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!isInActionMode) {
                binding.folderList.startActionMode(MailFolderFragment.this);
            }
            return true;
        });
        // Offline, the spinner is stopped at once and no request is sent.
        binding.swipeFolderListRefresh.setOnRefreshListener(() -> {
            if (!MailApp.isNetworkAvailable(requireContext())) {
                binding.swipeFolderListRefresh.setRefreshing(false);
                return;
            }
            readFoldersFromApi();
        });

        // The title is read back only in dialog mode, because only the dialog branch below uses
        // it.
        if (savedInstanceState != null && getDialog() != null) {
            dialogtitle = savedInstanceState.getString(PARAM_DIALOG_TITLE);
        }


        mvm.getCurrentTheme().observe(getViewLifecycleOwner(), this::setBackground);

        // initData runs here as well as from the account observer, so folders may be requested
        // more than once for one view.
        initData();
        if (!moveToFolder) {
            nav.showBackIconInToolbar(false);
        }
        // As a dialog the window is sized to the screen, touches outside do not dismiss it, and
        // the refresh date and pull-to-refresh are hidden; the full screen shows both.
        if (getDialog() != null) {
            setDialogSize(requireActivity());
            getDialog().setTitle(dialogtitle);
            getDialog().setCanceledOnTouchOutside(false);
            binding.tvDate.setVisibility(View.GONE);
            binding.swipeFolderListRefresh.setEnabled(false);
        } else {
            binding.tvDate.setVisibility(View.VISIBLE);
            binding.swipeFolderListRefresh.setEnabled(true);
        }
        nav.showDetailView();

        ((MainActivity) requireActivity()).navigationAdapter.setSelectedItem(NavigationDrawerItem.MAILS);

        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    /**
     * Queries shorter than three characters only show a toast, and returning false leaves the
     * submit to the SearchView's default handling; otherwise listVm records the query, with both
     * flags true, before startSearch sends it.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query.length() < 3) {
            Toast.makeText(getActivity(), MailApp.get(R.string.search_to_short_message), Toast.LENGTH_SHORT).show();
            return false;
        }

        listVm.onSearchQueryTextSubmit(query, true, true);
        startSearch(query);

        return true;
    }

    /**
     * Returning true marks text changes as handled; searching starts only on submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    /**
     * The spinner mirrors isInProgress. After a finished, successful search, this fragment drops
     * its menu, the MailListFragment found by tag takes over the options menu, global search is
     * flagged in MailListViewModel and the uids and mail objects are handed to that fragment.
     */
    private void startSearch(String query) {
        ApiController.INSTANCE.startSearch(requireContext(), query, "").observe(getViewLifecycleOwner(), result -> {
            binding.swipeFolderListRefresh.setRefreshing(result.isInProgress());
            if (!result.isInProgress() && result.isSuccessful()) {
                // Suche erfolgreich
                MailListFragment mailListFragment = (MailListFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MailListFragment");
                this.setHasOptionsMenu(false);
                ViewModelProvider provider = new ViewModelProvider(requireActivity());
                MailListViewModel viewModel = provider.get(MailListViewModel.class);
                viewModel.setGlobalSearch(true);
                mailListFragment.setHasOptionsMenu(true);
                requireActivity().invalidateOptionsMenu();
                mailListFragment.onSearchSuccessful(result.getSearchUids(), result.getSearchMailObjects());
            }
        });
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        listVm.setSearchViewExpanded(true);
        return true;
    }

    /**
     * Collapsing the search view ends the search in listVm, cancels any running search request and
     * stops the spinner that startSearch may have started.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        listVm.exitSearch();
        MailApp.cancelSearchRequest();
        binding.swipeFolderListRefresh.setRefreshing(false);
        return true;
    }

    /**
     * Sizes the dialog to 90% of the display width and 75% of its height; for a 1080 x 1920
     * display that is 972 x 1440 pixels. Does nothing outside dialog mode or before a window
     * exists.
     */
    private void setDialogSize(Activity activity) {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        WindowManager manager = activity.getWindowManager();
        Display dis = manager.getDefaultDisplay();
        Point pSize = new Point();
        dis.getSize(pSize);
        int dialogWith = (int) (pSize.x * 0.9);
        int dialogHeight = (int) (pSize.y * 0.75);
        getDialog().getWindow().setLayout(dialogWith, dialogHeight);
    }

    /**
     * Only the full-screen mode sets the toolbar title; in dialog mode the dialog title set in
     * onCreateView is kept.
     */
    public void setTitle() {
        if (getDialog() == null) {
            nav.setCurrentMailTitleVisible();
            nav.setTitle(getResources().getString(R.string.title_messages));
        }
    }

    /**
     * Collapsing triggers onMenuItemActionCollapse, which ends the search state in listVm and
     * cancels the request.
     */
    public void closeSearch() {
        if (searchItem != null) {
            if (searchItem.isActionViewExpanded()) {
                searchItem.collapseActionView();
            }
        }
    }

    /**
     * The null checks cover a save that happens before onCreateView has built the adapter and
     * binding; refreshDate and dialogtitle may be stored as null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PARAM_ACTIONMODE, isInActionMode);
        if (mAdapter != null) {
            outState.putIntegerArrayList(PARAM_SELECTED_ITEMS, mAdapter.getCheckedPositions());
        }
        if (binding != null) {
            outState.putBoolean(PARAM_IS_REFRESHING, binding.swipeFolderListRefresh.isRefreshing());
        }
        outState.putBoolean(PARAM_DIALOG_MOVE_MAIL, moveToFolder);
        outState.putString(PARAM_REFRESH_DATE, refreshDate);
        outState.putString(PARAM_DIALOG_TITLE, dialogtitle);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first leaves only this fragment's items; in dialog mode the menu ends up empty.
        menu.clear();
        if (!moveToFolder) {
            inflater.inflate(R.menu.mail_folder, menu);
            searchItem = menu.findItem(R.id.search);
            searchItem.setOnActionExpandListener(this);
            searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(this);
            // If a search was open before recreation, the view is expanded again and refilled with
            // the last query without submitting it, and focus is dropped.
            if (listVm.getSearchViewExpanded()) {
                searchItem.expandActionView();
                searchView.setQuery(listVm.getLastSearch(), false);
                searchView.clearFocus();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // A new empty MailObject and firstStart make the compose screen start blank; the
            // transaction goes on the back stack so Back returns here.
            case R.id.newMail:
                ViewModelProvider provider = new ViewModelProvider(requireActivity());
                NewMailViewModel viewModel = provider.get(NewMailViewModel.class);
                viewModel.firstStart = true;
                viewModel.setObject(new MailObject());

                NewMailFragment newMail = new NewMailFragment();
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newMail, "NewMailFragment")
                        .addToBackStack("NewMailFragment")
                        .commit();
                return true;
            case R.id.edit:
                binding.folderList.startActionMode(this);
                return true;
            // The tag here is the fully qualified class name, whereas the action-mode entry uses
            // the simple name.
            case R.id.newFolder:
                EditFolderFragment edit = EditFolderFragment.addFolder();
                final String tag = edit.getClass().getName();
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, edit, tag).addToBackStack(tag).commit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title first, then has mvm read the cached folders of each logged-in account, then
     * refreshes from the API only when the network is up; offline only the cache is read.
     */
    public void initData() {
        setTitle();
        for (Account account : AccountDetails.INSTANCE.getLoggedInAccounts()) {
            mvm.readFolderCache(account);
        }

        if (MailApp.isNetworkAvailable(requireContext())) {
            readFoldersFromApi();
        }
    }

    /**
     * Has three outcomes: in dialog mode the folder goes to the listener and the dialog closes; in
     * action mode a user folder opens MailSubFolderFragment after the action mode ends, while
     * other folders do nothing; otherwise the folder's mail list replaces this fragment.
     */
    private void onFolderClicked(int position) {
        FolderObject selected = mAdapter.getItem(position);
        // Found by the selected folder's parent global name; only the subfolder screen uses it.
        FolderObject parent = mAdapter.getFolderByGlobalName(selected.getParent());
        if (moveToFolder) {
            if (folderSelectedListener != null) {
                folderSelectedListener.onFolderSelected(selected);
            }
            // Any exception while cancelling the dialog is swallowed, so the selection already
            // delivered stands.
            try {
                if (getDialog() != null) {
                    getDialog().cancel();
                }
            } catch (Exception e) {

            }
        } else {
            if (isInActionMode) {
                if (selected.isUserFolder()) {
                    if (mMode != null) {
                        mMode.finish();
                    }
                    MailSubFolderFragment sub = MailSubFolderFragment.newInstance(selected, parent, true);
                    String tag = sub.getClass().getName();
                    requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, sub, tag).addToBackStack(tag).commit();
                }
            } else {
                // Search is closed and this menu dropped before the switch, so listVm carries no
                // search state into the folder's mail list.
                closeSearch();
                setHasOptionsMenu(false);
                listVm.exitSearch();
                MailListFragment fragment = MailListFragment.newInstance(selected.getGlobalName());
                // This replace is not added to the back stack.
                nav.fm
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment, "MailListFragment")
                        .commit();

                // Reset the swipe view model
                ViewModelProvider provider = new ViewModelProvider(requireActivity());
                MailDetailSwipeViewmodel viewModel = provider.get(MailDetailSwipeViewmodel.class);
                viewModel.setCurrentGlobalUid(null);
                // Only with two panes is the detail container replaced, by a swipe view for the
                // new folder with no mail given.
                if (nav.dualPaneAllowed) {
                    nav.fm
                            .beginTransaction()
                            .replace(R.id.fragment_detail_container, MailDetailSwipe.newInstance(selected.getGlobalName(), null), MailDetailSwipe.class.getName())
                            .commit();
                }
            }
        }
    }

    /**
     * The spinner always shows on the full screen, but in a dialog only while the list is empty,
     * so a picker already filled from the cache shows no spinner; the request goes out in every
     * case.
     */
    public void readFoldersFromApi() {
        if (mAdapter.isEmpty() || getDialog() == null) {
            binding.swipeFolderListRefresh.setRefreshing(true);
        }
        readMailFoldersFromApi();
    }

    /**
     * Filters a copy, so the list passed in is not modified. Example: with excludeFolders holding
     * A, the list A, B, C reaches the adapter as B, C. A new list also ends any refresh, so the
     * spinner stops.
     */
    private void showFolders(List<FolderObject> folders) {
        List<FolderObject> folderList = new ArrayList<>(folders);
        Iterator<FolderObject> iterator = folderList.iterator();
        while (iterator.hasNext()) {
            FolderObject f = iterator.next();
            if (excludeFolders.contains(f.getGlobalName())) {
                iterator.remove();
            }
        }
        mAdapter.setFolders(folderList, greyFolders);
        binding.swipeFolderListRefresh.setRefreshing(false);
    }

    /**
     * Skips when detached from an activity. A timestamp of -1 selects the unknown text; any other
     * value is formatted as a medium date and a medium time in the default locale into
     * refresh_date.
     */
    private void updateTime(long timeStamp) {
        if (getActivity() == null) {
            return;
        }
        if (timeStamp != -1) {
            Date date = new Date(timeStamp);
            DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
            DateFormat tf = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM);
            refreshDate = MailApp.get(R.string.refresh_date, df.format(date), tf.format(date));
        } else {
            refreshDate = MailApp.get(R.string.refresh_date_unknown);
        }
        binding.tvDate.setText(refreshDate);
    }

    public void setFolderSelectedListener(MailFolderSelectionListener folderListener) {
        this.folderSelectedListener = folderListener;
    }

    interface FolderDeleteListener {
        void onDeleteFolder(FolderObject folder);
    }

    /**
     * Does nothing unless the selected account has a non-empty mail MD5. The non-cancelable
     * progress dialog stays up until the token refresh fails or a result or error arrives from the
     * request sent after it.
     */
    private void deleteFolder(FolderObject folder) {
        if (TextUtils.isEmpty(AccountDetails.getSelectedAccount().getMailMd5())) {
            return;
        }
        final ProgressDialog pg = new ProgressDialog(getActivity());
        pg.setMessage(MailApp.get(R.string.folder_delete_progress));
        pg.setCancelable(false);
        pg.setCanceledOnTouchOutside(false);
        pg.show();

        // The token refresh comes first. The request is built in its success callback from the
        // selected account, read again at that point, and the second callback handles a failed
        // refresh; both return Unit.INSTANCE because they are Kotlin function types.
        NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email, account -> {
            Account account1 = AccountDetails.getSelectedAccount();
            TokenBundle bundle = null;
            if (account1 != null) {
                bundle = account1.getTokens();
            }
            ApiRequest request = new ApiRequest(Constants.FOLDER_REMOVE, account1, bundle);
            request.addParameter(API_PARAM_FOLDER_NAME, folder.getGlobalName());
            request.executeRequest(requireContext(), new ApiResultListener() {
                @Override
                public void onResult(@Nullable JsonElement jsonElement) {
                    // runOnUiThread moves the result onto the UI thread; it is dropped when the
                    // activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                pg.cancel();
                            } catch (Exception e) {
                                // ignore
                            }
                            // The cache and list pruning below runs only when result is "ok"; any
                            // other or null response only shows the error toast.
                            if (jsonElement != null) {
                                String result = JsonHelper.getString(jsonElement, "result");
                                if (result.equals("ok")) {
                                    // On success the refresh time shown becomes now.
                                    updateTime(System.currentTimeMillis());
                                    MailApp.showToast(R.string.folder_delete_sucess);
                                } else {
                                    MailApp.showToast(R.string.folder_delete_error);
                                    return;
                                }

                                // The cache is pruned in place: the deleted folder and its
                                // descendants are collected by global name, then removed from the
                                // cache and the adapter, and the cache is written back.
                                ArrayList<FolderObject> folders = MailFolderCache.read();
                                //save all delete folders in an Array
                                List<String> delFolder = new ArrayList<>();
                                delFolder.add(folder.getGlobalName());

                                // Only user folders that have children are collected, and a folder
                                // counts only if its parent was collected by the time the loop
                                // reaches it. Example: deleting A, where A/B has children and
                                // comes before A/B/C, collects A and A/B.
                                for (FolderObject f: folders) {
                                    //check if a folder found has children
                                    if (delFolder.contains(f.getParent())) {
                                        //if the found folder has children we have to delete them too, so we have to save the children in the delFolders Array
                                        if (f.hasChildren() && !delFolder.contains(f.getGlobalName())) {
                                            if (f.isUserFolder()) {
                                                delFolder.add(f.getGlobalName());
                                            }
                                        }
                                    }
                                }
                                // A folder goes if its own name or its parent's name was
                                // collected, so leaf children, which are never collected, go
                                // through their parent. Example: with A and A/B collected, A, A/B,
                                // A/B/C and a leaf A/D are all removed.
                                Iterator<FolderObject> iterator = folders.iterator();
                                while (iterator.hasNext()) {
                                    FolderObject f = iterator.next();
                                    if (delFolder.contains(f.getGlobalName()) || delFolder.contains(f.getParent())) {
                                        iterator.remove();
                                        mAdapter.removeFolder(f.getGlobalName());
                                    }
                                }
                                MailFolderCache.write(folders);
                            } else {
                                MailApp.showToast(R.string.folder_delete_error);
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Same guard as onResult; any request error closes the dialog and shows the
                    // error toast.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                pg.cancel();
                            } catch (Exception e) {
                                // ignore
                            }
                            MailApp.showToast(R.string.folder_delete_error);
                        });
                    }
                }
            });
            return Unit.INSTANCE;
        }, account12 -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        pg.cancel();
                    } catch (Exception e) {
                        // ignore
                    }
                    MailApp.showToast(R.string.folder_delete_error);
                });
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Switches the list into editing and disables pull-to-refresh while the mode lasts. The null
     * checks matter when this runs from onCreateView before mAdapter exists; the menu is still
     * inflated then.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mMode = mode;
        isInActionMode = true;
        if (binding != null) {
            if (binding.folderList != null) {
                binding.folderList.setClickable(false);
            }
            if (binding.swipeFolderListRefresh != null) {
                binding.swipeFolderListRefresh.setClickable(false);
                binding.swipeFolderListRefresh.setEnabled(false);
            }
            if (mAdapter != null) {
                mAdapter.setEditing(true);
                mAdapter.notifyDataSetChanged();
            }
            mode.getMenuInflater().inflate(R.menu.mail_folder_actionmode, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only newFolder is handled: the add-folder screen opens on the back stack, and finishing
        // the mode runs onDestroyActionMode.
        if (item.getItemId() == R.id.newFolder) {
            EditFolderFragment edit = EditFolderFragment.addFolder();
            final String tag = edit.getClass().getSimpleName();
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, edit, tag).addToBackStack(tag).commit();
            mode.finish();
            return true;
        }
        return false;
    }

    /**
     * Undoes every change made by onCreateActionMode and clears mMode, so a later subfolder tap
     * has no mode to finish.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        isInActionMode = false;
        mMode = null;
        mAdapter.setEditing(false);
        mAdapter.notifyDataSetChanged();
        binding.folderList.setClickable(true);
        binding.swipeFolderListRefresh.setClickable(true);
        binding.swipeFolderListRefresh.setEnabled(true);
    }

    /**
     * Runs on each theme value. It builds a theme from the style that ThemeManager gives for the
     * name, takes the background drawable, date text colour and separator colour from that theme's
     * attributes, and passes the theme to the adapter so the rows match.
     */
    private void setBackground(String theme) {
        binding.background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Resources.Theme mailTheme = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(theme)).getTheme();
        int res = ThemeManager.getDrawableRessource(mailTheme, R.attr.colorworld_background);
        binding.background.setImageResource(res);
        binding.tvDate.setTextColor(ThemeManager.getColor(mailTheme, R.attr.textColor));
        binding.refreshSeperator.setBackgroundColor(ThemeManager.getColor(mailTheme, R.attr.separatorColor));
        mAdapter.setTheme(mailTheme);
    }
}
