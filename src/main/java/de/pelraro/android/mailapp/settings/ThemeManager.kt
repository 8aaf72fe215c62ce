package de.pelraro.android.mailapp.settings

import android.content.Context
import android.content.res.Resources
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account

/**
 * The colour themes of the older generation (key "<mailMd5>@theme"). A free-mail account may only
 * keep a free theme; the default theme is the only one the code names as free.
 * The older screens read their colours, buttons and icons from theme attributes (R.attr.textColor,
 * R.attr.icon_inbox, ...). The colour sets' own styles are not in the resources: every theme name
 * resolves to the default style ("defaultStyle").
 */
object ThemeManager {
    @JvmStatic
    fun isFreeTheme(theme: String?): Boolean = theme == "style_default"

    /** The style resource of a theme name. */
    @JvmStatic
    fun getStyle(theme: String?): Int = R.style.defaultStyle

    /** The stored theme name of an account, "style_default" without one. */
    @JvmStatic
    fun getCurrentStyleNameForAccount(account: Account?): String {
        val prefs = MailApp.getInstance().prefs
        return account?.let { prefs.getString(it.mailMd5 + "@theme", null) } ?: "style_default"
    }

    /** The background picture of a theme name. */
    @JvmStatic
    fun getBackgroundRessource(theme: String?): Int =
        getDrawableRessource(MailApp.getInstance().resources.newTheme().apply { applyStyle(getStyle(theme), true) }, R.attr.colorworld_background)

    /** The background picture of the selected account's theme. */
    @JvmStatic
    fun getBackgroundRessource(): Int = getBackgroundRessource(getCurrentStyleNameForAccount(AccountDetails.getSelectedAccount()))

    @JvmStatic
    fun getColor(context: Context, attr: Int): Int = getColor(context.theme, attr)

    @JvmStatic
    fun getColor(theme: Resources.Theme, attr: Int): Int {
        val a = theme.obtainStyledAttributes(intArrayOf(attr))
        try {
            return a.getColor(0, 0)
        } finally {
            a.recycle()
        }
    }

    @JvmStatic
    fun getDrawableRessource(context: Context, attr: Int): Int = getDrawableRessource(context.theme, attr)

    @JvmStatic
    fun getDrawableRessource(theme: Resources.Theme, attr: Int): Int {
        val a = theme.obtainStyledAttributes(intArrayOf(attr))
        try {
            return a.getResourceId(0, 0)
        } finally {
            a.recycle()
        }
    }
}
