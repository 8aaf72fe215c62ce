/*
 * Names the twelve selectable navigation drawer entries, one constant each.
 */
package de.pelraro.android.mailapp.navigation;

public enum NavigationDrawerItem {
    MAILS
    , NEWMAIL
    , NEWSMS
    , NEWFAX
    , NEWPOSTCARD
    , ADDRESSBOOK
    , CALENDAR
    , ONLINESTORAGE
    , COLORWORLD
    , PINPROTECTION
    , SETTINGS
    , INFO

}
