package de.pelraro.android.mailapp.model

/**
 * What the mail list shows: the global uids of the folder (or search) in display order, the
 * headers loaded so far in that order, and when the list was last read from the server
 * (milliseconds; -1 = not yet, e.g. while only the cache is shown).
 */
data class MailListData(
    val globalUidList: List<String>,
    val mailHeaders: List<MailHeader>,
    val refreshDate: Long,
)
