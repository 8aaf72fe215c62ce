/*
 * Fixed drawer indices for NavigationDrawerFragment: each constant is a section's index, one less
 * than its list position there, and NONE (-1) marks no section; the fragment's state-to-index
 * switch uses the same numbers.
 */
package de.pelraro.android.mailapp.navigation;

public class NavigationItems {

    public static final int MAILFOLDER_ITEM = 0;

    public static final int MAIL_ITEM = 1;

    public static final int SMS_ITEM = 2;

    public static final int FAX_ITEM = 3;

    public static final int POSTCARD_ITEM = 4;

    public static final int ADDRESSBOOK_ITEM = 5;

    public static final int CALENDAR_ITEM = 6;

    public static final int ONLINE_STORAGE_ITEM = 7;

    public static final int COLOR_WORLD_ITEM = 8;

    public static final int PIN_ITEM = 9;

    public static final int BALANCE_ITEM = 10;

    public static final int SETTINGS_ITEM = 11;

    public static final int INFO_ITEM = 12;

    public static final int NONE = -1;
}
