package de.pelraro.android.mailapp.interfaces;

/**
 * The enum Navigation state.
 */
public enum NavigationState {

    /**
     * NavigationDrawerFragment.setSelectedIndex maps states without a drawer row, like this one,
     * to index 0.
     */
    MAILFOLDER,

    MAILLIST,

    MAILDETAILS,

    ADDRESSBOOK,

    CALENDAR,

    STORAGE,

    PINPROTECTION,

    /**
     * Define that the BalanceFragment is currently in view
     */
    BALANCE,

    /**
     * Define that the Settings is currently in view
     */
    SETTINGS,

    /**
     * Define that the InfoFragment is currrently in view
     */
    INFO,

    /**
     * Define that the AccountsFragment is currently in view
     */
    ACCOUNTS,

    /**
     * Define that user currently is creating a new mail, sms, postcard, fax
     * */
    NEW_ACTION ,

    /**
     * Counts as a sub-screen, so the drawer shows a back icon and locks closed.
     */
    GLOBALSEARCH


}
