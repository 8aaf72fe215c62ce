/*
 * Shows the mail list of one folder for the selected account and handles what the user does from
 * it: refresh, search, lazy loading of headers, multi-select actions, swipe actions, and opening
 * mails, drafts, replies and forwards. Data comes from the shared MailRepository. onCreateView
 * observes the repository's live cache and network-loading state and redraws the adapter and
 * status views, getMailList asks the view model to load a folder, and getNextMails asks the
 * repository for missing headers. Selection lives in the repository; the action-mode, dialog and
 * swipe handlers read the selected global ids, drop those beginning with "inl_ad", and then move,
 * flag or delete through the repository. A Handler reruns a refresh every minute from a visible
 * onResume until onPause, and the folder names, search mode, refresh text and checked row survive
 * recreation through the saved-instance bundle.
 */
package de.pelraro.android.mailapp.mail.list;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiController;
import de.pelraro.android.mailapp.api.ApiRequestDownload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.cache.mail.MailListCache;
import de.pelraro.android.mailapp.databinding.DialogMoreBinding;
import de.pelraro.android.mailapp.databinding.FragmentMailListMailsBinding;
import de.pelraro.android.mailapp.events.AccountChangedEvent;
import de.pelraro.android.mailapp.events.ColorWorldChangedEvent;
import de.pelraro.android.mailapp.events.MailDataChangedEvent;
import de.pelraro.android.mailapp.events.RequestMailHeaderEvent;
import de.pelraro.android.mailapp.interfaces.MailSelectionListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.interfaces.SearchListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.NewMailFragment;
import de.pelraro.android.mailapp.mail.folder.EditFolderFragment;
import de.pelraro.android.mailapp.mail.folder.FolderObject;
import de.pelraro.android.mailapp.mail.folder.MailFolderFragment;
import de.pelraro.android.mailapp.settings.ThemeManager;
import de.pelraro.android.mailapp.utilities.CrashLyticsLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailListFragment extends LoggingFragment implements ActionMode.Callback, View.OnClickListener, SearchListener, MailSelectionListener, MailFolderFragment.MailFolderSelectionListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    /**
     * Used as the log tag and as the fragment tag when mailClicked puts a re-created copy of this
     * list into the navigation container.
     */
    public static final String TAG;

    static {
        TAG = "MailListFragment";
    }

    /**
     * Bundle keys written by onSaveInstanceState. PARAM_ACTIONMODE has the same text as the
     * literal key written there, and onCreateView reads it through the constant, so the two
     * strings must stay equal.
     */
    private static final String PARAM_GLOBAL_FOLDERNAME = "MailListFragment_global_foldername";
    private static final String PARAM_LOCAL_FOLDERNAME = "MailListFragment_local_foldername";
    private static final String PARAM_LIST_INDEX = "MailListFragment_list_index";
    private static final String PARAM_LIST_TOP = "MailListFragment_list_top";
    private static final String PARAM_REFRESH_DATE = "MailListFragment_param_refresh_date";
    private static final String PARAM_IS_REFRESHING = "MailListFragment_param_is_refreshing";
    private static final String PARAM_ACTIONMODE = "MailListFragment_isInActionMode";

    /**
     * Server-side folder name used for loading, searching, trash checks and the detail view;
     * folderLocalName is only the displayed title. Both are set by newInstance or setFolder and
     * restored from the bundle in onCreate.
     */
    private String folderGlobalName;
    private String folderLocalName = "";
    private FragmentMailListMailsBinding binding;
    private SearchView searchView;
    private MenuItem searchItem;
    private Handler handler;
    /**
     * Last formatted refresh text from updateRefreshTime, kept so it can be written to the saved
     * state.
     */
    private String refreshDate;
    /**
     * Mirrors the repository's network-loading flag through the observer in onCreateView. The
     * swipe handler also clears it when offline.
     */
    private boolean isRefreshing;
    /**
     * True when this list sits in nav_container next to the detail pane. recreateFragment sets it
     * only in the saved state of the copy, and mailClicked uses it to decide between moving the
     * list and just switching the detail page.
     */
    public boolean isFragmentInNavigationContainer = false;
    public MainActivity activity;
    public boolean globalSearch = false;
    public boolean isInActionMode = false;
    /**
     * Scroll position as adapter index plus pixel offset of the first child. onDestroyView and
     * mailClicked capture it, onCreateView and onSearchSuccessful reapply it, and a new folder, a
     * new query or a swipe refresh resets it to zero.
     */
    public int firstVisiblePos = 0;
    public int scrollTop = 0;
    /**
     * Blocks a second draft open while one is loading. Every exit path of the draft flow clears
     * it, and onResume clears it too.
     */
    public boolean draftClicked = false;
    /**
     * The mark entry of the action-mode menu. onMailSelected switches its title between "mark all"
     * and "mark", and it is null outside action mode.
     */
    public MenuItem flagMenuItem;
    public ProgressDialog barProgressDialog;
    /**
     * Checked row of the dual-pane list. onCreate restores it, onSaveInstanceState refreshes it
     * from the list, and onResume re-checks it while the list is in the navigation container.
     */
    private int checkedPosition;

    /**
     * Delay in milliseconds between automatic refreshes: 60000 ms is one minute.
     */
    private final int refreshIntervall = 60000;

    /**
     * Whether the current navigation state shows this list. onResume, onConfigurationChanged and
     * onAutoRefreshMails recompute it, and initData forces it to true.
     */
    private boolean isVisible;
    private Dialog markDialog;
    private LazyLoader lazyLoader;
    /**
     * Starts at creation time, so the first auto refresh that also updates flags comes only after
     * five minutes have passed.
     */
    private long lastUpdateFlagTimeStamp = System.currentTimeMillis();
    public ActionMode mMode;
    public MailListAdapter mailListAdapter;
    /**
     * One runnable instance, so stopHandler's removeCallbacks cancels exactly what startHandler
     * and the runnable itself posted.
     */
    private Runnable autoRefreshMailsRunnable = () -> onAutoRefreshMails();
    /**
     * Obtained in onCreateView. getMailList starts folder loads through its init call.
     */
    MailListViewModel vm;
    /**
     * Repository singleton whose cache holds the list, search state and selection shared with the
     * adapter.
     */
    private MailRepository repo = MailRepository.getInstance();

    /**
     * Public no-argument constructor; recreateFragment instantiates the class by reflection and
     * needs it.
     */
    public MailListFragment() {
    }

    /**
     * Sets the folder fields directly rather than through arguments. After the system recreates
     * the fragment they come back only from the bundle read in onCreate.
     */
    public static MailListFragment newInstance(String folderName, String folderLocalName) {
        MailListFragment mailListFragment = new MailListFragment();
        mailListFragment.folderGlobalName = folderName;
        mailListFragment.folderLocalName = folderLocalName;
        Log.d(TAG, "newInstance " + folderName);
        return mailListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restore runs only while globalSearch is still false, which always holds on a
            // freshly constructed instance. Missing keys fall back to empty strings, false, or
            // INVALID_POSITION for the checked row.
            if (!globalSearch) {
                globalSearch = savedInstanceState.getBoolean("MailListglobalSearch");
                refreshDate = savedInstanceState.getString(PARAM_REFRESH_DATE, "");
                isRefreshing = savedInstanceState.getBoolean(PARAM_IS_REFRESHING, false);
                folderGlobalName = savedInstanceState.getString(PARAM_GLOBAL_FOLDERNAME, "");
                folderLocalName = savedInstanceState.getString(PARAM_LOCAL_FOLDERNAME, "");
                checkedPosition = savedInstanceState.getInt("checkedPosition", ListView.INVALID_POSITION);
                isFragmentInNavigationContainer = savedInstanceState.getBoolean("isFragmentInNavigationContainer", false);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Falls back to the static MainActivity instance when the fragment is not attached, so the
        // action bar title can still be hidden.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
        }
        ActionBar bar = mainActivity.getActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before inflating message_main, so only this fragment's
        // entries are shown.
        menu.clear();
        Log.d(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.message_main, menu);

        searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();

        // Looks up the framework close button of the SearchView by resource name. The replacement
        // click handler only empties the query without submitting it.
        int searchCloseButtonId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchView.findViewById(searchCloseButtonId);
        closeButton.setOnClickListener((View v) -> {
            searchView.setQuery("", false);
        });
        searchView.setOnQueryTextListener(this);


        // Restores a search that was open before the menu was rebuilt: the item is expanded, the
        // last query is put back without submitting, and focus is removed from the field.
        // Otherwise any open search is collapsed.
        if (repo.getCache().isSearchViewExpanded()) {
            searchItem.expandActionView();
            searchView.setQuery(repo.getCache().getLastSearch(), false);
            searchView.clearFocus();
        } else {
            closeSearch();
        }
        // The expand listener is attached only after the restore above, so expanding or collapsing
        // here does not run onMenuItemActionExpand or onMenuItemActionCollapse.
        searchItem.setOnActionExpandListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Queries shorter than three characters are refused with a toast, for example "ab". "abc"
        // goes through. Returning false leaves the SearchView's default handling in place.
        if (query.length() < 3) {
            Toast.makeText(getActivity(), MailApp.get(R.string.search_to_short_message), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Records the query in the cache, then searches. The folder stays empty for a global
            // search, the same value the global-search click listener passes; otherwise it is the
            // current folder.
            MailRepository.getInstance().getCache().onSearchQueryTextSubmit(query, true, globalSearch);
            String folder = "";
            if (!globalSearch)
                folder = folderGlobalName;
            ApiController.startSearch(getActivity(), query, searchView, this, folder);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newMail:
                newMail();
                return true;
            case R.id.newFolder:
                // Opens the folder editor in nav_container on the back stack. An
                // IllegalStateException from the transaction is ignored, so nothing opens in that
                // case.
                try {
                    EditFolderFragment frag = EditFolderFragment.addFolder();
                    String name = frag.getClass().getName();
                    getFragmentManager().beginTransaction().replace(R.id.nav_container, frag, name).addToBackStack(name).commit();
                } catch (IllegalStateException e) {

                }
                return true;
            case R.id.edit:
                // Starts selection mode on the activity; onCreateActionMode then switches the
                // adapter into editing.
                getActivity().startActionMode(this);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initComponents creates the adapter, initActions builds the lazy
        // loader around that adapter, and setBackground calls notifyDataSetChanged on it, so none
        // of these can run before initComponents.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mail_list_mails, container, false);
        vm = ViewModelProviders.of(this).get(MailListViewModel.class);
        Log.d(TAG, "onCreateView");

        initComponents();
        initActions();

        activity = (MainActivity) getActivity();
        // Points an existing folder fragment's selection callback at this instance, so a folder
        // chosen there reaches onFolderSelected here.
        MailFolderFragment mff = (MailFolderFragment) activity.getSupportFragmentManager().findFragmentByTag(MailFolderFragment.TAG);

        if (mff != null) {
            mff.setFolderSelectedListener(this);
        }

        setBackground();
        // Reopens selection mode if the saved state says it was active when the view was torn
        // down.
        if (savedInstanceState != null) {
            isInActionMode = savedInstanceState.getBoolean(PARAM_ACTIONMODE, false);
            if (isInActionMode)
                getActivity().startActionMode(this);
        }

        // Registered per view and unregistered in onDestroyView, so events only arrive while the
        // binding exists.
        EventBus.getDefault().register(MailListFragment.this);
        Log.d(TAG, "list selectionFromTop " + firstVisiblePos + " " + scrollTop);
        // Reapplies the scroll position saved in onDestroyView or copied in by mailClicked.
        binding.mailList.setSelectionFromTop(firstVisiblePos, scrollTop);


        // Decides the empty-state texts when the cache holds no ids. No search, or a global
        // search, shows tvNoMails. A folder search with no hits shows tvNoMailsGlobalSearch, whose
        // click runs a global search. A non-empty list hides both.
        MailRepository.getInstance().getLiveCache().observe(this, cache -> {
            boolean showNoMailsFullSearch = false, showNoMailsGlobalSearch = false;
            if (cache.getGlobalUids().isEmpty()) {
                if ((cache.isSearchActive() && globalSearch) || !cache.isSearchActive()) {
                    showNoMailsFullSearch = true;
                }
                if ((cache.isSearchActive() && !globalSearch)) {
                    showNoMailsGlobalSearch = true;
                }
            }
            binding.tvNoMails.setVisibility(showNoMailsFullSearch ? View.VISIBLE : View.GONE);
            binding.tvNoMailsGlobalSearch.setVisibility(showNoMailsGlobalSearch ? View.VISIBLE : View.GONE);

            // Selection mode is closed when the list becomes empty, since nothing is left to
            // select.
            if (cache.getGlobalUids().isEmpty() && MailListFragment.this.mMode != null)
                MailListFragment.this.mMode.finish();

            // Each cache change also clears the account's mail notification and stamps the refresh
            // text with the current time.
            cancelNotifications();
            updateRefreshTime(System.currentTimeMillis(), false);
            Log.e("MailListFragment", "cache changed " + cache.getGlobalUids().size());
            mailListAdapter.notifyDataSetChanged();
        });

        // show loading progressbar when network activity
        MailRepository.getInstance().getNetworkLoading().observe(this, loading -> {
            // Keeps the swipe spinner, the adapter's progress footer and the lazy loader's loading
            // flag in step with network activity. loadMore also clears that flag itself when it
            // has nothing to fetch.
            isRefreshing = loading;
            binding.swipeMailListRefresh.setRefreshing(loading);
            mailListAdapter.showProgressItem(loading);
            lazyLoader.loading = loading;
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The observers are bound to the fragment, not to the view, so they are removed here.
        // Otherwise a view re-created from the back stack would add a second set.
        EventBus.getDefault().unregister(this);
        MailRepository.getInstance().getLiveCache().removeObservers(this);
        MailRepository.getInstance().getNetworkLoading().removeObservers(this);
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Captured after super so onCreateView can restore it. scrollTop is the pixel top of the
        // first visible child, or 0 for an empty list.
        firstVisiblePos = binding.mailList.getFirstVisiblePosition();
        View v = binding.mailList.getChildAt(0);
        scrollTop = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume");
        draftClicked = false;
        // In single-pane use, a row left checked from opening a mail is cleared. Inside the
        // navigation container, the saved row is checked again to keep the open mail highlighted.
        if (!isFragmentInNavigationContainer) {
            int pos = binding.mailList.getCheckedItemPosition();
            if (pos != ListView.INVALID_POSITION) {
                binding.mailList.setItemChecked(pos, false);
            }
        } else {
            binding.mailList.setItemChecked(checkedPosition, true);
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
            if (mainActivity == null) {
                return;
            }
        }
        NavigationState navigationState = MainActivity.getNavigationState();

        // The list counts as visible in MAILLIST and GLOBALSEARCH, and in MAILFOLDER or
        // MAILDETAILS only when dual pane is allowed. For example, a phone showing MAILDETAILS
        // gets no reload and no timer.
        isVisible = (navigationState == NavigationState.MAILLIST)
                || (navigationState == NavigationState.GLOBALSEARCH)
                || (navigationState == NavigationState.MAILFOLDER && mainActivity.isDualPaneAllowed())
                || (navigationState == NavigationState.MAILDETAILS && mainActivity.isDualPaneAllowed());

        if (isVisible) {
            mainActivity.setMainContainerVisible();
            setHasOptionsMenu(true);
            mainActivity.invalidateOptionsMenu();
            setTitle();
            // The string passed to initData only labels the caller in the log.
            initData("1");
            // Stopping before starting keeps a single queued refresh if onResume runs again
            // without a matching onPause.
            stopHandler();
            startHandler();
        }
        mainActivity.showAdContainer();
        ActionBar bar = mainActivity.getActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Ends the refresh timer started in onResume; no auto refresh runs while paused.
        stopHandler();
    }

    @Override
    public void onDetach() {
        // Tells the repository the list is leaving and closes selection mode, so mMode does not
        // outlive the activity.
        MailRepository.getInstance().onDetachMailFragment();
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        outState.putBoolean("MailListglobalSearch", globalSearch);
        outState.putBoolean("MailListFragment_isInActionMode", isInActionMode);
        outState.putString(PARAM_REFRESH_DATE, refreshDate);
        outState.putBoolean(PARAM_IS_REFRESHING, isRefreshing);
        outState.putBoolean("isFragmentInNavigationContainer", isFragmentInNavigationContainer);

        // Scroll values and the checked row are read only while the list view exists; otherwise
        // the last checkedPosition is saved as is.
        if (binding.mailList != null) {
            final int lastPosition = binding.mailList.getFirstVisiblePosition();
            View v = binding.mailList.getChildAt(0);
            final int lastPositionTop = v == null ? 0 : v.getTop();

            outState.putInt(PARAM_LIST_INDEX, lastPosition);
            outState.putInt(PARAM_LIST_TOP, lastPositionTop);
            checkedPosition = binding.mailList.getCheckedItemPosition();
        }
        outState.putInt("checkedPosition", checkedPosition);
        outState.putString(PARAM_GLOBAL_FOLDERNAME, folderGlobalName);
        outState.putString(PARAM_LOCAL_FOLDERNAME, folderLocalName);

        // Dismisses the attachment progress dialog so it does not stay attached to an activity
        // that is being recreated.
        if (barProgressDialog != null) {
            if (barProgressDialog.isShowing()) {
                barProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
            if (mainActivity == null) {
                return;
            }
        }
        // draw holds the visibility from before the change. The folder is reloaded only when the
        // list goes from hidden to shown, for example when a rotation turns MAILDETAILS into a
        // dual-pane layout.
        boolean draw = this.isVisible;
        NavigationState navigationState = MainActivity.getNavigationState();
        this.isVisible = (navigationState == NavigationState.MAILLIST) || (navigationState == NavigationState.GLOBALSEARCH) || (navigationState == NavigationState.MAILFOLDER && mainActivity.isDualPaneAllowed()) || (navigationState == NavigationState.MAILDETAILS && mainActivity.isDualPaneAllowed());

        if (navigationState == NavigationState.MAILLIST || navigationState == NavigationState.GLOBALSEARCH || (navigationState == NavigationState.MAILFOLDER && mainActivity.isDualPaneAllowed())) {
            setTitle();
        }

        if (!draw && this.isVisible) {
            // initData writes to the binding, so it needs a view.
            if (getView() != null) {
                initData("2");
            }
        }
    }

    @Subscribe
    public void onCurrentAccountChanged(AccountChangedEvent event) {
        // Reloads the list for the newly selected account. Any exception is printed here instead
        // of leaving the subscriber.
        try {
            initData("4");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onColorworldChangedEvent(ColorWorldChangedEvent event) {
        // Reapplies theme colours and the background image after the theme changes.
        setBackground();
    }

    /**
     * called if mails in Adapter were changed, needed for refreshing checkbox with selection
     */
    @Subscribe
    public void onEvent(MailDataChangedEvent event) {
        // Redraws rows so flag and selection changes made elsewhere show up, including the flag
        // posts from onClick and the swipe dialog.
        Log.d(TAG, "MailDataChangedEvent");
        mailListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRequestMailHeaderEvent(RequestMailHeaderEvent event) {
        Log.d(TAG, "request Headers + " + event.toString());
        // Loads headers for the ids the event reports as missing, through the same path the lazy
        // loader uses.
        getNextMails(event.getMissingGlobalIds());
    }

    @Override
    public void onFolderSelected(FolderObject toFolder) {
        // Callback from the folder dialog opened by moveMail(). The move needs a connection,
        // otherwise the no-connection dialog is shown.
        if (!MailApp.isNetworkAvailable())
            MailApp.showNoConnectionDialog(activity);
        else {
            moveMail(toFolder.getGlobalName());
        }
    }

    @Override
    public void onSearchStarted(String query) {
        // The empty-trash button is hidden during a search. A different query resets the scroll
        // position; repeating the last query keeps it, so onSearchSuccessful restores it.
        binding.emptyTrashLayout.setVisibility(View.GONE);
        if (!query.equals(repo.getCache().getLastSearch())) {
            firstVisiblePos = 0;
            scrollTop = 0;
        }
        binding.swipeMailListRefresh.setRefreshing(true);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Stores the expanded state in the cache so onCreateOptionsMenu can reopen the search
        // after the menu is rebuilt.
        repo.getCache().setSearchViewExpanded(true);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
        }
        mainActivity.getNavigationDrawerFragment().closeLeftDrawer();
        // The refresh date is hidden only when a search is already running.
        if (repo.getCache().isSearchActive())
            binding.tvDate.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        NavigationState navigationState = MainActivity.getNavigationState();
        // Leaves search mode in the cache, cancels a pending search request, restores the folder
        // views and resets the search scope to the current folder.
        repo.getCache().exitSearch();
        MailApp.cancelSearchRequest();
        binding.tvDate.setVisibility(View.VISIBLE);
        globalSearch = false;
        binding.tvNoMails.setVisibility(mailListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        binding.tvNoMailsGlobalSearch.setVisibility(View.GONE);
        binding.tvGlobalSearch.setVisibility(View.GONE);

        // From MAILLIST the folder is reloaded; from the global-search screen the activity goes
        // back instead.
        if (navigationState == NavigationState.MAILLIST) {
            initData("5");
        } else if (navigationState == NavigationState.GLOBALSEARCH) {
            getActivity().onBackPressed();
        }
        return true;
    }

    @Override
    public void onSearchSuccessful(List<String> globalIds, List<MailObject> mails) {
        binding.tvDate.setVisibility(View.GONE);
        try {
            // Any exception from the refresh layout is ignored, so the rest of the result handling
            // still runs.
            binding.swipeMailListRefresh.setRefreshing(false);
        } catch (Exception e) {

        }
        mailListAdapter.showProgressItem(false);
        // Passes the result ids and loaded mails to the cache, which holds the list the adapter
        // shows.
        repo.getCache().onSearchSuccess(globalIds, mails);
        // Show global Search and no Mails Global Search
        binding.tvGlobalSearch.setVisibility(!isFragmentInNavigationContainer && activity.isDualPaneAllowed() && !globalSearch && !globalIds.isEmpty() ? View.VISIBLE : View.GONE);
        // The global-search hint needs all of these: the list is not in the navigation container,
        // dual pane is allowed, the search was folder-scoped, and it found something. A global
        // search without hits shows tvNoMails; a folder search without hits shows the offer to
        // search globally.
        boolean showNoMails = globalSearch && globalIds.isEmpty();
        boolean showNoMailsGlobal = repo.getCache().isSearchActive() && !globalSearch && globalIds.isEmpty();
        binding.tvNoMails.setVisibility(showNoMails ? View.VISIBLE : View.GONE);
        binding.tvNoMailsGlobalSearch.setVisibility(showNoMailsGlobal ? View.VISIBLE : View.GONE);
        // Reapplies the scroll position, which is zero after a new query and kept for a repeated
        // one.
        binding.mailList.setSelectionFromTop(firstVisiblePos, scrollTop);
        ((MainActivity) getActivity()).setMainContainerVisible();
    }

    @Override
    public void onSearchError(String msg) {
        // An error only stops the spinner; the list and empty-state views stay as they were.
        try {
            binding.swipeMailListRefresh.setRefreshing(false);
        } catch (Exception e) {

        }
    }

    @Override
    public void onMailSelected(MailObject mail, boolean selected) {
        final String uid = mail.getGlobalUId();
        // Selection is stored in the repository by global id, so the adapter and the bulk actions
        // see the same set.
        repo.setMailSelected(uid, selected);
        if (flagMenuItem != null) {
            Set<String> ids = repo.getSelectedGlobalIds();
            Iterator<String> iter = ids.iterator();
            while (iter.hasNext()) {
                String id = iter.next();
                // Ids beginning with "inl_ad" are removed from the returned set before counting,
                // so a selected ad alone still counts as no selection.
                if (id.startsWith("inl_ad")) {
                    iter.remove();
                }
            }
            // With no mail selected the title becomes the upper-case "mark all" text. This matches
            // the mark dialog, whose title for zero ids refers to all messages.
            if (ids.size() == 0) {
                flagMenuItem.setTitle(MailApp.get(R.string.mark_all).toUpperCase());
            } else {
                flagMenuItem.setTitle(MailApp.get(R.string.mark));
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Entering selection mode turns on the adapter's editing rows and disables list clicks and
        // pull-to-refresh until onDestroyActionMode undoes it.
        mMode = mode;
        isInActionMode = true;
        if (mailListAdapter != null) {
            mailListAdapter.setEditing(true);
            mailListAdapter.notifyDataSetChanged();
        }
        if (binding.mailList != null) {
            binding.mailList.setClickable(false);
        }
        if (binding.swipeMailListRefresh != null) {
            binding.swipeMailListRefresh.setClickable(false);
            binding.swipeMailListRefresh.setEnabled(false);
        }

        mode.getMenuInflater().inflate(R.menu.message_actionmode_maillist, menu);
        // Kept so onMailSelected can relabel the mark entry while the selection changes.
        flagMenuItem = menu.findItem(R.id.menu_btn_mark);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Ad ids are filtered out first, so the counts below only cover real mails.
        Set<String> ids = repo.getSelectedGlobalIds();
        Iterator<String> iter = ids.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            if (id.startsWith("inl_ad")) {
                iter.remove();
            }
        }
        switch (item.getItemId()) {
            case R.id.menu_btn_move:
                // Moving needs at least one mail and a connection; with an empty selection the tap
                // does nothing.
                if (ids.size() >= 1) {
                    if (!MailApp.isNetworkAvailable()) {
                        MailApp.showNoConnectionDialog(activity);
                    } else {
                        moveMail();
                    }
                }
                return true;
            case R.id.menu_btn_mark:
                // The mark dialog's title depends on the count: zero means all messages, one is
                // singular, more is plural. Each button goes to onClick, which uses markDialog to
                // close it.
                markDialog = new Dialog(activity);
                markDialog.setContentView(R.layout.popuop_mark);
                if (ids.size() == 0) {
                    markDialog.setTitle(MailApp.get(R.string.mark_all_messages_as));
                } else if (ids.size() == 1) {
                    markDialog.setTitle(MailApp.get(R.string.mark_message_as));
                } else {
                    markDialog.setTitle(MailApp.get(R.string.mark_messages_as));
                }
                markDialog.findViewById(R.id.btn_read).setOnClickListener(this);
                markDialog.findViewById(R.id.btn_recent).setOnClickListener(this);
                markDialog.findViewById(R.id.btn_mark).setOnClickListener(this);
                markDialog.findViewById(R.id.btn_remove_mark).setOnClickListener(this);
                markDialog.findViewById(R.id.btn_select).setOnClickListener(this);

                markDialog.show();
                return true;
            case R.id.menu_btn_delete:
                onDeleteClicked();
                return true;
            default:
                return false;
        }
    }


    private void onDeleteClicked() {
        // The selection is read here without filtering ads, so ad ids take part in the folder
        // check and go to deleteSelectedAds.
        final Set<String> ids = repo.getSelectedGlobalIds();
        if (ids.size() >= 1) {
            if (MailApp.isNetworkAvailable()) {
                boolean containsTrashSpam = false;
                for (String s : ids) {
                    // The "[|]" pattern is a character class and splits on a literal pipe. The
                    // part before the first pipe is Base64-decoded as the folder name of the mail.
                    String str = s.split("[|]")[0];
                    String folder = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
                    if (folder.equals("Trash") || folder.equals("Spam")) {
                        containsTrashSpam = true;
                        break;
                    }
                }
                // If any selected mail lies in Trash or Spam, the user must confirm a final
                // delete. Otherwise the selection goes to Trash without a prompt, and ads are
                // removed first.
                if (containsTrashSpam) {
                    showDeleteConfirmDialog();
                } else {
                    deleteSelectedAds();
                    repo.moveSelectedMails("Trash");
                }
            } else {
                MailApp.showNoConnectionDialog(activity);
            }
        }
    }

    private void deleteSelectedAds() {
        // Passes the whole selection to the repository; deleteAds decides which ids it acts on.
        Set<String> ids = repo.getSelectedGlobalIds();
        MailRepository.getInstance().deleteAds(ids);
    }

    private void onAutoRefreshMails() {
        // The runnable reschedules itself first, so the one-minute chain continues even when this
        // run returns early or skips the refresh.
        handler.postDelayed(autoRefreshMailsRunnable, refreshIntervall);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        NavigationState navigationState = MainActivity.getNavigationState();
        isVisible = (navigationState == NavigationState.MAILLIST) || (navigationState == NavigationState.GLOBALSEARCH) || (navigationState == NavigationState.MAILFOLDER && mainActivity.isDualPaneAllowed()) || (navigationState == NavigationState.MAILDETAILS && mainActivity.isDualPaneAllowed());
        // No refresh while a search or folder search is active, so the shown results are left as
        // they are.
        if (isVisible && !repo.getCache().isSearchActive() && !repo.getCache().isFolderSearchActive()) {
            // every five minutes update Flags
            boolean updateFlags = System.currentTimeMillis() > lastUpdateFlagTimeStamp + 5 * 60 * 1000;
            if (updateFlags) {
                lastUpdateFlagTimeStamp = System.currentTimeMillis();
            }
            CrashLyticsLog.appendDiscLog("AutoRefresh MailList updateFlags=" + updateFlags);
            getMailList(folderGlobalName, updateFlags);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes after creation, so nothing needs updating here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Undoes onCreateActionMode: clears the mode references, drops every selection in the
        // repository and re-enables clicks and pull-to-refresh.
        isInActionMode = false;
        mMode = null;
        flagMenuItem = null;

        if (mailListAdapter != null) {
            mailListAdapter.setEditing(false);
            repo.setAllMailsSelected(false);
            mailListAdapter.notifyDataSetChanged();
        }
        if (binding.mailList != null) {
            binding.mailList.setClickable(true);
        }
        if (binding.swipeMailListRefresh != null) {
            binding.swipeMailListRefresh.setClickable(true);
            binding.swipeMailListRefresh.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The strings are the IMAP system flags \Seen and \Flagged. Read sets \Seen, recent
            // clears it, mark sets \Flagged and remove-mark clears it, always on the repository's
            // current selection. The posted event makes onEvent redraw the rows.
            switch (v.getId()) {
                case R.id.btn_read:
                    if (MailApp.isNetworkAvailable()) {
                        repo.setFlagForSelectedMails("\\Seen", true);
                        EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.SEEN));
                    } else {
                        MailApp.showNoConnectionDialog(activity);
                    }
                    // The dialog closes in every branch, also when the change was refused for lack
                    // of a connection.
                    markDialog.cancel();
                    break;
                case R.id.btn_mark:
                    if (MailApp.isNetworkAvailable()) {
                        repo.setFlagForSelectedMails("\\Flagged", true);
                        EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.FLAG));
                    } else {
                        MailApp.showNoConnectionDialog(activity);
                    }
                    markDialog.cancel();
                    break;
                case R.id.btn_recent:
                    if (MailApp.isNetworkAvailable()) {
                        repo.setFlagForSelectedMails("\\Seen", false);
                        EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.SEEN));
                    } else {
                        MailApp.showNoConnectionDialog(activity);
                    }
                    markDialog.cancel();
                    break;
                case R.id.btn_remove_mark:
                    if (MailApp.isNetworkAvailable()) {
                        repo.setFlagForSelectedMails("\\Flagged", false);
                        EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.FLAG));
                    } else {
                        MailApp.showNoConnectionDialog(activity);
                    }
                    markDialog.cancel();
                    break;
                case R.id.btn_select:
                    // Selecting all needs no network; it only changes the repository's selection
                    // and redraws.
                    repo.setAllMailsSelected(true);
                    mailListAdapter.notifyDataSetChanged();
                    markDialog.cancel();
                    break;
            }
        } catch (Exception ex) {
            // Any failure in a button handler, for example a missing dialog, is logged instead of
            // thrown to the click dispatcher.
            CrashLyticsLog.logException(ex);
        }
    }

    private void setTitle() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
            if (mainActivity == null) {
                return;
            }
        }
        // The title shows the display name of the folder, not its server name.
        mainActivity.setTitle(folderLocalName);
        mainActivity.setCurrentMailTitleVisible();
    }

    private void initComponents() {
        Log.d(TAG, "initComponents");

        // Runs before the adapter is created in this method, so it only acts on an adapter from an
        // earlier view.
        if (isInActionMode) {
            mailListAdapter.setEditing(true);
            mailListAdapter.notifyDataSetChanged();
        }
        binding.tvNoMails.bringToFront();

        // Normal-size screens use no choice mode. Larger ones use single choice, which
        // setItemChecked needs to highlight the open mail in dual pane.
        if (getActivity().getResources().getBoolean(R.bool.isNormalScreen)) {
            binding.mailList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            binding.mailList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        binding.swipeMailListRefresh.setClipChildren(true);
        int blue = ContextCompat.getColor(getActivity(), R.color.checkbox_background);
        binding.swipeMailListRefresh.setColorSchemeColors(blue, Color.WHITE, blue, Color.WHITE);
        // The adapter gets the swipe callbacks for "more" and "delete", and this fragment as the
        // listener for checkbox changes.
        mailListAdapter = new MailListAdapter(getActivity(), binding.mailList, (mail) -> onSwipeMoreClicked(mail), (mail) -> onSwipeDeleteClicked(mail));
        mailListAdapter.setMailSelectionListener(MailListFragment.this);
        binding.mailList.setAdapter(mailListAdapter);
    }

    View.OnClickListener globalSearchClickListener;

    private void initActions() {
        // Shared by the hint and the empty-state text. It switches to global scope and reruns the
        // last query with an empty folder. Because globalSearch stays true, a swipe refresh or a
        // later submit keeps searching globally until the search is collapsed.
        globalSearchClickListener = (View view) -> {
            globalSearch = true;
            binding.tvGlobalSearch.setVisibility(View.GONE);
            ApiController.startSearch(getActivity(), repo.getCache().getLastSearch(), searchView, MailListFragment.this, "");
        };
        binding.tvGlobalSearch.setOnClickListener(globalSearchClickListener);
        binding.tvNoMailsGlobalSearch.setOnClickListener(globalSearchClickListener);
        binding.mailList.setOnItemClickListener((adapterView, view, i, l) -> onMailClicked(i));

        // Long presses on ads or rows whose mail is not loaded are consumed without effect, so
        // they also do not count as clicks.
        binding.mailList.setOnItemLongClickListener((adapterView, view, i, l) -> {
            MailObject mail = mailListAdapter.getItem(i);
            if (mail == null || mail.isInboxAd()) {
                return true;
            }
            if (!isInActionMode) {
                binding.mailList.startActionMode(MailListFragment.this);
            }
            mailListAdapter.notifyDataSetChanged();
            return true;
        });

        binding.swipeMailListRefresh.setOnRefreshListener(() -> {
            Log.d(TAG, "Swipe Refresh");
            // Offline, the spinner is stopped at once. Online, the scroll position is reset; an
            // active search reruns with its current scope, otherwise the folder reloads with flags
            // and a visible folder list is refreshed too.
            if (MailApp.isNetworkAvailable()) {
                firstVisiblePos = 0;
                scrollTop = 0;
                if (repo.getCache().isSearchActive()) {
                    String folder = "";
                    if (!globalSearch)
                        folder = folderGlobalName;
                    ApiController.startSearch(getActivity(), repo.getCache().getLastSearch(), searchView, MailListFragment.this, folder);
                } else {
                    CrashLyticsLog.appendDiscLog("Manual Refresh MailList");
                    getMailList(folderGlobalName, true);
                    if (getActivity() != null) {
                        MailFolderFragment f = (MailFolderFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MailFolderFragment.TAG);
                        if (f != null && f.isVisible()) {
                            f.readFoldersFromApi();
                        }
                    }
                }
            } else {
                binding.swipeMailListRefresh.setRefreshing(false);
                isRefreshing = false;
            }
        });

        // Fetches the next page of at most 10 positions after the loaded count, capped at the
        // total. For example, with 30 loaded and a maximum of 35, positions 30 to 34 are checked.
        // Only ids without a loaded mail are requested, and ads and repeated ids are skipped.
        lazyLoader = new LazyLoader(mailListAdapter) {
            @Override
            public void loadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int max = mailListAdapter.getMaxItemCount();
                int toPos = Math.min(mailListAdapter.getCurrentItemCount() + 10, max);
                int currentPos = mailListAdapter.getCurrentItemCount();
                List<String> currentGlobalIds = new ArrayList<>();
                for (int i = currentPos; i < toPos; i++) {
                    String globalId = mailListAdapter.getGlobalUids().get(i);
                    boolean missing = mailListAdapter.getItem(i) == null;
                    // don't add inbox ad or duplicate mail entry
                    if (!globalId.startsWith("inl_ad") && !currentGlobalIds.contains(globalId) && missing)
                        currentGlobalIds.add(globalId);
                }
                // When nothing is left to fetch, or there is no connection, the footer is hidden
                // and the loading flag cleared right away, since no response will do it.
                if (!currentGlobalIds.isEmpty() && MailApp.isNetworkAvailable()) {
                    mailListAdapter.showProgressItem(true);
                    getNextMails(currentGlobalIds);
                } else {
                    mailListAdapter.showProgressItem(false);
                    lazyLoader.loading = false;
                }
            }
        };

        // The lazy loader is the list's scroll listener, so scrolling triggers page loads.
        binding.mailList.setOnScrollListener(lazyLoader);

        binding.emptyTrashLayout.setOnClickListener(v -> onEmptyTrashClicked());
    }

    private void onEmptyTrashClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(MailApp.get(R.string.delete_mails_title));
        builder.setMessage(MailApp.get(R.string.empty_trash_warning));
        // The dialog cannot be cancelled by back or an outside tap. Only "yes" empties the trash
        // through the repository.
        builder.setCancelable(false);
        builder.setPositiveButton(MailApp.get(R.string.yes),
                (dialog, which) -> repo.emptyTrash());
        builder.setNegativeButton(MailApp.get(R.string.no), null);
        builder.create().show();
    }

    public void initData(String from) {
        AccountObject accountObject = AccountDetails.getSelectedAccount();
        // Without a selected account carrying a non-empty mail md5 value nothing is shown or
        // loaded.
        if (accountObject == null || TextUtils.isEmpty(accountObject.getMailMd5())) {
            return;
        }
        Log.d(TAG, "initData " + from);
        if (!isVisible) {
            isVisible = true;
        }
        // During a search the shown results stay and no folder load starts; only the trash button
        // and the date are hidden.
        if (repo.getCache().isSearchActive()) {
            binding.emptyTrashLayout.setVisibility(View.GONE);
            binding.tvDate.setVisibility(View.GONE);
        } else {
            // The empty-trash button appears only for the folder named "Trash". A stored timestamp
            // is shown as the refresh text before loading; -1 means none is stored.
            binding.emptyTrashLayout.setVisibility(folderGlobalName.equals("Trash") ? View.VISIBLE : View.GONE);
            long timestamp = MailListCache.getTimeStamp(folderGlobalName, accountObject.getMailMd5());
            if (timestamp != -1) {
                updateRefreshTime(timestamp, true);
            }

            mailListAdapter.showProgressItem(false);
            binding.tvDate.setVisibility(View.VISIBLE);
            getMailList(folderGlobalName, true);
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
            if (mainActivity == null) {
                return;
            }
        }
        NavigationState navigationState = MainActivity.getNavigationState();
        // The title is set only where the list is the main content: MAILLIST, or MAILFOLDER in
        // dual pane.
        if ((navigationState == NavigationState.MAILLIST) || (navigationState == NavigationState.MAILFOLDER && mainActivity.isDualPaneAllowed())) {
            setTitle();
        }


    }

    public void setFolder(final String folder, final String localName, final boolean loadFolder) {
        folderGlobalName = folder;
        folderLocalName = localName;
        firstVisiblePos = 0;
        scrollTop = 0;
        // When loadFolder is false only the folder fields, the scroll position and the trash
        // button change; the new folder is loaded the next time initData runs.
        if (loadFolder) {
            initData("3");
        } else {
            binding.emptyTrashLayout.setVisibility(folder.equals("Trash") ? View.VISIBLE : View.GONE);
        }
    }

    private void newMail() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            mainActivity = MainActivity.getInstance();
        }
        // Opens an empty composer in the main container on the back stack; an
        // IllegalStateException from the commit is ignored.
        if (mainActivity != null) {
            try {
                NewMailFragment newMailFragment = NewMailFragment.newMail();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                String name = newMailFragment.getClass().getName();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, newMailFragment, name);
                transaction.addToBackStack(name).commit();
            } catch (IllegalStateException exception) {

            }
        }

    }

    private void startHandler() {
        if (handler == null) {
            // The Handler is created once on the first start, on the thread that calls onResume,
            // and its queue runs the refresh there.
            handler = new Handler();
        }
        handler.postDelayed(autoRefreshMailsRunnable, refreshIntervall);
    }

    private void stopHandler() {
        if (handler != null) {
            handler.removeCallbacks(autoRefreshMailsRunnable);
        }
    }

    private void getMailList(String folder, boolean updateFlags) {
        if (AccountDetails.getSelectedAccount() == null) {
            return;
        }
        // Hides the global-search hint and asks the view model to load the folder, with or without
        // flag updates.
        binding.tvGlobalSearch.setVisibility(View.GONE);
        Log.e(getClass().getSimpleName(), "getMailList");
        vm.init(folder, updateFlags);
    }

    private void getNextMails(List<String> uids) {
        AccountObject accountObject = AccountDetails.getSelectedAccount();
        // The repository request carries the selected account together with the missing global
        // ids.
        MailRepository.getInstance().getHeaders(accountObject, uids);
    }

    private void cancelNotifications() {
        String accountId;
        if (AccountDetails.getSelectedAccount() == null) {
            return;
        }
        accountId = AccountDetails.getSelectedAccount().getEmail();
        SharedPreferences prefs = MailApp.getInstance().getPrefs();
        // The notification id is stored per account email under "notificationId_" plus the
        // address. -1 marks an invalid id and is never cancelled.
        if (prefs.contains("notificationId_" + accountId)) {
            int id = prefs.getInt("notificationId_" + accountId, -1);
            NotificationManager mNotifyMgr = (NotificationManager) MailApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null && id != -1)
                mNotifyMgr.cancel(id);
        }
    }

    public void updateRefreshTime(long timeStamp, boolean isCache) {
        try {
            Date date = new Date(timeStamp);
            // The timestamp is formatted as a medium date and a medium time in the default locale
            // and placed into the refresh_date string. isCache only changes the log text.
            String shortDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(date);
            String time2 = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM).format(date);
            String refreshDate = MailApp.get(R.string.refresh_date, shortDate, time2);

            CrashLyticsLog.appendDiscLog("updateRefreshTime" + (isCache ? " from cache " : " ") + shortDate + " " + time2);
            this.refreshDate = refreshDate;
            binding.tvDate.setText(refreshDate);
        } catch (Exception e) {
            // A formatting or view failure is logged, and the previous refresh text stays.
            CrashLyticsLog.logException(e);
        }
    }

    public String getFolder() {
        return folderGlobalName;
    }

    private void setBackground() {
        // Applies the theme's background image and text colours, then redraws the rows, which may
        // also depend on the theme.
        binding.background.setImageResource(ThemeManager.getBackgroundRessource());
        binding.background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        binding.tvDate.setTextColor(ThemeManager.getColor(getActivity(), R.attr.textColor));
        binding.tvNoMails.setTextColor(ThemeManager.getColor(getActivity(), R.attr.lightTextColor));
        binding.tvNoMailsGlobalSearch.setTextColor(ThemeManager.getColor(getActivity(), R.attr.lightTextColor));
        binding.tvGlobalSearch.setTextColor(ThemeManager.getColor(getActivity(), R.attr.lightTextColor));
        binding.refreshSeperator.setBackgroundColor(ThemeManager.getColor(getActivity(), R.attr.separatorColor));
        binding.emptyTrashLayout.setBackgroundResource(ThemeManager.getDrawableRessource(getActivity(), R.attr.buttonSelected));
        Log.d(TAG, "setBackground notifyDataSetChanged");
        mailListAdapter.notifyDataSetChanged();
    }

    public void onMailClicked(int position) {
        MailObject mail = mailListAdapter.getItem(position);
        // A row whose mail is not loaded yet does nothing. In selection mode a tap toggles the
        // mail; otherwise Drafts open the composer and every other folder opens the detail view.
        if (mail == null) {
            return;
        }
        if (isInActionMode) {
            onMailSelected(mail, !repo.isMailSelected(mail));
            mailListAdapter.notifyDataSetChanged();
        } else {
            if (mail.getFolderName().equals("Drafts")) {
                draftMailClicked(position);
            } else {
                mailClicked(position);
            }
        }
    }


    private void draftMailClicked(int position) {
        // The guard is set before any loading, so double taps open one composer. Each branch below
        // clears it again, directly or through a callback.
        if (draftClicked) return;
        draftClicked = true;
        MailObject mail = mailListAdapter.getItem(position);
        if (mail == null) return;
        String uId = mail.getUId();
        JsonElement header = mail.getHeader();
        String body = mail.getBody();

        // A draft missing its header or body must be fetched. A uid of "-1" only shows the
        // draft-not-found toast, and offline nothing happens.
        boolean bHeader = header == null || TextUtils.isEmpty(header.toString());
        boolean bBody = TextUtils.isEmpty(body);

        if (bHeader || bBody) {
            if (uId.equals("-1")) {
                MailApp.showToast(R.string.draft_not_found);
                draftClicked = false;
            } else if (MailApp.isNetworkAvailable()) {

                AccountObject accountObject = AccountDetails.getSelectedAccount();
                // On success newMailFromDraft opens the composer; an error response or an
                // exception only releases the guard.
                MailRepository.getInstance().getDraft(accountObject, mail, uId, this::newMailFromDraft,
                        errorResp -> draftClicked = false,
                        throwable -> {
                            // unexpected error occurred
                            draftClicked = false;

                        });
            } else {
                draftClicked = false;
            }
        } else {
            // A fully loaded draft has its HTML body turned into plain text and is wrapped in a
            // new MailObject for the composer.
            Spanned spanned = Html.fromHtml(body);

            String text = String.valueOf(spanned);
            MailObject mailObject = new MailObject("drafts", uId, header, text);
            newMailFromDraft(mailObject);
        }
    }

    private void mailClicked(int position) {
        if (mailListAdapter.getItem(position) == null) {
            mailListAdapter.notifyDataSetChanged();
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            // The navigation state changes to details before the transaction, so lifecycle
            // callbacks that follow see MAILDETAILS.
            MainActivity.setNavigationState(NavigationState.MAILDETAILS);

            // Smaller screens replace the main container with the detail pager and put the list on
            // the back stack.
            if (!activity.isLargeScreen() && !activity.isxLargeScreen()) {
                MailDetailSwipe mailDetailSwipe = MailDetailSwipe.newInstance(folderGlobalName, position);
                String name = MailDetailSwipe.class.getName();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, mailDetailSwipe, name);
                transaction.addToBackStack(name).commit();
            } else {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(MailDetailSwipe.class.getName());
                // On a large screen, a list not yet in the navigation container is removed and a
                // re-created copy goes into nav_container, with the detail pager in
                // main_container, all in one back-stack transaction.
                if (!isFragmentInNavigationContainer) {
                    MailDetailSwipe mailDetailSwipe = MailDetailSwipe.newInstance(folderGlobalName, position);
                    String name = MailDetailSwipe.class.getName();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(MailListFragment.this);
                    // Checking the row before recreateFragment saves the state means
                    // onSaveInstanceState stores this position as checkedPosition. The copy
                    // restores it in onCreate and checks it again in onResume.
                    highlightMail(position, true);
                    MailListFragment newFragment = recreateFragment(MailListFragment.this);
                    // The scroll position is copied into fields because the copy's onCreateView
                    // reads firstVisiblePos and scrollTop, not the bundle's list keys.
                    newFragment.firstVisiblePos = binding.mailList.getFirstVisiblePosition();
                    View v = binding.mailList.getChildAt(0);
                    newFragment.scrollTop = v == null ? 0 : v.getTop();
                    transaction.replace(R.id.nav_container, newFragment, TAG);
                    transaction.replace(R.id.main_container, mailDetailSwipe, name);
                    transaction.addToBackStack(name).commit();
                } else {
                    // With the list already in the navigation container, a missing detail pager is
                    // created without a back-stack entry; an existing one only pages to the tapped
                    // position.
                    if (f == null) {
                        MailDetailSwipe mailDetailSwipe = MailDetailSwipe.newInstance(folderGlobalName, position);
                        String name = MailDetailSwipe.class.getName();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        highlightMail(position, true);
                        transaction.replace(R.id.main_container, mailDetailSwipe, name);
                        transaction.commit();
                    } else {
                        ((MailDetailSwipe) f).getViewPager().setCurrentItem(position);
                    }
                }
            }
        } catch (IllegalStateException ex) {
        }
    }

    public void highlightMail(int position, boolean highlight) {
        // invalidateViews redraws the visible rows so the checked state shows at once.
        binding.mailList.setItemChecked(position, highlight);
        binding.mailList.invalidateViews();
    }


    private void newMailFromDraft(MailObject selectedDraft) {
        JsonElement header = selectedDraft.getHeader();
        String attachmentCount = JsonHelper.getString(header, "attachmentCount");
        // The value "0" opens the composer directly; any other value goes through the attachment
        // download first.
        if (attachmentCount.equals("0")) {
            showDraftWithoutAttachment(selectedDraft);
        } else {
            showDraftWithAttachment(selectedDraft);
        }
    }

    private void showDraftWithoutAttachment(MailObject mail) {
        if (activity != null) {
            // Opens the composer without attachment files and releases the draft guard whether or
            // not the transaction succeeded.
            NewMailFragment newMailFragment = NewMailFragment.newMailFromDraft(mail, null);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String name = newMailFragment.getClass().getName();
            try {
                fragmentManager.beginTransaction().replace(R.id.main_container, newMailFragment, name).addToBackStack(name).commit();
            } catch (IllegalStateException ex) {

            }
        }
        draftClicked = false;
    }

    private void showDraftWithAttachment(MailObject mail) {
        JsonArray attachmentInfo = JsonHelper.getArray(mail.getHeader(), "attachmentInfo");
        ArrayList<File> attachmentChecker = new ArrayList<>();
        // One-element array used as a counter the callbacks can change. Each download callback
        // counts once, with or without a file.
        final int[] a = {0};

        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {

            barProgressDialog = new ProgressDialog(activity);
            barProgressDialog.setMessage(MailApp.get(R.string.load_attachments_progress));
            barProgressDialog.setCanceledOnTouchOutside(false);
            barProgressDialog.setCancelable(false);
            barProgressDialog.show();

            // All downloads start at once. When the count reaches the number of attachments, the
            // composer opens with whatever files arrived. For example, with three attachments of
            // which one fails, it opens after the third callback with two files.
            for (int i = 0; i < attachmentInfo.size(); i++) {
                String fileName = JsonHelper.getString(attachmentInfo.get(i), "filename");
                String section = JsonHelper.getString(attachmentInfo.get(i), "section");

                ApiController.startAttachmentDownload(mail.getUId(), fileName, section, (foundFile, isDuplicated) -> {
                    if (foundFile != null)
                        attachmentChecker.add(foundFile);
                    a[0]++;

                    if (a[0] == attachmentInfo.size()) {
                        try {
                            if (barProgressDialog.isShowing()) {
                                barProgressDialog.cancel();
                            }
                            NewMailFragment newMailFragment = NewMailFragment.newMailFromDraft(mail, attachmentChecker);
                            String name = newMailFragment.getClass().getName();

                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.main_container, newMailFragment, name).addToBackStack(name).commit();
                        } catch (Exception e) {

                        }
                        draftClicked = false;
                    }
                });
            }
        }
        // With no activity or no attachments no callback will come, so the dialog is closed and
        // the guard released here.
        if (activity == null || attachmentInfo.size() == 0) {
            if (barProgressDialog != null && barProgressDialog.isShowing()) {
                barProgressDialog.cancel();
            }
            draftClicked = false;
        }
    }

    private MailListFragment recreateFragment(MailListFragment mlf) {
        try {
            // The flag is true only while the state is saved, so the copy starts in
            // navigation-container mode and this instance does not. The copy is built through the
            // public no-argument constructor, and any failure becomes a RuntimeException.
            mlf.isFragmentInNavigationContainer = true;
            Fragment.SavedState savedState = activity.getSupportFragmentManager().saveFragmentInstanceState(mlf);
            MailListFragment f = mlf.getClass().newInstance();
            f.setInitialSavedState(savedState);
            mlf.isFragmentInNavigationContainer = false;
            return f;
        } catch (Exception e) {
            throw new RuntimeException("Cannot reinstantiate fragment " + mlf.getClass().getName(), e);
        }
    }

    private void onSwipeMoreClicked(MailObject mail) {
        // The selection is replaced by just this mail, so the repository's bulk flag and move
        // calls below act only on it.
        repo.setAllMailsSelected(false);
        repo.setMailSelected(mail.getGlobalUId(), true);

        // Reply-all is offered only with more than one recipient across to and cc. For example,
        // one "to" and one "cc" make two, so the button shows.
        int countRecipient = JsonHelper.has(mail.getHeader(), "toArray") ? JsonHelper.getArray(mail.getHeader(), "toArray").size() : 0;
        int countCCRecipient = JsonHelper.has(mail.getHeader(), "ccArray") ? JsonHelper.getArray(mail.getHeader(), "ccArray").size() : 0;
        int overallRecipients = countRecipient + countCCRecipient;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogMoreBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.dialog_more, null, false);
        builder.setView(binding.getRoot());
        AlertDialog dialog = builder.create();

        String markMail = getString(R.string.markMail);
        String unmarkMail = getString(R.string.unmarkMail);
        String setUnread = getString(R.string.setMailSeen);
        String markRead = getString(R.string.setMailUnseen);

        // Both labels come from the mail's current state, and each button sets the opposite state.
        binding.btnMark.setText(mail.isFlagged() ? unmarkMail : markMail);
        binding.btnRead.setText(mail.isSeen() ? markRead : setUnread);
        binding.btnReplyAll.setVisibility(overallRecipients > 1 ? View.VISIBLE : View.GONE);

        binding.btnReply.setOnClickListener(view -> onReplyClicked(dialog, mail,false));
        binding.btnReplyAll.setOnClickListener(view -> onReplyClicked(dialog, mail,true));

        // Forwarding uses the loaded mail if it has a body. Otherwise, when online, the full mail
        // is fetched on an IO thread and handled on the main thread; offline nothing happens after
        // the dialog closes.
        binding.btnForward.setOnClickListener(view -> {
            dialog.dismiss();
            if (mail.hasBody())
                onForwardClicked(mail);
            else if (MailApp.isNetworkAvailable()){
                AccountObject accountObject = AccountDetails.getSelectedAccount();
                MailRepository.getInstance().requestMailObject(accountObject, mail.getGlobalUId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mailFromApi -> onForwardClicked(mailFromApi),
                                throwable -> Log.e(TAG, "requestMailObject failed", throwable));
            }
        });

        binding.btnMark.setOnClickListener(view -> {
            if (MailApp.isNetworkAvailable()) {
                repo.setFlagForSelectedMails("\\Flagged", !mail.isFlagged());
                EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.FLAG));
            } else {
                MailApp.showNoConnectionDialog(activity);
            }
            dialog.dismiss();
        });

        binding.btnRead.setOnClickListener(view -> {
            if (MailApp.isNetworkAvailable()) {
                repo.setFlagForSelectedMails("\\Seen", !mail.isSeen());
                EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.SEEN));
            } else {
                MailApp.showNoConnectionDialog(activity);
            }
            dialog.dismiss();
        });
        binding.btnMove.setOnClickListener(view -> {
            dialog.dismiss();
            // Opens the folder dialog for the single selected mail; the chosen folder comes back
            // through onFolderSelected.
            moveMail();
        });
        dialog.show();
    }

    @SuppressLint("CheckResult")
    private void onReplyClicked(AlertDialog dialog, MailObject mail, boolean replyToAll) {
        dialog.dismiss();
        // Like forward: uses the loaded body if present, otherwise fetches the full mail when
        // online. Failures are only logged.
        if (mail.hasBody())
            reply(mail, replyToAll);
        else if (MailApp.isNetworkAvailable()){
            AccountObject accountObject = AccountDetails.getSelectedAccount();
            MailRepository.getInstance().requestMailObject(accountObject, mail.getGlobalUId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mailFromApi -> reply(mailFromApi, replyToAll),
                            throwable -> Log.e(TAG, "requestMailObject failed", throwable));
        }

    }

    private void onForwardClicked(MailObject mail) {
        // Only a mail with attachments gets the choice to include them; "don't apply" forwards
        // without files.
        if (JsonHelper.getArray(mail.getHeader(), "attachmentInfo").size() > 0){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(MailApp.get(R.string.forward_mail_with_attachment_dialog_title));
            dialog.setMessage(MailApp.get(R.string.forward_mail_with_attachment_dialog_text));
            dialog.setPositiveButton(MailApp.get(R.string.apply), (dialog1, which) -> forwardWithAttachment(mail));
            dialog.setNegativeButton(MailApp.get(R.string.dont_apply), (dialog13, which) -> forward(mail, null));
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }else  forward(mail, null);
    }

    private void forwardWithAttachment(MailObject mail){
        ArrayList<File> attachments = new ArrayList<>();
        // Same counting pattern as the draft download. The single progress dialog is configured
        // and shown on each pass of the loop, and it closes when the last callback has arrived.
        final int[] a = {0};
        ProgressDialog pd = new ProgressDialog(getActivity());
        JsonArray info = JsonHelper.getArray(mail.getHeader(), "attachmentInfo");
        for (int i = 0; i < info.size(); i++) {
            String filename = info.get(i).getAsJsonObject().get("filename").getAsString();
            String nodeId = info.get(i).getAsJsonObject().get("section").getAsString();
            pd.setMessage(MailApp.get(R.string.load_progress));
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            startdownload(mail, filename, nodeId, (foundFile, isDuplicated) -> {
                if(foundFile != null){
                    attachments.add(foundFile);
                }
                a[0]++;

                if (a[0] == info.size()){
                    try {
                        if (pd.isShowing()) {
                            pd.cancel();
                        }
                    } catch (Exception e) {
                    }

                    // Forwards only if the fragment is still attached when the last download
                    // reports.
                    if(getActivity() != null){
                        forward(mail, attachments);
                    }
                }
            });
        }

        // With no attachments the loop never shows the dialog, so this is only a safety close.
        if (info.size() == 0 && pd.isShowing()) {
            pd.cancel();
        }
    }

    private void forward(final MailObject mail, ArrayList<File> attachmentChecker) {
        try {
            NewMailFragment newMailFragment = NewMailFragment.forward(mail, attachmentChecker);
            String name = newMailFragment.getClass().getName();
            // The composer replaces the main container on the back stack. An IllegalStateException
            // is ignored, and a detached fragment would fail on getActivity.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, newMailFragment, name);
            transaction.addToBackStack(name).commit();
        } catch (IllegalStateException exception) {
        }
    }

    private void reply(MailObject mailObject, boolean replyAll) {
        // The composer is built before the try; only the transaction's IllegalStateException is
        // ignored.
        NewMailFragment newMailFragment = NewMailFragment.reply(mailObject, replyAll);
        try {
            String name = newMailFragment.getClass().getName();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, newMailFragment, name);
            transaction.addToBackStack(name).commit();
        } catch (IllegalStateException exception) {
        }
    }

    private void onSwipeDeleteClicked(MailObject mail) {
        if (mail != null) {
            // A swiped ad is deleted directly. A mail is added to the current selection and goes
            // through the normal delete flow, so mails already selected are deleted with it.
            if (mail.isInboxAd()) {
                repo.deleteAd(mail);
            } else {
                repo.setMailSelected(mail.getGlobalUId(), true);
                onDeleteClicked();
            }
        }
    }

    private void startdownload(MailObject mail, final String filename, String section, ApiRequestDownload.ResultListener l) {
        // Downloads one attachment identified by folder, uid and MIME section, and calls the
        // listener with the file found and a duplicate flag.
        ApiRequestDownload rq = new ApiRequestDownload(Constants.MAIL_DOWNLOAD_ATTACHMENT_URL, filename, false, true);
        rq.addParameter("folder", mail.getFolderName());
        rq.addParameter("uniqueId", mail.getUId());
        rq.addParameter("section", section);
        rq.setOnResultListener(l);
        rq.executeRequest();
    }

    private void moveMail(String toFolder) {
        Set<String> ids = repo.getSelectedGlobalIds();

        Iterator<String> iter = ids.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            // Ad ids are dropped first, and the move runs only when real mails are left.
            if (id.startsWith("inl_ad")) {
                iter.remove();
            }
        }
        if (!ids.isEmpty()) {
            repo.moveSelectedMails(toFolder);
        }
    }

    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Set<String> ids = repo.getSelectedGlobalIds();

        //filter inboxAds
        Iterator<String> iter = ids.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            if (id.startsWith("inl_ad")) {
                iter.remove();
            }
        }
        // Singular or plural text depends on the number of non-ad ids; confirming removes ads
        // first, then deletes the mails.
        if (ids.size() > 1) {
            builder.setTitle(MailApp.get(R.string.delete_mails_title));
            builder.setMessage(MailApp.get(R.string.delete_mails_message));
        } else {
            builder.setTitle(MailApp.get(R.string.delete_mail_title));
            builder.setMessage(MailApp.get(R.string.delete_mail_message));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(MailApp.get(R.string.yes),
                (dialog, which) -> {
                    deleteSelectedAds();
                    repo.deleteSelectedMails();
                });
        builder.setNegativeButton(MailApp.get(R.string.no), null);
        builder.create().show();
    }

    private void moveMail() {
        Set<String> ids = repo.getSelectedGlobalIds();

        //filter inboxAds
        Iterator<String> iter = ids.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            if (id.startsWith("inl_ad")) {
                iter.remove();
            }
        }

        // The dialog disables Drafts and Sent as targets, and also the current folder unless a
        // search is active.
        if (ids.size() >= 1) {
            String title = MailApp.get(R.string.move_mail);
            if (ids.size() > 1) {
                title = MailApp.get(R.string.move_mails);
            }
            ArrayList<String> disabledFolders = new ArrayList<>();
            disabledFolders.add("Drafts");
            disabledFolders.add("Sent");
            // dont show own folder when search is active
            if (!repo.getCache().isSearchActive()) {
                disabledFolders.add(folderGlobalName);
            }
            try {
                MailFolderFragment s = MailFolderFragment.newDialogInstance(this, disabledFolders, title);
                String name = MailFolderFragment.class.getName();
                s.show(activity.getSupportFragmentManager(), name);
            } catch (IllegalStateException e) {

            }
        }
    }

    public void closeSearch() {
        // Collapsing runs onMenuItemActionCollapse when the expand listener is attached, which
        // ends the search and reloads.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing alone does nothing; a search starts only in onQueryTextSubmit.
        return true;
    }
}
