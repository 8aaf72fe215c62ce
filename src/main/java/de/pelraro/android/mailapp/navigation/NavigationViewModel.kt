package de.pelraro.android.mailapp.navigation

import android.app.Application
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.interfaces.Action
import de.pelraro.android.mailapp.share.ShareDataType

class NavigationViewModel(app: Application) : AndroidViewModel(app) {
    // DrawerToggle
    lateinit var mDrawerToggle: ActionBarDrawerToggle

    // close drawers
    lateinit var closeLeftDrawer: Action
    lateinit var closeRightDrawer: Action

    // invalidate option menu
    lateinit var invalidateOptionsMenu: Action

    // drawer status
    var leftDrawerOpen = false
    @JvmField
    var rightDrawerOpen = false

    // show/hide back button
    var showBack = false

    // software keyboard status
    var keyboardVisible = false

    // boolean indicating if dual pane is allowed by the resources
    @JvmField
    var dualPaneAllowed = false

    // split view divider position
    @JvmField
    var splitViewDividerPosition: ObservableFloat

    fun showDetailView() {
        // Dual pane puts the divider at 0.3f. Without it the divider stays at 1f, the same value
        // hideDetailView sets.
        if (dualPaneAllowed) {
            splitViewDividerPosition.set(0.3f)
        } else {
            splitViewDividerPosition.set(1f)
        }
    }

    fun hideDetailView() {
        splitViewDividerPosition.set(1f)
    }

    lateinit var setLeftDrawerLocked: (Boolean) -> Unit

    init {
        dualPaneAllowed = app.resources.getBoolean(R.bool.dualPaneMail)
        splitViewDividerPosition = ObservableFloat()
    }

    // true if the back arrow is shown instead of the drawer indicator
    fun showBackIcon(): Boolean = !mDrawerToggle.isDrawerIndicatorEnabled

    // load contacts
    lateinit var loadContactsData: Action

    // current title
    @JvmField
    var title = ObservableField("")

    // current subtitle
    @JvmField
    var subtitle = ObservableField("")

    /**
     * set title to display it in the toolbar
     * @param title title to display
     */
    fun setTitle(title: String) {
        this.title.set(title)
    }

    fun setCurrentMailTitleVisible() {
        // With no selected account the subtitle keeps its previous value.
        AccountDetails.getSelectedAccount()?.let {
            val email = it.email
            subtitle.set(email)
        }
    }

    fun setCurrentMailTitleInvisible() {
        subtitle.set("")
    }

    var shareType: ShareDataType? = null

    // flavour flags
    var mailFr = app.resources.getBoolean(R.bool.mail_fr)
    var mailCoUk = app.resources.getBoolean(R.bool.mail_co_uk)
    var mailCh = app.resources.getBoolean(R.bool.mail_ch)

    // fragment manager
    lateinit var fm: FragmentManager

    var initialized = false

    /** used to handle share datas */
    var shareFilePaths = ArrayList<String>()
    var shareText = ""

    /**
     * Must stay below the first init block. Kotlin runs init blocks in source order, and
     * showDetailView reads dualPaneAllowed and splitViewDividerPosition, which that block assigns.
     */
    init {
        showDetailView()
    }

    /**
     * show the back arrow instead of the drawer indicator and lock the left drawer
     */
    fun showBackIconInToolbar(show: Boolean) {
        // Uses setLeftDrawerLocked and mDrawerToggle, so both must be assigned first or the
        // lateinit access throws. show = true locks the left drawer and hides the drawer
        // indicator.
        showBack = show
        setLeftDrawerLocked(show)
        mDrawerToggle.isDrawerIndicatorEnabled = !show
    }
}
