/*
 * Runs the left navigation drawer: it builds the drawer list and its adapter, ties the drawer to
 * the action bar through an ActionBarDrawerToggle, and passes item clicks to the hosting activity
 * through NavigationDrawerCallbacks after a short delay. The host must call setUp with its
 * DrawerLayout once the activity layout exists, because closeLeftDrawer, setHomebutton and
 * homeButtonClick use the drawer layout and drawer view that only setUp assigns. The toggle icon
 * switches between a menu icon and a back arrow from MainActivity's static visibility flags and
 * navigation state, and the drawer is locked closed while the arrow shows. The selected section
 * lives in mCurrentSelectedIndex and survives recreation through the saved-state bundle.
 */
package de.pelraro.android.mailapp.navigation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.lifecycle.ViewModelProvider;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.AccountFragment;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.events.ColorWorldChangedEvent;
import de.pelraro.android.mailapp.events.UpdateNavigationListEvent;
import de.pelraro.android.mailapp.interfaces.NavigationDrawerCallbacks;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.model.FolderObject;
import de.pelraro.android.mailapp.settings.ThemeManager;
import de.pelraro.android.mailapp.viewmodel.MainViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavigationDrawerFragment extends Fragment implements
        AdapterView.OnItemClickListener  {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * Drawer index of the current section, matching the NavigationItems constants; -1 until
     * onCreateView restores it or sets 0. List positions are one higher than this index, as
     * onItemClick subtracts one from pos.
     */
    private int mCurrentSelectedIndex = -1;
    /**
     * The drawer child view looked up in setUp; every open, close, lock and visibility check on
     * the left drawer uses it.
     */
    private View leftDrawer;
    private AbstractNavigationAdapter adapter;
    /**
     * Scrim colors parsed once in onCreate; onDrawerSlide picks between them on every slide step.
     */
    private int transparentColor;
    private int darkColor;
    private FrameLayout fl_multi_account;
    private ImageView background, logo;
    /**
     * View model shared with the activity; its updateUnseenMails hook points back at this
     * fragment.
     */
    private MainViewModel mvm;

    public NavigationDrawerFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ARGB strings: alpha 00 is fully transparent, alpha 99 (153 of 255, about 60 percent)
        // darkens the content behind the open drawer.
        transparentColor = Color.parseColor("#00000000");
        darkColor = Color.parseColor("#99000000");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the home button would never reach homeButtonClick.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        MainActivity activity = (MainActivity) getActivity();
        // Scoped to the activity, so the activity and its other fragments get this same
        // MainViewModel instance; setting the hook lets that shared model push unseen counts into
        // this drawer's adapter.
        mvm = new ViewModelProvider(activity).get(MainViewModel.class);
        mvm.updateUnseenMails = this::updateUnseenMails;

        background = (ImageView)view.findViewById(R.id.background);
        fl_multi_account = (FrameLayout)view.findViewById(R.id.fl_multi_account);
        logo = (ImageView)view.findViewById(R.id.navigation_drawer_logo);
        mDrawerListView = (ListView) view.findViewById(R.id.navigation_drawer_list);
        mDrawerListView.setOnItemClickListener(this);

        // If building the adapter with the themed item layout throws, the default item layout is
        // used instead.
        try {
            adapter = new NavigationDrawerAdapter(activity, R.layout.navigation_drawer_item);
        }
        catch(Exception e){
            adapter = new NavigationDrawerAdapter(activity, R.layout.navigation_drawer_item_default);
        }

        // After recreation the index saved in onSaveInstanceState is restored; on first creation
        // the first section, index 0, is selected.
        if (savedInstanceState != null) {
            mCurrentSelectedIndex = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        } else {
            mCurrentSelectedIndex = 0;
            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(0, true);
            }
            if (adapter != null) {
                adapter.setSelectedIndex(0);
            }
        }
        mDrawerListView.setAdapter(adapter);

        // Checks the list position one past the index, matching the pos - 1 shift in onItemClick;
        // for index 0 that is position 1.
        mDrawerListView.setItemChecked(mCurrentSelectedIndex + 1, true);
        adapter.setSelectedIndex(mCurrentSelectedIndex);

        TextView accountEdit = (TextView)view.findViewById(R.id.tv_account_edit);

        // Edit link: sets the ACCOUNTS state, closes the drawer only if setUp has run, clears the
        // back stack, then shows a new AccountFragment in the main container, tagged with its
        // class name.
        accountEdit.setOnClickListener(v -> {

            MainActivity.setNavigationState(NavigationState.ACCOUNTS);

            if (mDrawerLayout != null) {
                closeLeftDrawer();
            }

            FragmentManager fm = activity.getSupportFragmentManager();
            // A null name with INCLUSIVE pops every entry synchronously, so the replace below
            // starts from an empty back stack instead of stacking on the previous screen.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            AccountFragment fr = AccountFragment.Companion.newInstance();

            String fragmentName = fr.getClass().getName();

            FragmentTransaction fmTransaction = fm.beginTransaction();
            fmTransaction.replace(R.id.main_container, fr, fragmentName).commit();
        });

        // Registered here and unregistered in onDestroyView, so the subscriber methods only run
        // while the views they touch exist.
        EventBus.getDefault().register(this);

        // Must follow the view lookups and adapter creation above, since setBackground uses the
        // image views, the frame and the adapter.
        setBackground();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * False before setUp, because the drawer layout is still null then.
     */
    public boolean isLeftDrawerOpen(){

        if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(leftDrawer))
            return true;
        else
            return false;

    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(DrawerLayout drawerLayout) {
        // Looked up on the activity rather than this fragment's view, so the activity's layout
        // containing the drawer must already be set.
        leftDrawer = getActivity().findViewById(R.id.navigation_drawer);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        setDrawerToggle(R.drawable.ic_menu, true);
    }

    /**
     * Builds a new toggle with the given icon replacing the up caret and installs it as the drawer
     * listener; each call replaces the previous toggle, which is how setHomebutton swaps between
     * menu and back icons.
     */
    private void setDrawerToggle(int resourceRessource, boolean onCreate) {

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                resourceRessource,                /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // The scrim is dark only while the left drawer is at least partly visible;
                // otherwise it is transparent and content behind stays undimmed.
                if(mDrawerLayout.isDrawerVisible(leftDrawer)){
                    mDrawerLayout.setScrimColor(darkColor);
                }
                else{
                    mDrawerLayout.setScrimColor(transparentColor);
                }

                // mCallbacks is null after onDetach, so the forward is skipped then.
                if (mCallbacks != null) {
                    mCallbacks.onDrawerSlide(drawerView, slideOffset);
                }
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

                 super.onDrawerStateChanged(newState);

                 // When a drag starts or the drawer settles open or closed, the soft keyboard is
                 // hidden using the focused view's window token; the checks skip this when the
                 // fragment has no activity or nothing has focus.
                 if(newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING){
                     if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                         InputMethodManager inputMethodManager =
                                 (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                         inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                     }
                 }

            }

        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());

        // The drawer layout holds a single listener here, so the latest toggle receives the
        // drawer's slide, open, close and state events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationDrawerCallbacks; otherwise attaching fails
        // with a ClassCastException with a clearer message.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Needs setUp first, since both the drawer layout and the drawer view come from there.
     */
    public void closeLeftDrawer(){
        mDrawerLayout.closeDrawer(leftDrawer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so slide and selection events are not passed to an activity the fragment has
        // left.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView on recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedIndex);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if(mDrawerToggle!= null)
            mDrawerToggle.onConfigurationChanged(newConfig);

    }

    /*
    set Homebutton
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Each menu rebuild re-evaluates the home icon, so a screen change that invalidates the
        // options menu also switches between menu icon and back arrow.
        setHomebutton();

        // While the drawer is open, the screen's own menu items are cleared and the global menu is
        // shown with the title.
        if (mDrawerLayout != null && isLeftDrawerOpen()) {
            menu.clear();
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * With the back arrow the drawer is locked closed so it cannot be swiped open; with the menu
     * icon it is unlocked. Needs setUp first.
     */
    public void setHomebutton(){

        if (showBackIcon()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
            setDrawerToggle(R.drawable.ic_navigation_previous_item, false);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);

            setDrawerToggle(R.drawable.ic_menu, false);
        }

    }

    /**
     * True if any of MainActivity's static sub-screen flags is set, or the state is MAILDETAILS,
     * GLOBALSEARCH, or MAILLIST without dual pane. Example: MAILLIST in single pane gives true and
     * a back arrow; the same state with dual pane allowed and every flag false gives false and the
     * menu icon.
     */
    private boolean showBackIcon(){

        MainActivity mainActivity = ((MainActivity) getActivity());

        boolean newMailVisible = MainActivity.newMailVisible;
        boolean newSMSVisible = MainActivity.newSMSVisible;
        boolean newFaxVisible = MainActivity.newFaxVisible;
        boolean newPostcardVisible = MainActivity.newPostcardVisible;
        boolean accountsVisible = MainActivity.accountsVisible;
        boolean onlineStorageFilesVisible = MainActivity.onlineStorageFilesVisible;
        boolean onlineStorageMetaVisible = MainActivity.onlineStorageMetaVisible;
        boolean contactDetailsVisible = MainActivity.contactDetailsVisible;
        boolean contactEditVisible = MainActivity.contactEditVisible;
        boolean mailDetailsVisible = MainActivity.getNavigationState() == NavigationState.MAILDETAILS;
        boolean mailListVisible = MainActivity.getNavigationState() == NavigationState.MAILLIST && !mainActivity.isDualPaneAllowed();
        boolean globalSearchActive =  MainActivity.getNavigationState() == NavigationState.GLOBALSEARCH;
        boolean folderEditActive = MainActivity.folderEditVisible;

        boolean calendarEventListVisible = MainActivity.calendarEventListVisible;
        boolean calendarEventEditVisible = MainActivity.calendarEventEditVisible;
        boolean calendraEventDetailVisible = MainActivity.calendarEventDetailVisible;

        boolean infoDetailVisible = MainActivity.infoDetailVisible;
        boolean settingsDetailVisible = MainActivity.settingsDetailVisible;

        if (newMailVisible || globalSearchActive || mailListVisible || mailDetailsVisible || newSMSVisible || newFaxVisible
                || newPostcardVisible || accountsVisible || onlineStorageFilesVisible
                || onlineStorageMetaVisible || contactDetailsVisible || contactEditVisible || folderEditActive || calendarEventListVisible || calendarEventEditVisible || calendraEventDetailVisible || infoDetailVisible || settingsDetailVisible){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        if (item != null) {
            // Toggle the nav drawer via the drawer toggle when the Back navigation item is selected
            // and drawer toggle is enabled.
            if (item.getItemId() == android.R.id.home && mDrawerToggle.isDrawerIndicatorEnabled()) {
                handled = homeButtonClick();
            }
        }
        // The superclass is only consulted when this fragment did not handle the item.
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * On a sub-screen the home button acts as back; otherwise it opens or closes the start drawer.
     * Always reports the click as handled.
     */
    public boolean homeButtonClick(){

        if (showBackIcon()) {
            getActivity().onBackPressed();
        } else {
            if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
        return true;

    }

    /**
     * Shows the title and standard navigation mode while the global menu is up.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Returns the {@link android.app.ActionBar} to use with this navigation drawer.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    public int getSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    /**
     * Reached through the view model's hook. folderObject must not be null, since it is read for
     * the log line and the count; the adapter receives the account id and the folder's unseen
     * count.
     */
    public void updateUnseenMails(String accountId, FolderObject folderObject){

        FolderObject folder = folderObject;

        Log.d(this.getClass().getName(), "FolderRequestDebug updateUnseenMails: " + accountId + " " + folder.getName() + " " +  folder.getUnseenMessagesCount());

        adapter.updateUnseenMails(accountId, folder.getUnseenMessagesCount());

    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void notifyAdapter(){

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Maps a navigation state to its drawer index, matching NavigationItems: ADDRESSBOOK 5 through
     * INFO 12. States without a case, such as MAILFOLDER, MAILLIST or ACCOUNTS, fall to 0.
     * Example: SETTINGS stores 11 and the adapter highlights that row. The list view's checked
     * position is not changed here.
     */
    public void setSelectedIndex(NavigationState state){

        int listItem = 0;

        switch (state){

            case ADDRESSBOOK:
                listItem = 5;
                break;
            case CALENDAR:
                listItem = 6;
                break;
            case STORAGE:
                listItem = 7;
                break;
            case PINPROTECTION:
                listItem = 9;
                break;
            case BALANCE:
                listItem = 10;
                break;
            case SETTINGS:
                listItem = 11;
                break;
            case INFO:
                listItem = 12;
                break;
        }

        mCurrentSelectedIndex = listItem;

        if (adapter!= null) {
            adapter.setSelectedIndex(listItem);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int pos, long id) {

        // List positions are one ahead of drawer indices, so position 1 maps to index 0,
        // MAILFOLDER_ITEM.
        final int adj_index = pos - 1;

        // Color world and balance need a connection; without one a dialog is shown, the drawer
        // stays open and the selection is unchanged.
        if ((!MailApp.isNetworkAvailable()) && (adj_index == NavigationItems.COLOR_WORLD_ITEM || adj_index == NavigationItems.BALANCE_ITEM)) {

            MailApp.showNoConnectionDialog(getActivity());

            return;
        }

        closeLeftDrawer();

        // Stops if the fragment is no longer attached, so no switch is scheduled.
        if (!isAdded()) {
            return;
        }

        // Runs 170 ms later, after the drawer has begun closing; the Handler posts to the looper
        // of the thread that handles the click.
        Handler wait = new Handler();
        wait.postDelayed(() -> {

            // Tapping the folder item while it is already current pops the whole back stack
            // instead of reselecting.
            if (mCurrentSelectedIndex == 0 && adj_index == 0) {

                MainActivity a = (MainActivity) getActivity();
                if (a == null) {
                    return;
                }

                a.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
            // Tapping any other current item does nothing.
            if (mCurrentSelectedIndex == adj_index) {
                return;
            }

            // The color world index is not kept as the selection, so the previous section stays
            // recorded, though the callback below still receives 8.
            if (adj_index != NavigationItems.COLOR_WORLD_ITEM) {
                mCurrentSelectedIndex = adj_index;
            }

            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(pos, true);
            }

            // The callback receives the drawer index, not the list position.
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(adj_index);
            }


        }, 170);

    }

    /**
     * Applies theme images for the selected account's style: the background cropped to fill, then
     * the header background and logo from theme attributes, then redraws the rows so the adapter
     * can pick up the theme.
     */
    private void setBackground(){

        String style = ThemeManager.getCurrentStyleNameForAccount(AccountDetails.getSelectedAccount());

        background.setImageResource(ThemeManager.getBackgroundRessource(style));
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);

        fl_multi_account.setBackgroundResource(ThemeManager.getDrawableRessource(getActivity(), R.attr.menuNavbarBackground));


        logo.setImageResource(ThemeManager.getDrawableRessource(getActivity(), R.attr.navigationSmallLogo));

        adapter.notifyDataSetChanged();

    }


    @Subscribe
    public void onColorworldChangedEvent(ColorWorldChangedEvent event) {

        // Reapplies the background, header and logo for the new theme.
        setBackground();

    }

    @Subscribe
    public void onUpdateNavigationListEvent(UpdateNavigationListEvent event) {

        // invalidateViews redraws the visible rows without telling the adapter its data changed.
        if(this.mDrawerListView != null){
            mDrawerListView.invalidateViews();
        }

    }


}
