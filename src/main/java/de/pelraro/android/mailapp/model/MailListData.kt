package de.pelraro.android.mailapp.model

/** A folder's mail list: the global uids in display order, the headers loaded so far, the refresh time (-1 unknown). */
data class MailListData(
    val globalUidList: List<String>,
    val mailHeaders: List<MailHeader>,
    val refreshDate: Long,
)
