package de.pelraro.android.mailapp.mails.maildetails

import de.pelraro.android.mailapp.app.BaseViewModelFragment

/**
 * Base of the screens that show one article (a mail): a BaseViewModelFragment whose view is the
 * data binding of [createBinding].
 */
abstract class BaseShowArticleFragment<VIEW_STATE, NOTIFICATION> : BaseViewModelFragment<VIEW_STATE, NOTIFICATION>()
