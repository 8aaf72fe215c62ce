/*
 * Shows the user folders nested below one folder as a swipe-refreshable list, with actions to
 * write a new mail, enter an edit action mode, open a child folder, delete a folder on the server,
 * and add or edit a folder. The list is filled first from the folder cache and then, when online,
 * from the folders API; both sources pass through showFolders, which keeps only descendants of
 * currentFolder and rebases their levels. The action-mode flag, the refresh flag and the last
 * refresh text are static, so every instance shares them and they outlive a recreated fragment.
 */
package de.pelraro.android.mailapp.mail.folder;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.events.ColorWorldChangedEvent;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.FragmentInterface;
import de.pelraro.android.mailapp.mail.NewMailFragment;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailSubFolderFragment extends LoggingFragment implements FragmentInterface {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private static final String PARAM_ACTIONMODE = "MailSubFolderFragment_isInActionMode";
    private static final String PARAMS_FOLDER = "MailSubFolderFragment_param_folder";
    private static final String PARAMS_PARENT = "MailSubFolderFragment_param_parent";
    private static final String API_PARAM_FOLDER_NAME = "folder";
    /**
     * Static, so a value written by newInstance or the action mode callback applies to whichever
     * instance reads it next, including one rebuilt from saved state.
     */
    private static boolean isInActionMode = false;
    /**
     * True while the refresh spinner is running; initData reuses the stored refresh time only when
     * this is false.
     */
    private static boolean isRefreshing = false;
    private FolderObject currentFolder;
    private MailFolderAdapter mAdapter;
    private View rootView;
    private ListView mListView;
    private FolderObject parentFolder;
    private LinearLayout layout_noSubfolders;
    private TextView no_subfolders;
    private TextView tv_date;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Text of the last refresh time, kept static so a fragment recreated from saved state can show
     * it without a new request.
     */
    private static String refreshDate;
    private ImageView background;
    private View refreshSeperator;
    /**
     * True only when onResume finds this fragment on screen for the current navigation state.
     */
    private boolean isVisible;

    /**
     * The folders go straight into fields rather than arguments; after a recreation they come back
     * from the saved instance state in onCreate.
     */
    public static MailSubFolderFragment newInstance(FolderObject selectedFolder, FolderObject parentFolder, boolean isInActionMode) {
        MailSubFolderFragment msf = new MailSubFolderFragment();
        msf.currentFolder = selectedFolder;
        msf.parentFolder = parentFolder;
        MailSubFolderFragment.isInActionMode = isInActionMode;
        return msf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            currentFolder = (FolderObject) savedInstanceState.getSerializable(PARAMS_FOLDER);
            parentFolder = (FolderObject) savedInstanceState.getSerializable(PARAMS_PARENT);
            isInActionMode = savedInstanceState.getBoolean(PARAM_ACTIONMODE, false);
        }

        // Restarts the edit action mode when the fragment was opened or saved in it, so a
        // recreated fragment keeps the edit bar.
        if (isInActionMode) {
            getActivity().startActionMode(mActionModeCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mail_list_subfolders, container, false);
        initComponents();
        initActions();
        initData(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so theme events only reach
        // setBackground while the views it touches exist.
        EventBus.getDefault().register(this);
        setBackground();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left by other fragments before this screen's menu is added.
        menu.clear();
        inflater.inflate(R.menu.message_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newMail:
                newMail();
                return true;

            case R.id.edit:
                // Edit mode is both the action mode and the adapter's editing flag;
                // onDestroyActionMode clears the flag again.
                getActivity().startActionMode(mActionModeCallback);
                mAdapter.setEditing(true);
                mAdapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void newMail() {
        try {
            ((MainActivity) getActivity()).getNavigationDrawerFragment().closeLeftDrawer();
            NewMailFragment newMailFragment = NewMailFragment.newMail();
            String classname = newMailFragment.getClass().getName();
            // The compose screen replaces the main container and goes on the back stack, so Back
            // returns here; an IllegalStateException from the transaction is dropped.
            getFragmentManager().beginTransaction().replace(R.id.main_container, newMailFragment, classname).addToBackStack(classname).commit();
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            // Falls back to the static activity instance when getActivity() returns null; with
            // neither, nothing is updated.
            activity = MainActivity.getInstance();
        }

        if (activity == null) {
            return;
        }

        final NavigationState state = MainActivity.getNavigationState();
        // On screen when folders are the current view, or when a mail list or global search shares
        // the screen in dual pane.
        isVisible = state == NavigationState.MAILFOLDER
                || (state == NavigationState.MAILLIST && activity.isDualPaneAllowed())
                || (state == NavigationState.GLOBALSEARCH && activity.isDualPaneAllowed());

        // refresh actionbar components
        if (isVisible) {
            activity.forceNavContainer();
            activity.showAdContainer();
            activity.setTitle(currentFolder.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PARAMS_FOLDER, currentFolder);
        outState.putSerializable(PARAMS_PARENT, parentFolder);
        outState.putBoolean(PARAM_ACTIONMODE, isInActionMode);
    }

    private void initComponents() {
        mAdapter = new MailFolderAdapter(getActivity());
        // The adapter starts in edit mode when the fragment was created in action mode.
        mAdapter.setEditing(isInActionMode);

        mListView = (ListView) rootView.findViewById(R.id.folder_list);
        mListView.setAdapter(mAdapter);


        layout_noSubfolders = (LinearLayout) rootView.findViewById(R.id.layout_noSubfolders);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);

        int backgroundColor = ContextCompat.getColor(getActivity(), R.color.checkbox_background);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_folder_list_refresh);
        swipeRefreshLayout.setColorSchemeColors(backgroundColor, Color.WHITE, backgroundColor, Color.WHITE);
        background = (ImageView) rootView.findViewById(R.id.background);
        refreshSeperator = rootView.findViewById(R.id.refreshSeperator);

        no_subfolders = (TextView) rootView.findViewById(R.id.no_subfolders);
    }


    private void initActions() {
        mAdapter.setFolderDeleteListener(new MailFolderFragment.FolderDeleteListener() {
            public void onDeleteFolder(FolderObject deleteFolder) {
                // Deleting needs the server, so offline only the no-connection dialog is shown.
                if (!MailApp.isNetworkAvailable()) {
                    MailApp.showNoConnectionDialog(getActivity());
                    return;
                }
                deleteSubFolder(deleteFolder);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                try {
                    FolderObject selectFolder = mAdapter.getItem(position);
                    // The parent is looked up by global name among the folders currently held by
                    // the adapter.
                    FolderObject parentFolderObject = mAdapter.getFolderByGlobalName(selectFolder.getParent());
                    // Passing true opens the child straight in edit action mode, through the
                    // shared static flag.
                    MailSubFolderFragment newSubFolder = MailSubFolderFragment.newInstance(selectFolder, parentFolderObject, true);
                    String classname = newSubFolder.getClass().getName();
                    // Each child replaces this fragment in the navigation container and goes on
                    // the back stack, so Back climbs one level.
                    getFragmentManager().beginTransaction().replace(R.id.nav_container, newSubFolder, classname).addToBackStack(classname).commit();
                } catch (IllegalStateException ignore) {
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                if (!MailApp.isNetworkAvailable()) {
                    // Pulling to refresh while offline only stops the spinner; no request is sent.
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    return;
                }
                readSubFoldersFromApi();
            }
        });
    }

    private void initData(Bundle savedInstanceState) {
        readSubfolderCache();
        // A restored fragment with no refresh running reuses the static refresh time and skips the
        // request; a new fragment, or one restored mid-refresh, fetches again when online.
        if (savedInstanceState != null && !isRefreshing) {
            tv_date.setText(refreshDate);  // use refresh date from last refresh
        } else {
            if (MailApp.isNetworkAvailable()) {
                readSubFoldersFromApi();
            }
        }
    }


    /**
     * Shows the cached folders at once, before any API result arrives.
     */
    private void readSubfolderCache() {
        ArrayList<FolderObject> folders = MailFolderCache.read();
        showFolders(folders);
    }

    private void readSubFoldersFromApi() {
        // Show refresh indicator
        swipeRefreshLayout.post(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
            }
        });

        // Request folder from api
        AccountObject selectedAccount = AccountDetails.getSelectedAccount();
        // Without a selected account the request is still sent, with a null token bundle.
        TokenBundle tokenBundle = null;
        if (selectedAccount != null) {
            tokenBundle = selectedAccount.getTokenBundle();
        }
        ApiRequest folderRequest = new ApiRequest(Constants.MAIL_GET_FOLDERS_URL, tokenBundle);
        folderRequest.setOnResultListener(new ApiResultListener() {
            public void onSuccess(JsonElement result) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
                updateTime(System.currentTimeMillis());

                ArrayList<FolderObject> folderList = new ArrayList<>();
                // Every entry of customerFolders is built with the user-folder flag set to true;
                // null results from createFolder are skipped.
                JsonArray jsonArray = JsonHelper.getArray(result, "customerFolders");
                for (int i = 0; i < jsonArray.size(); i++) {
                    FolderObject globalFolderObject = createFolder(jsonArray.get(i), true);
                    if (globalFolderObject != null) {
                        folderList.add(globalFolderObject);
                    }
                }

                showFolders(folderList);
            }

            public void onApiError(JsonElement response) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
                ArrayList<FolderObject> emptyList = new ArrayList<>();
                // An API or network error empties the list, replacing the cached folders shown by
                // readSubfolderCache.
                showFolders(emptyList);
            }

            public void onNetworkError(IOException exception) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
                ArrayList<FolderObject> emptyList = new ArrayList<>();
                showFolders(emptyList);
            }
        });

        folderRequest.executeRequest();
    }

    /**
     * Keeps user folders at least one level deeper than currentFolder whose global name starts
     * with currentFolder's global name followed by a separator, and lowers each kept level by
     * currentFolder's level plus one, so direct children get level 0; setFolderLevel changes the
     * passed objects themselves. Example: current "INBOX.Work" at level 1 gives levelOfFolder 2,
     * and "INBOX.Work.Projects" at level 2 is kept at level 0, while "INBOX.Workshop" at level 1
     * fails the level test.
     */
    private void showFolders(ArrayList<FolderObject> folders) {
        String currentFolderGlobalName = currentFolder.getGlobalName();
        int levelOfFolder = currentFolder.getFolderLevel() + 1;

        ArrayList<FolderObject> webFolder = new ArrayList<>();
        for (FolderObject folder : folders) {

            if (!folder.isUserFolder()) {  // allow only user folders
                continue;
            }

            String folderGlobalName = folder.getGlobalName();
            int folderLevel = folder.getFolderLevel();
            boolean foundForderInLevel = folderLevel >= levelOfFolder; // check if child of current folder
            // The separator check stops names that only share a prefix, like "INBOX.Work" and
            // "INBOX.Workshop", from counting as children.
            boolean parentHasSameObjectName = folderGlobalName.startsWith(currentFolderGlobalName) && hasSeparatorAt(folder, currentFolderGlobalName.length()); // check if current folder is parent of subfolders
            boolean notSameFolder = !folder.equals(currentFolder);

            if (foundForderInLevel && parentHasSameObjectName && notSameFolder) {
                int decreaseParentLevel = folderLevel - levelOfFolder;
                folder.setFolderLevel(decreaseParentLevel);
                webFolder.add(folder);
            }
        }
        mAdapter.setFolders(webFolder);
        checkFolderCount();
    }

    /**
     * Compares the character at index with the folder's own separator, which is the character
     * right after its parent's name in its global name. Example: name "INBOX.Workshop", parent
     * "INBOX", index 10 gives 'h' against '.', so false; name "INBOX.Work.Projects", parent
     * "INBOX.Work", index 10 gives '.' against '.', so true. Returns false when there is no
     * parent, when the parent is not shorter than the name, or when index is past the end.
     */
    private static boolean hasSeparatorAt(FolderObject folder, int index) {
        String name = folder.getGlobalName();
        String parent = folder.getParent();
        if (parent == null || parent.length() >= name.length() || index >= name.length()) {
            return false;
        }
        return name.charAt(index) == name.charAt(parent.length());
    }

    private void checkFolderCount() {
        if (mAdapter.getCount() != 0) {
            layout_noSubfolders.setVisibility(View.GONE);
        } else {
            layout_noSubfolders.setVisibility(View.VISIBLE);
        }
    }

    private void updateTime(long updateTime) {
        Date upateDate = new Date(updateTime);
        String dateStr = MailApp.get(R.string.refresh_date, DateFormat.getDateInstance(DateFormat.MEDIUM).format(upateDate), DateFormat.getTimeInstance(DateFormat.MEDIUM).format(upateDate));
        // Also stored in the static field, so initData can show it after the fragment is
        // recreated.
        refreshDate = dateStr;
        tv_date.setText(dateStr);
    }

    private void deleteSubFolder(FolderObject selectedFolder) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(MailApp.get(R.string.folder_delete_progress));
        // The user cannot dismiss the dialog; each result callback cancels it instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // remote call to delete entire folder
        AccountObject selectedAccount = AccountDetails.getSelectedAccount();
        TokenBundle tokenBundle = null;
        if (selectedAccount != null) {
            tokenBundle = selectedAccount.getTokenBundle();
        }
        ApiRequest request = new ApiRequest(Constants.FOLDER_REMOVE, tokenBundle);
        // The server identifies the folder to remove by its global name.
        request.addParameter(MailSubFolderFragment.API_PARAM_FOLDER_NAME, selectedFolder.getGlobalName());
        request.setOnResultListener(new ApiResultListener() {
            public void onSuccess(final JsonElement response) {
                try {
                    // Any exception while closing the dialog is swallowed, so the result is still
                    // handled.
                    dialog.cancel();
                } catch (Exception ignore) {
                }

                // The result field decides between the success and error toast; the local cleanup
                // below runs only on success.
                String status = JsonHelper.getString(response, "result");
                if (status.equals("ok")) {
                    updateTime(System.currentTimeMillis());
                    MailApp.showToast(R.string.folder_delete_sucess);
                } else {
                    MailApp.showToast(R.string.folder_delete_error);
                    return;
                }

                // delete node and all dependig nodes locally
                ArrayList<FolderObject> deletedFolders = MailFolderCache.read();
                List<String> deletedFolderNames = new ArrayList<>();
                deletedFolderNames.add(selectedFolder.getGlobalName());

                for (FolderObject folderObject : deletedFolders) {
                    String parentName = folderObject.getParent();
                    boolean containsParent = deletedFolderNames.contains(parentName);
                    boolean hasChildren = folderObject.hasChildren();
                    boolean notContainingGlobal = !deletedFolderNames.contains(folderObject.getGlobalName());
                    boolean isUserFolder = folderObject.isUserFolder();
                    if (containsParent && hasChildren && notContainingGlobal && isUserFolder) {
                        deletedFolderNames.add(folderObject.getGlobalName());
                    }
                }

                // remove the collected folders and their children
                Iterator<FolderObject> iterator = deletedFolders.iterator();
                while (iterator.hasNext()) {
                    FolderObject deletedFolderObject = iterator.next();
                    boolean containsChildName = deletedFolderNames.contains(deletedFolderObject.getGlobalName());
                    boolean containsParent = deletedFolderNames.contains(deletedFolderObject.getParent());

                    if (containsChildName || containsParent) {
                        iterator.remove();
                        mAdapter.removeFolder(deletedFolderObject.getGlobalName());
                    }
                }

                // The cache is rewritten only after the server confirmed the delete with "ok".
                MailFolderCache.write(deletedFolders);  // update folder cache
            }

            public void onApiError(JsonElement response) {
                try {
                    dialog.cancel();
                } catch (Exception ignore) {
                }
                MailApp.showToast(R.string.folder_delete_error);
            }

            public void onNetworkError(IOException exception) {
                // A network error only closes the dialog; unlike an API error, no toast is shown.
                try {
                    dialog.cancel();
                } catch (Exception ignore) {
                }
            }
        });
        request.executeRequest();
    }

    /**
     * Returns null only for a null element; every field is read by its JSON key, and
     * onlyUserFolder is passed through to the FolderObject constructor.
     */
    private FolderObject createFolder(JsonElement element, boolean onlyUserFolder) {
        if (element == null) {
            return null;
        }

        String globalName = JsonHelper.getString(element, "globalName");
        String localName = JsonHelper.getString(element, "localName");
        String messageCount = JsonHelper.getString(element, "noOfMessages");
        String recent = JsonHelper.getString(element, "noOfRecent");
        String unseen = JsonHelper.getString(element, "noOfUnseen");
        String color = JsonHelper.getString(element, "color");
        boolean hasChildren = JsonHelper.getBoolean(element, "hasChildren");
        boolean isSelectable = JsonHelper.getBoolean(element, "isSelectable");
        return new FolderObject(globalName, localName, messageCount, recent, unseen, color, hasChildren, isSelectable, onlyUserFolder);
    }

    @Subscribe
    public void onColorworldChangedEvent(ColorWorldChangedEvent event) {
        setBackground();
    }

    private void setBackground() {
        // Reapplies the theme's background and text colours; it runs when the view is created and
        // again on every theme change event.
        background.setImageResource(ThemeManager.getBackgroundRessource());
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);

        tv_date.setTextColor(ThemeManager.getColor(getActivity(), R.attr.textColor));
        no_subfolders.setTextColor(ThemeManager.getColor(getActivity(), R.attr.lightTextColor));

        refreshSeperator.setBackgroundColor(ThemeManager.getColor(getActivity(), R.attr.separatorColor));
        // Rows are rebound so they are drawn again under the current theme.
        mAdapter.notifyDataSetChanged();
    }

    // ActionMode for edit-Mode in Folderlist.
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Sets the shared flag, so a saved or newly created subfolder fragment restores edit
            // mode.
            isInActionMode = true;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.message_am_sub, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // not used in this case
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            FragmentManager fm = getFragmentManager();
            String tag = EditFolderFragment.class.getName();
            EditFolderFragment df;
            switch (item.getItemId()) {
                case R.id.newFolder:
                    // Adds a folder under currentFolder; the editor replaces this fragment in the
                    // navigation container, and finishing the mode turns editing off through
                    // onDestroyActionMode.
                    df = EditFolderFragment.addSubFolder(currentFolder);
                    fm.beginTransaction().replace(R.id.nav_container, df, tag).addToBackStack(tag).commit();
                    mode.finish();
                    return true;
                case R.id.folderEdit:
                    // Editing also receives parentFolder, as set by newInstance or restored from
                    // saved state.
                    df = EditFolderFragment.editFolder(currentFolder, parentFolder);
                    fm.beginTransaction().replace(R.id.nav_container, df, tag).addToBackStack(tag).commit();
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        public void onDestroyActionMode(ActionMode mode) {
            // The mode can be started in onCreate, before onCreateView has built the adapter, so a
            // null adapter is skipped.
            if (mAdapter != null) {
                mAdapter.setEditing(false);
                mAdapter.notifyDataSetChanged();
            }
            isInActionMode = false;
        }
    };

    @Override
    public boolean isFragmentInNavigationContainer() {
        return true;
    }
}
