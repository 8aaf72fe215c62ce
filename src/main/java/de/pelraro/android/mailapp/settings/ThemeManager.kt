package de.pelraro.android.mailapp.settings

/**
 * The colour themes of the older generation (key "<mailMd5>@theme"). A free-mail account may only
 * keep a free theme; the default theme is the only one the code names as free.
 */
object ThemeManager {
    @JvmStatic
    fun isFreeTheme(theme: String?): Boolean = theme == "style_default"
}
