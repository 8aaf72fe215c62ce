/*
 * Shows the mail folders of all logged-in accounts, either as a navigation page or as a dialog for
 * choosing a target folder, which is the moveToFolder mode. In onCreateView the fragment registers
 * itself with MainActivity.presenter, then initData reads each account's cached folders and
 * requests fresh ones. Results come back through the public showFolders and updateTime methods. A
 * search typed in the action bar is run through ApiController, and its results are handed to an
 * added MailListFragment. An action mode switches the adapter into editing, where user folders can
 * be opened or deleted. Event bus registration lasts from onCreateView to onDestroyView.
 */
package de.pelraro.android.mailapp.mail.folder;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiController;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.databinding.FragmentMailListFoldersBinding;
import de.pelraro.android.mailapp.events.AccountChangedEvent;
import de.pelraro.android.mailapp.events.ColorWorldChangedEvent;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.interfaces.SearchListener;
import de.pelraro.android.mailapp.logging.LoggingDialogFragment;
import de.pelraro.android.mailapp.mail.NewMailFragment;
import de.pelraro.android.mailapp.mail.list.MailListFragment;
import de.pelraro.android.mailapp.mail.list.MailObject;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One instance serves as the search result listener, the SearchView query and expand listener, and
 * the callback for the action mode that starts from the menu, from a long press, or again in
 * onCreate.
 */
public class MailFolderFragment extends LoggingDialogFragment implements
        SearchListener,
        SearchView.OnQueryTextListener,
        MenuItem.OnActionExpandListener,
        android.view.ActionMode.Callback {

    public static final String TAG = "MailFolderFragment";

    /**
     * Keys for the saved instance state. The selected positions are read back in initComponents,
     * the dialog title in onCreateView (only when a dialog exists), and the rest in onCreate.
     */
    private static final String PARAM_SELECTED_ITEMS = "MailFolderFragment_selectedfolders";
    private static final String PARAM_ACTIONMODE = "MailFolderFragment_isInActionMode";
    private static final String PARAM_REFRESH_DATE = "MailFolderFragment_refresh_date";
    private static final String PARAM_IS_REFRESHING = "MailFolderFragment_refreshing";
    private static final String PARAM_DIALOG_MOVE_MAIL = "MailFolderFragment_dialog_move_mail";
    private static final String PARAM_DIALOG_TITLE = "MailFolderFragment_dialog_title";
    /**
     * Request parameter that carries the global name of the folder to remove.
     */
    private static final String API_PARAM_FOLDER_NAME = "folder";

    private MailFolderAdapter mAdapter;
    /**
     * Stops readFoldersFromApi from sending overlapping requests. It is set in the runnable posted
     * to the refresh layout and cleared in showFolders, or in the pull-to-refresh handler when
     * there is no network.
     */
    private boolean isRefreshing;
    /**
     * Whether the page is currently shown for the navigation state. onConfigurationChanged uses it
     * to reload only on a change from hidden to shown.
     */
    private boolean isVisible;
    /**
     * True for dialog instances. It decides how the fragment registers with the presenter, whether
     * the options menu is inflated, and what a folder click does.
     */
    private boolean moveToFolder = false;
    /**
     * Global names that showFolders leaves out. The default is an empty list, so nothing is
     * filtered unless newDialogInstance supplies names.
     */
    ArrayList<String> excludeFolders = new ArrayList<>();
    /**
     * Receives the folder picked in dialog mode. It can be attached again through
     * setFolderSelectedListener.
     */
    private MailFolderSelectionListener folderSelectedListener;
    private SearchView searchView;
    /**
     * The formatted "last refreshed" text, kept so it survives in the saved state.
     */
    private String refreshDate;
    private MenuItem searchItem;
    private FragmentMailListFoldersBinding binding;
    private String dialogtitle;
    /**
     * The running action mode, or null. onFolderClicked uses it to end the mode before it opens a
     * subfolder editor.
     */
    private ActionMode mMode;


    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode. It also changes how clicks and
     * long presses on the list behave.
     */
    private boolean isInActionMode = false;

    /**
     * @return A new instance of MailFolderFragment.
     */
    public static MailFolderFragment newInstance() {
        return new MailFolderFragment();
    }


    /**
     * @return A new instance of MailFolderFragment shown as folder selection dialog.
     */
    public static MailFolderFragment newDialogInstance(MailFolderSelectionListener listener, ArrayList<String> excludeFolders, String dialogtitle) {
        // The listener, the excluded names and the title are stored in fields, not in fragment
        // arguments. Only moveToFolder and dialogtitle are written to the saved state.
        MailFolderFragment fragment = new MailFolderFragment();
        fragment.folderSelectedListener = listener;
        fragment.excludeFolders = excludeFolders;
        fragment.moveToFolder = true;
        fragment.dialogtitle = dialogtitle;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restarting the action mode here runs onCreateActionMode before the binding exists,
            // so only the flags and the menu are set. initComponents later applies the editing state to the
            // adapter.
            isInActionMode = savedInstanceState.getBoolean(PARAM_ACTIONMODE, false);
            if (isInActionMode) {
                getActivity().startActionMode(this);
            }
            // Restores the refresh guard so a refresh already running is not started again; the
            // stored date text defaults to an empty string.
            isRefreshing = savedInstanceState.getBoolean(PARAM_IS_REFRESHING, false);
            refreshDate = savedInstanceState.getString(PARAM_REFRESH_DATE, "");
            moveToFolder = savedInstanceState.getBoolean(PARAM_DIALOG_MOVE_MAIL, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The binding must exist before the presenter registration and initComponents, because
        // both lead to code that touches the views.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mail_list_folders, container, false);

        // Dialog instances register as the presenter's dialog and deregister in onDestroyView.
        // Page instances register as the folder fragment and are not cleared here.
        if (moveToFolder) {
            MainActivity.presenter.setDialog(this);
        } else {
            MainActivity.presenter.setFolderFragment(this);
        }

        // Order matters: initComponents creates mAdapter, and both initActions and setBackground
        // use it.
        initComponents(savedInstanceState);
        initActions();
        // The saved title is read back only when the fragment is shown as a dialog.
        if (savedInstanceState != null) {
            if (getDialog() != null) {
                dialogtitle = savedInstanceState.getString(PARAM_DIALOG_TITLE);
            }
        }

        setBackground();
        // Matched by the unregister call in onDestroyView, so the subscriber methods below only
        // run while the binding exists.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (moveToFolder) {
            MainActivity.presenter.setDialog(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the fragment is detached it falls back to the static activity instance, and stops if
        // that is null too.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            activity = MainActivity.getInstance();

        if (activity == null) {
            return;
        }

        NavigationState navigationState = MainActivity.getNavigationState();
        // The page counts as visible in the folder state, or in the mail list or global search
        // state when dual pane is allowed. For example, MAILLIST on a phone without dual pane
        // gives false, so initData is not called below.
        isVisible = navigationState == NavigationState.MAILFOLDER || (navigationState == NavigationState.MAILLIST && activity.isDualPaneAllowed()) || (navigationState == NavigationState.GLOBALSEARCH && activity.isDualPaneAllowed());

        // A dialog is sized to the screen, cannot be cancelled by a touch outside, and hides the
        // refresh date and pull-to-refresh. A page shows both and hides the calendar.
        if (getDialog() != null) {
            setDialogSize(activity);
            getDialog().setTitle(dialogtitle);
            getDialog().setCanceledOnTouchOutside(false);
            binding.tvDate.setVisibility(View.GONE);
            binding.swipeFolderListRefresh.setEnabled(false);
        } else {
            binding.tvDate.setVisibility(View.VISIBLE);
            binding.swipeFolderListRefresh.setEnabled(true);
            activity.setCalendarFragmentVisible(false);
            activity.showAdContainer();
        }

        // The options menu is claimed only in the MAILFOLDER state. In the dual-pane list states
        // the MailListFragment keeps it.
        if (isVisible) {
            if (MainActivity.getNavigationState() == NavigationState.MAILFOLDER) {

                setHasOptionsMenu(true);
                activity.invalidateOptionsMenu();
            }
        }

        // Dialogs load their data even when the navigation state hides the page.
        if (isVisible || getDialog() != null) {
            initData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            activity = MainActivity.getInstance();

        if (activity == null) {
            return;
        }

        // Does nothing unless a dialog window exists, so a rotation resizes the dialog.
        setDialogSize(activity);

        boolean oldVisible = isVisible;
        NavigationState navigationState = MainActivity.getNavigationState();
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Dual pane is worked out from the screen flags and the new orientation: an extra-large
        // screen always qualifies, a large one only in landscape. For example, a large screen
        // turned to portrait in MAILLIST makes isVisible false.
        boolean dualPaneEnabled = activity.xLargeScreen || (activity.largeScreen && !portrait);
        isVisible = navigationState == NavigationState.MAILFOLDER || (navigationState == NavigationState.MAILLIST && dualPaneEnabled) || (navigationState == NavigationState.GLOBALSEARCH && dualPaneEnabled);
        if (navigationState == NavigationState.MAILFOLDER) {
            setTitle();
        }

        // Data is reloaded only when the page changes from hidden to shown. A page that stays
        // visible is not reloaded.
        if (!oldVisible && isVisible) {
            initData();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Queries shorter than three characters are rejected with a toast. For example, "ab" is
        // refused and "abc" goes through. Returning false leaves the submit to the SearchView.
        if (query.length() < 3) {
            Toast.makeText(getActivity(), MailApp.get(R.string.search_to_short_message), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The cache records the query before the request starts, which lets onCreateOptionsMenu
        // restore it later.
        MailRepository.getInstance().getCache().onSearchQueryTextSubmit(query, true, true);

        // Passing this as the listener routes the request's progress to onSearchStarted,
        // onSearchSuccessful and onSearchError.
        ApiController.startSearch(getActivity(), query, searchView, this, "");

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does not filter anything; only a submitted query searches.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        Log.d("Test", this.toString() + " search expanded");
        // The expanded flag lives in the shared cache so that onCreateOptionsMenu can expand the
        // search again after the menu is rebuilt.
        MailRepository.getInstance().getCache().setSearchViewExpanded(true);
        Log.d(MailFolderFragment.class.getSimpleName(), "searchViewExpanded");
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        Log.d("Test", this.toString() + " search collapse");
        // Collapsing leaves search mode in the cache, cancels any pending search request and stops
        // the spinner that onSearchStarted started.
        MailRepository.getInstance().getCache().exitSearch();

        MailApp.cancelSearchRequest();
        binding.swipeFolderListRefresh.setRefreshing(false);
        Log.d(MailFolderFragment.class.getSimpleName(), "searchViewCollapsed");
        return true;
    }

    @Override
    public void onSearchSuccessful(List<String> folderNames, List<MailObject> mailObjects) {
        binding.swipeFolderListRefresh.setRefreshing(false);

        // Results are passed on only if a MailListFragment is added under its TAG. It receives the results and
        // takes over the options menu.
        MainActivity activity = (MainActivity) getActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        MailListFragment mailListFragment = (MailListFragment) fm.findFragmentByTag(MailListFragment.TAG);
        if (mailListFragment == null) {
            return;
        }
        // The navigation state and menu ownership move to the mail list before the results are
        // forwarded, so its menu is the one rebuilt.
        MainActivity.setNavigationState(NavigationState.GLOBALSEARCH);
        setHasOptionsMenu(false);
        mailListFragment.globalSearch = true;
        mailListFragment.setHasOptionsMenu(true);
        activity.invalidateOptionsMenu();

        mailListFragment.onSearchSuccessful(folderNames, mailObjects);
    }

    @Override
    public void onSearchError(String status) {
        binding.swipeFolderListRefresh.setRefreshing(false);
        Log.e(MailFolderFragment.class.getSimpleName(), "onSearchError");
    }

    @Override
    public void onSearchStarted(String search) {
        binding.swipeFolderListRefresh.setRefreshing(true);
        Log.d(MailFolderFragment.class.getSimpleName(), "onSearchStarted");
    }

    private void setDialogSize(MainActivity activity) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            final Display windowManager = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            windowManager.getSize(size);
            // The dialog fills 90% of the display width and 75% of its height. For example,
            // 1080×1920 gives 972×1440, with fractions cut off by the int casts.
            double width = size.x * 0.90d;
            double height = size.y * 0.75d;
            getDialog().getWindow().setLayout((int) width, (int) height);
        }
    }

    public void setTitle() {
        // Only pages set the activity title, using the first entry of the navigation_items array;
        // dialogs keep their own title.
        if (getDialog() == null) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null)
                activity = MainActivity.getInstance();
            if (activity == null) {
                return;
            }
            activity.setCurrentMailTitleVisible();
            activity.setTitle(getResources().getStringArray(R.array.navigation_items)[0]);
        }
    }

    public void closeSearch() {
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            // Collapsing the view triggers onMenuItemActionCollapse, which also leaves search mode
            // in the cache.
            searchItem.collapseActionView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PARAM_ACTIONMODE, isInActionMode);
        // Selected positions are saved only when an adapter exists, that is, after onCreateView
        // has run.
        if (mAdapter != null)
            outState.putIntegerArrayList(PARAM_SELECTED_ITEMS, mAdapter.getCheckedPositions());
        outState.putBoolean(PARAM_IS_REFRESHING, isRefreshing);
        outState.putBoolean(PARAM_DIALOG_MOVE_MAIL, moveToFolder);
        outState.putString(PARAM_REFRESH_DATE, refreshDate);
        outState.putString(PARAM_DIALOG_TITLE, dialogtitle);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar bar = getActivity().getActionBar();
        // getActionBar can return null, for example when the activity uses a support toolbar, so
        // it is checked first.
        if (bar != null) bar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
        int id = item.getItemId();

        // Only newFolder is handled here. The action mode is finished after the commit, so if the
        // commit throws IllegalStateException the mode stays open.
        switch (id) {
            case R.id.newFolder:
                EditFolderFragment f = EditFolderFragment.addFolder();
                String tag = f.getClass().getName();

                MainActivity activity = (MainActivity) getActivity();
                if (activity == null)
                    activity = MainActivity.getInstance();
                if (activity == null) {
                    return false;
                }

                try {
                    FragmentManager fm = activity.getSupportFragmentManager();

                    fm.beginTransaction().replace(R.id.nav_container, f, tag).addToBackStack(tag).commit();
                    mode.finish();
                } catch (IllegalStateException e) {
                    // ignore
                }

                return true;
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items from other fragments do not remain; dialog instances
        // leave it empty.
        menu.clear();

        if (!moveToFolder) {
            inflater.inflate(R.menu.message_main, menu);

            searchItem = menu.findItem(R.id.search);
            searchItem.setOnActionExpandListener(this);

            searchView = (SearchView) searchItem.getActionView();

            // The platform close button is looked up by its resource name. Its click only clears
            // the text without submitting, and does not collapse the search.
            int id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
            ImageView closeButton = searchView.findViewById(id);
            closeButton.setOnClickListener(view -> searchView.setQuery("", false));

            searchView.setOnQueryTextListener(this);

            // Re-expands the search and puts back the last query after the menu is recreated, then
            // removes focus from the field.
            if (MailRepository.getInstance().getCache().isSearchViewExpanded()) {
                searchItem.expandActionView();
                searchView.setQuery(MailRepository.getInstance().getCache().getLastSearch(), false);
                searchView.clearFocus();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.newMail:
                newMail();
                return true;
            case R.id.edit:
                // Starts the action mode with this fragment as the callback, which switches the
                // adapter into editing.
                binding.folderList.startActionMode(MailFolderFragment.this);
                return true;

            case R.id.newFolder:
                try {
                    EditFolderFragment f = EditFolderFragment.addFolder();
                    String tag = f.getClass().getName();

                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction().replace(R.id.nav_container, f, tag).addToBackStack(tag).commit();
                } catch (IllegalStateException e) {
                    // ignore
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initComponents(Bundle savedInstanceState) {
        // A new adapter is created with each view, and the checked positions saved in the bundle
        // are restored into it.
        mAdapter = new MailFolderAdapter(getActivity());
        if (savedInstanceState != null) {
            mAdapter.setCheckedPositions(savedInstanceState.getIntegerArrayList(PARAM_SELECTED_ITEMS));
        }
        binding.folderList.setAdapter(mAdapter);

        int color = ContextCompat.getColor(getActivity(), R.color.checkbox_background);
        // The refresh spinner alternates between the checkbox colour and white.
        binding.swipeFolderListRefresh.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE);

        // Applies the action-mode state restored in onCreate, because onCreateActionMode ran there
        // before the binding and adapter existed.
        if (isInActionMode) {
            mAdapter.setEditing(true);
            binding.folderList.setClickable(false);
            binding.swipeFolderListRefresh.setClickable(false);
            binding.swipeFolderListRefresh.setEnabled(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Read the lists of folders from the local cache an make a network
     * request to update the information.
     */
    public void initData() {
        // Loading data marks the page as visible, also when called from the account-change event.
        if (!isVisible)
            isVisible = true;

        if (MainActivity.getNavigationState() == NavigationState.MAILFOLDER) {
            setTitle();
        }

        // Cached folders are read for each logged-in account through the presenter. The network
        // request follows only when a connection is available.
        for (AccountObject details : AccountDetails.getLoggedInAccounts()) {
            MainActivity.presenter.readFolderCache(details);
        }

        if (MailApp.isNetworkAvailable()) {
            readFoldersFromApi();
        }
    }

    private void initActions() {
        // Deleting needs a connection; without one the user only sees the no-connection dialog.
        mAdapter.setFolderDeleteListener(folder -> {
            if (!MailApp.isNetworkAvailable()) {
                MailApp.showNoConnectionDialog(MailFolderFragment.this.getActivity());
            } else {
                deleteFolder(folder);
            }
        });

        binding.folderList.setOnItemClickListener((parent, view, position, id) -> onFolderClicked(position));
        // A long press starts the action mode unless one is already running. Returning true
        // consumes the press, so no item click follows.
        binding.folderList.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!isInActionMode)
                binding.folderList.startActionMode(MailFolderFragment.this);
            return true;
        });

        // A pull without network stops the spinner and clears the guard at once, since
        // readFoldersFromApi would not run.
        binding.swipeFolderListRefresh.setOnRefreshListener(() -> {
            if (!MailApp.isNetworkAvailable()) {
                binding.swipeFolderListRefresh.setRefreshing(false);
                isRefreshing = false;
            } else {
                readFoldersFromApi();
            }
        });
    }

    /**
     * Callback when one of the folders is selected in the list.
     * As folder selection dialog, the listener is notified and the
     * dialog is closed.
     * In action mode, a user folder is opened in the MailSubFolderFragment.
     * Otherwise the MailListFragment with the emails of the selected
     * folder is loaded.
     *
     * @param position - index of the folder in the list (Adapter)
     */
    public void onFolderClicked(int position) {
        final FolderObject folder = mAdapter.getItem(position);
        // The parent is looked up by the folder's parent global name and passed to the subfolder
        // editor below.
        final FolderObject parent = mAdapter.getFolderByGlobalName(folder.getParent());
        if (moveToFolder) {
            if (folderSelectedListener != null) {
                folderSelectedListener.onFolderSelected(folder);
            }
            // Cancelling is wrapped so that any exception, including one from a missing dialog, is
            // swallowed after the listener has been notified.
            try {
                getDialog().cancel();
            } catch (Exception  e) {
            }
        } else if (isInActionMode) {
            // In action mode only user folders react. The mode is ended before the subfolder
            // editor replaces the navigation container.
            if (folder.isUserFolder()) {
                if (mMode != null) mMode.finish();
                try {
                    MailSubFolderFragment f = MailSubFolderFragment.newInstance(folder, parent, true);
                    String tag = f.getClass().getName();
                    FragmentManager fm = getFragmentManager();

                    fm.beginTransaction().replace(R.id.nav_container, f, tag).addToBackStack(tag).commit();
                } catch (IllegalStateException e) {
                    // ignore
                }
            }
        } else {
            gotoMailFragment(folder);
        }
    }

    public void gotoMailFragment(FolderObject folder) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        // The navigation state is switched to the mail list before any fragment work.
        MainActivity.setNavigationState(NavigationState.MAILLIST);

        String globalName = folder.getGlobalName();
        String name = folder.getName();

        FragmentManager fm = activity.getSupportFragmentManager();
        // Search is ended in the cache and in the search views of both fragments before the folder
        // changes.
        MailRepository.getInstance().getCache().exitSearch();
        closeSearch();
        // An existing MailListFragment, such as the one in dual pane, is pointed at the new
        // folder. Otherwise a new one replaces the main container and is added to the back stack.
        MailListFragment mailListFragment = (MailListFragment) fm.findFragmentByTag(MailListFragment.TAG);
        if (mailListFragment != null) {
            mailListFragment.closeSearch();
            mailListFragment.setFolder(globalName, name, true);
        } else {
            mailListFragment = MailListFragment.newInstance(globalName, name);
            fm.beginTransaction().replace(R.id.main_container, mailListFragment, MailListFragment.TAG).addToBackStack(null).commit();
        }

        activity.setTitle(name);
        activity.setCurrentMailTitleVisible();
        activity.setMainContainerVisible();
        // Menu ownership moves to the mail list, and invalidating rebuilds the menu from its
        // items.
        setHasOptionsMenu(false);
        mailListFragment.setHasOptionsMenu(true);
        activity.invalidateOptionsMenu();
    }

    /**
     * Requests the folder lists of all logged-in accounts whose cached
     * folders are missing or older than a minute, and of the selected
     * account.
     */
    public void readFoldersFromApi() {
        // Returns early while a refresh is running, so no duplicate requests are sent.
        if (isRefreshing) {
            return;
        }
        // The spinner is shown when the list is empty or the fragment is a page. Posting to the
        // view queue sets the spinner and the guard on the UI thread. A dialog that already has
        // folders refreshes with no spinner and leaves the guard unset.
        if (mAdapter.isEmpty() || getDialog() == null) {
            binding.swipeFolderListRefresh.post(() -> {
                binding.swipeFolderListRefresh.setRefreshing(true);
                isRefreshing = true;
            });
        }

        for (AccountObject account : AccountDetails.getLoggedInAccounts()) {
            // A timestamp of -1 means the account has no cached folders. Elapsed time is in whole
            // seconds. For example, a read 90 s ago gives 90 > 60 and triggers a request, while
            // one 30 s ago triggers a request only if the account is selected.
            long lastRead = MailFolderCache.getTimeStamp(account.getMailMd5());
            long elapsed = (System.currentTimeMillis() - lastRead) / 1000;
            boolean doRefresh = (lastRead == -1) || (elapsed > 60);
            if (doRefresh || account.isSelected()) {
                MainActivity.presenter.requestMailFolders(account);
            }
        }
    }

    /**
     * Displays the requested list of folders.
     * Folders contained in excludeFolders are left out.
     *
     * @param folders - Collection containing all available folders
     */
    public void showFolders(List<FolderObject> folders) {
        // The caller's list is copied, then the excluded global names are removed from the copy
        // through its iterator.
        List<FolderObject> lst2 = new ArrayList<>(folders);
        Iterator<FolderObject> iter = lst2.iterator();
        while (iter.hasNext()) {
            FolderObject fo = iter.next();
            String s = fo.getGlobalName();

            if (excludeFolders.contains(s)) {
                iter.remove();
            }
        }

        mAdapter.setFolders(lst2);
        // Finishing the display stops the spinner and clears the guard that readFoldersFromApi
        // set.
        binding.swipeFolderListRefresh.setRefreshing(false);
        isRefreshing = false;
    }

    public void updateTime(long timeStamp) {
        if (getActivity() != null) {
            // The text is built on the UI thread, so the method can be called from another thread.
            // The timestamp is formatted as a medium date and time into the refresh_date string,
            // which is also kept for the saved state.
            getActivity().runOnUiThread(() -> {
                Date d = new Date(timeStamp);
                refreshDate = MailApp.get(R.string.refresh_date, DateFormat.getDateInstance(DateFormat.MEDIUM).format(d), DateFormat.getTimeInstance(DateFormat.MEDIUM).format(d));
                binding.tvDate.setText(refreshDate);
            });
        }
    }

    public void setFolderSelectedListener(MailFolderSelectionListener listener) {
        folderSelectedListener = listener;
    }

    private void deleteFolder(FolderObject folder) {
        // Does nothing when the selected account's mail hash is empty, before any dialog or
        // request is created.
        if (TextUtils.isEmpty(AccountDetails.getSelectedAccount().getMailMd5())) {
            return;
        }

        // A progress dialog that cannot be cancelled blocks input until one of the result
        // callbacks closes it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(MailApp.get(R.string.folder_delete_progress));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        AccountObject account = AccountDetails.getSelectedAccount();
        TokenBundle bundle = null;
        if (account != null) {
            bundle = account.getTokenBundle();
        }

        // The removal request sends the folder's global name and the selected account's token
        // bundle, which stays null when there is no account.
        ApiRequest request = new ApiRequest(Constants.FOLDER_REMOVE, bundle);
        request.addParameter(API_PARAM_FOLDER_NAME, folder.getGlobalName());
        request.setOnResultListener(new ApiResultListener() {

            @Override
            public void onSuccess(JsonElement result) {
                try {
                    // The cancel call is wrapped so that an exception, for example from a dialog
                    // whose window is gone, does not stop the result handling.
                    dialog.cancel();
                } catch (Exception e) {
                }

                // The cache and adapter pruning below run only when the result is "ok"; any other
                // result only shows the error toast.
                String value = JsonHelper.getString(result, "result");

                if (value.equals("ok")) {
                    updateTime(System.currentTimeMillis());
                    MailApp.showToast(R.string.folder_delete_sucess);
                } else {
                    MailApp.showToast(R.string.folder_delete_error);
                    return;
                }


                // The cached list is pruned in one pass in cache order. A user folder that has
                // children is marked when its parent is already marked. Then every folder that is
                // marked, or whose parent is marked, is removed. For example, deleting A with
                // cache order A, A/B (which has children), A/B/C marks A/B, so A/B/C is removed as
                // well.
                ArrayList<FolderObject> folders = MailFolderCache.read();
                List<String> deletedFolderNames = new ArrayList<>();
                deletedFolderNames.add(folder.getGlobalName());

                for (FolderObject fo : folders) {
                    if (deletedFolderNames.contains(fo.getParent()) && fo.hasChildren())
                        if (!deletedFolderNames.contains(fo.getGlobalName()) && fo.isUserFolder())
                            deletedFolderNames.add(fo.getGlobalName());
                }

                Iterator<FolderObject> foIt = folders.iterator();
                while (foIt.hasNext()) {
                    FolderObject fo = foIt.next();
                    if (deletedFolderNames.contains(fo.getGlobalName()) || deletedFolderNames.contains(fo.getParent())) {
                        foIt.remove();
                        // The adapter drops each removed folder as well, and the pruned list is
                        // written back to the cache after the loop.
                        mAdapter.removeFolder(fo.getGlobalName());
                    }
                }

                MailFolderCache.write(folders);
            }

            @Override
            public void onApiError(JsonElement result) {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                }
                MailApp.showToast(R.string.folder_delete_error);
            }

            @Override
            public void onNetworkError(IOException e) {
                try {
                    dialog.cancel();
                } catch (Exception e2) {
                }
                MailApp.showToast(R.string.folder_delete_error);
            }
        });

        request.executeRequest();
    }

    private void newMail() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null)
                activity = MainActivity.getInstance();
            if (activity == null) {
                return;
            }
            // The state is set to NEW_ACTION before the compose screen replaces the main
            // container. A commit that throws IllegalStateException is ignored.
            MainActivity.setNavigationState(NavigationState.NEW_ACTION);

            NewMailFragment fragment = NewMailFragment.newMail();
            String tag = fragment.getClass().getName();
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.main_container, fragment, tag).addToBackStack(tag).commit();
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    @Subscribe
    public void onCurrentAccountChanged(AccountChangedEvent event) {
        // An account change reloads the folders. Exceptions are printed rather than thrown, so
        // they do not reach the event bus.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onColorworldChangedEvent(ColorWorldChangedEvent event) {
        // A theme change reapplies the background and colours to the existing views.
        setBackground();
    }

    @Override
    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        // This can run from onCreate before the binding exists, so the views and adapter are
        // checked for null. The flags and the menu are set in every case.
        mMode = mode;
        isInActionMode = true;
        if (binding != null) {
            if (binding.folderList != null)
                binding.folderList.setClickable(false);
            if (binding.swipeFolderListRefresh != null) {
                binding.swipeFolderListRefresh.setClickable(false);
                binding.swipeFolderListRefresh.setEnabled(false);
            }
            if (mAdapter != null) {
                mAdapter.setEditing(true);
                mAdapter.notifyDataSetChanged();
            }
        }
        mode.getMenuInflater().inflate(R.menu.mail_folder_actionmode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed after creation.
        return false;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode mode) {
        // Ending the mode leaves editing and turns the list clicks and pull-to-refresh back on,
        // which onCreateActionMode had disabled.
        isInActionMode = false;
        mMode = null;
        mAdapter.setEditing(false);
        mAdapter.notifyDataSetChanged();
        binding.folderList.setClickable(true);
        binding.swipeFolderListRefresh.setClickable(true);
        binding.swipeFolderListRefresh.setEnabled(true);
    }

    /**
     * Single-method callback given the folder to delete. The lambda in initActions has this shape.
     */
    interface FolderDeleteListener {

        void onDeleteFolder(FolderObject folder);
    }

    /**
     * Called by onFolderClicked in dialog mode with the chosen folder, before the dialog is
     * cancelled.
     */
    public interface MailFolderSelectionListener {
        void onFolderSelected(FolderObject folder);
    }

    /**
     * Applies the theme background, the date text colour and the separator colour. The adapter is
     * notified so its rows redraw with the current theme, which is why mAdapter must already
     * exist.
     */
    private void setBackground() {
        binding.background.setImageResource(ThemeManager.getBackgroundRessource());
        binding.background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        binding.tvDate.setTextColor(ThemeManager.getColor(getActivity(), R.attr.textColor));
        binding.refreshSeperator.setBackgroundColor(ThemeManager.getColor(getActivity(), R.attr.separatorColor));
        mAdapter.notifyDataSetChanged();
    }
}
