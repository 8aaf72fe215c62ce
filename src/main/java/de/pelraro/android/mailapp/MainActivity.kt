/*
 * Hosts the app's navigation graph and wraps it with a PIN and biometric lock, theme switching,
 * ads, push setup and dialogs for server-side notifications. onCreate installs the splash screen,
 * obtains the view models, builds the PIN overlay, then picks the graph's start destination from
 * the launch intent and the logged-in account. onPostCreate registers for preference changes and
 * binds the PGP service. Each onResume asks InputPinViewModel whether to lock; if so it hides
 * rootLayout behind full-screen mode until onAuthorized restores it. Every startActivity variant
 * pauses the lock first, and the observers in observeViewState turn view state, titles and
 * notifications into UI.
 */
package de.pelraro.android.mailapp

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode
import androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreen.KeepOnScreenCondition
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.setupWithNavController
import com.ogury.ed.OguryThumbnailAd
import com.ogury.ed.OguryThumbnailGravity
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.ActivityMainBinding
import de.pelraro.android.mailapp.databinding.DialogFabBinding
import de.pelraro.android.mailapp.interfaces.NavigationState
import de.pelraro.android.mailapp.mails.maildetails.PGP
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.nav.DestinationMapper
import de.pelraro.android.mailapp.nav.NavigationLogger
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.settings.MainNotification
import de.pelraro.android.mailapp.settings.PinNotifications
import de.pelraro.android.mailapp.share.ShareFragmentArgs
import de.pelraro.android.mailapp.utilities.DialogHelper
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.AdViewModel
import de.pelraro.android.mailapp.viewmodel.ContactsViewModel
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel.AuthorizationListener
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import de.pelraro.android.mailapp.viewmodel.MainViewModel
import de.pelraro.android.mailapp.viewstate.MainViewState
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements three callbacks: shouldKeepOnScreen for the splash screen, onSharedPreferenceChanged
 * for theme keys and onAuthorized for the PIN view model. The injected accountRepository is
 * available once super.onCreate has run, so checkTheme can use it from setupNavigation.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), OnSharedPreferenceChangeListener, KeepOnScreenCondition,
  AuthorizationListener {

  /**
   * Assigned by setContentView in onCreate; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var binding: ActivityMainBinding
  lateinit var vm: MainViewModel
  private lateinit var adVm: AdViewModel
  /**
   * Assigned inside setupPinProtection, not alongside the other view models, so onResume, recreate
   * and onStop rely on onCreate having reached that call.
   */
  lateinit var inputPinViewModel: InputPinViewModel
  lateinit var contactsVm: ContactsViewModel
  private lateinit var mailViewModel: MailViewModel
  /**
   * Built once in setupPinProtection and reused each time a PinStartBiometricPromptNotification
   * arrives.
   */
  private lateinit var biometricPrompt: BiometricPrompt
  private lateinit var promptInfo: PromptInfo

  @Inject
  lateinit var accountRepository: AccountRepository

  /**
   * The lazy wrappers let the mapper be built as a field initializer, before onCreate;
   * binding.navView is only read when the mapper first needs it, which is after setContentView.
   */
  val destinationMapper = DestinationMapper(
    lazy { binding.navView },
    lazy { this@MainActivity }
  )

  /**
   * Result launchers must be registered before the activity is started, which field initialization
   * guarantees. Granted or refused, the answer is stored through setPushAllowed.
   */
  val requestPermissionLauncher = registerForActivityResult(RequestPermission()) { isGranted: Boolean ->
    MailApp.instance.setPushAllowed(isGranted)
  }

  /**
   * A refusal does nothing; Android contacts load only when the permission is granted.
   */
  val requestContactsPermissionLauncher = registerForActivityResult(RequestPermission()) { isGranted: Boolean ->
    if (isGranted) {
      contactsVm.loadAndroidContacts()
    }
  }

  /**
   * Registered only while the lock is shown. Back then removes the callback and sends the whole
   * task to the background, so the content under the PIN overlay is never revealed. The next
   * onResume adds it again if the lock is needed.
   */
  val onPinProtectionBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      remove()
      moveTaskToBack(true)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The splash stays visible while shouldKeepOnScreen returns true; setupNavigation clears that
    // flag in the logged-in branch.
    installSplashScreen()
      .setKeepOnScreenCondition(this)

    // Providers scoped to this activity return the same instances after a configuration change, so
    // view-model state survives rotation and recreate().
    contactsVm = ViewModelProvider(this)[ContactsViewModel::class.java]
    vm = ViewModelProvider(this)[MainViewModel::class.java]
    adVm = ViewModelProvider(this)[AdViewModel::class.java]
    mailViewModel = ViewModelProvider(this)[MailViewModel::class.java]
    lifecycleLog("onCreate", savedInstanceState)
    // The helper holds the activity only weakly, so the app-wide holder does not keep a destroyed
    // activity alive; every onCreate, including after recreate(), installs a fresh one.
    MailApp.setDialogHelper(DialogHelper(WeakReference(this)))
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
    // Must follow setContentView because it binds pinLayout, and must run before onResume uses
    // inputPinViewModel.
    setupPinProtection()
    binding.fabMenu.setSafeOnClickListener {
      onFabClicked()
    }
    setupNavigation(savedInstanceState)
    observeViewState()
  }

  override fun recreate() {
    super.recreate()
    // Runs on the outgoing instance, but the view model survives recreation. The lock is paused
    // only if the startup lock was already shown, so a theme-triggered recreate does not ask for
    // the PIN a second time.
    inputPinViewModel.setPinProtectionPaused(inputPinViewModel.getStartupPinProtectionShown(), "recreate")
    lifecycleLog("recreate")
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    lifecycleLog("onPostCreate", savedInstanceState)
    // Runs after onCreate completes, so adVm and vm exist when the ad callbacks are installed.
    initMailStuff()
  }

  override fun onStart() {
    lifecycleLog("onStart")
    super.onStart()
    vm.appStart()
  }

  override fun onResume() {
    lifecycleLog("onResume")
    super.onResume()
    // The lambda runs only when the view model decides the lock is needed. It marks the startup
    // lock as shown and adds the back callback tied to this lifecycle, which removes it on
    // destroy. It then switches to full screen and hides rootLayout; onAuthorized reverses these
    // steps.
    inputPinViewModel.onEnterCheck {
      inputPinViewModel.setStartupPinProtectionShown(true)
      onBackPressedDispatcher.addCallback(this, onPinProtectionBackPressedCallback)
      window.addFlags(FLAG_FULLSCREEN)
      binding.rootLayout.visibility = View.GONE
    }
    // With no selected account, ads are not resumed and notifications are left alone. Otherwise
    // all notifications this app posted are cancelled, since the user is now looking at the app.
    vm.getSelectedAccount()?.let {
      adVm.onResume(it)
      (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
    vm.checkAppVersion(this)
  }

  override fun onStop() {
    super.onStop()
    // Only for configuration changes such as rotation. If rootLayout is visible (unlocked), true
    // is passed so the recreated activity does not lock again. If it is GONE (locked), false keeps
    // the lock in place after recreation.
    if (isChangingConfigurations) {
      inputPinViewModel.setPinProtectionPaused(binding.rootLayout.visibility != View.GONE, "Changing Configuration")
      vm.appStopped = isChangingConfigurations
    }
  }

  override fun onDestroy() {
    lifecycleLog("onDestroy")
    super.onDestroy()
    // Pairs with the bind in initMailStuff. It runs on every destroy, configuration changes
    // included, and the next onPostCreate binds again.
    PGP.unbindFromPGPservice()
  }

  override fun shouldKeepOnScreen(): Boolean {
    // Precondition: viewState must already hold a value when the splash screen first asks, or the
    // !! throws.
    return vm.viewState.value!!.shouldKeepSplashOnScreen
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    lifecycleLog("onNewIntent")
    // Unlike setupNavigation, the graph is not rebuilt. An account with tokens gets the startup
    // navigation for the new intent; anything else, including a null result, goes to login.
    val switchLoginAccount = vm.switchLogin(intent)
    if (switchLoginAccount != null && switchLoginAccount.hasTokens()) {
      // already logged in
      destinationMapper.navigateStartUp(switchLoginAccount, intent, mailViewModel, vm::showError)
    } else {
      // need to login (show login screen)
      gotoLogin("no account or tokens")
    }
  }

  /** The action bar's back arrow (shown where a screen's title asks for it). */
  override fun onSupportNavigateUp(): Boolean {
    // Returning true marks the up action as handled after the mapper has navigated back.
    destinationMapper.navigateTo(PresentationDestination.Back)
    return true
  }

  /**
   * Called after biometric success, after PinCorrectNotification, and by InputPinViewModel through
   * the listener set in setupPinProtection.
   */
  override fun onAuthorized() {
    onPinProtectionBackPressedCallback.remove()
    window.clearFlags(FLAG_FULLSCREEN)
    binding.rootLayout.visibility = View.VISIBLE
  }

  override fun startActivity(intent: Intent?) {
    lifecycleLog("startActivity")
    // Pausing before the launch means that coming back from the other app does not count as
    // re-entering, so onResume's check does not lock.
    inputPinViewModel.setPinProtectionPaused(true, "startActivity")
    vm.intentStarted = true
    super.startActivity(intent)
  }

  override fun startActivity(intent: Intent?, options: Bundle?) {
    lifecycleLog("startActivity")
    inputPinViewModel.setPinProtectionPaused(true, "startActivity")
    vm.intentStarted = true
    super.startActivity(intent, options)
  }

  @Deprecated(
    "This method has been deprecated in favor of using the Activity Result API\n      which brings increased type safety via an {@link ActivityResultContract} and the prebuilt\n      contracts for common intents available in\n      {@link androidx.activity.result.contract.ActivityResultContracts}, provides hooks for\n      testing, and allow receiving results in separate, testable classes independent from your\n      activity. Use\n      {@link #registerForActivityResult(ActivityResultContract, ActivityResultCallback)}\n      passing in a {@link StartActivityForResult} object for the {@link ActivityResultContract}."
  )
  override fun startActivityForResult(intent: Intent, requestCode: Int) {
    lifecycleLog("startActivityForResult")
    inputPinViewModel.setPinProtectionPaused(true, "startActivity")
    vm.intentStarted = true
    super.startActivityForResult(intent, requestCode)
  }

  @Deprecated(
    "This method has been deprecated in favor of using the Activity Result API\n      which brings increased type safety via an {@link ActivityResultContract} and the prebuilt\n      contracts for common intents available in\n      {@link androidx.activity.result.contract.ActivityResultContracts}, provides hooks for\n      testing, and allow receiving results in separate, testable classes independent from your\n      activity. Use\n      {@link #registerForActivityResult(ActivityResultContract, ActivityResultCallback)}\n      passing in a {@link StartActivityForResult} object for the {@link ActivityResultContract}."
  )
  override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
    lifecycleLog("startActivityForResult")
    inputPinViewModel.setPinProtectionPaused(true, "startActivity")
    vm.intentStarted = true
    // On the platform Activity the other start overloads route through this three-argument method,
    // so a failed launch from any of them reaches this catch. The pause is undone, then the
    // exception is rethrown so the caller still sees it.
    try {
      super.startActivityForResult(intent, requestCode, options)
    } catch (e: ActivityNotFoundException) {
      // No app was opened, so the next return to the app is checked again.
      inputPinViewModel.setPinProtectionPaused(false, "startActivity failed")
      throw e
    }
  }

  private fun setupNavigation(savedInstanceState: Bundle?) {
    val navController = destinationMapper.getNavController()
    // The graph is inflated in code so its start destination can be chosen before setGraph.
    val graph = navController.navInflater.inflate(R.navigation.nav_graph)

    val intent = intent
    val switchLoginAccount = vm.switchLogin(intent)
    // Three cases. A share intent opens shareFragment with arguments read from the intent. An
    // account with tokens starts at the folder list. Otherwise the login screen starts with the
    // launch intent stored under "intent", so it can be handled after login.
    if (destinationMapper.isShareAction(intent)) {
      // receiving mail from other app
      val bundle = ShareFragmentArgs(intent).toBundle()
      graph.setStartDestination(R.id.shareFragment)
      navController.setGraph(graph, bundle)
    } else if (switchLoginAccount != null && switchLoginAccount.hasTokens()) {
      // already logged in
      checkTheme("MainActivity::onCreate")
      initAds(switchLoginAccount)
      graph.setStartDestination(R.id.nav_fragment_mail_folders)
      navController.setGraph(graph, null)
      // Only this branch releases the splash screen set up in onCreate.
      vm.shouldKeepSplashOnScreen = false
      // On restore the back stack already holds the screens, so the startup navigation runs only
      // on a fresh start.
      if (savedInstanceState == null) {
        destinationMapper.navigateStartUp(switchLoginAccount, intent, mailViewModel, vm::showError)
      }
    } else {
      // need to login (show login screen)
      val data = Bundle()
      data.putParcelable("intent", getIntent())
      graph.setStartDestination(R.id.nav_fragment_login)
      navController.setGraph(graph, data)
    }
    // Runs after the graph is set, so onboarding opens on top of whichever start destination was
    // chosen.
    if (vm.shouldShowBoarding()) {
      destinationMapper.navigateTo(PresentationDestination.Onboarding)
    }
    navController.addOnDestinationChangedListener { _: NavController, destination: NavDestination, _: Bundle? ->
      NavigationLogger.navigate("MainActivity", navController, destination)
    }
    // The listener set on the next line replaces the one installed here, so tab selection goes
    // through destinationMapper while back-stack changes still update the checked tab.
    binding.navView.setupWithNavController(navController)
    binding.navView.setOnItemSelectedListener { item: MenuItem ->
      item.isChecked = true
      // With no selected account the && short-circuits: onNavDestinationSelected is not called and
      // false is returned.
      vm.getSelectedAccount() != null && destinationMapper.onNavDestinationSelected(item.itemId)
    }
    binding.navView.setOnItemReselectedListener { item: MenuItem ->
      destinationMapper.onNavDestinationReselected(item)
    }
  }

  private fun onFabClicked() {
    // The menu does nothing until an account is selected.
    if (vm.getSelectedAccount() == null) {
      return
    }
    val builder = AlertDialog.Builder(this)
    val inflater = LayoutInflater.from(this)

    val dialogBinding = DialogFabBinding.inflate(inflater, null, false)
    builder.setView(dialogBinding.root)
    val dialog = builder.create()
    // The window changes come after show() because the dialog applies its own layout while
    // showing, which would replace a size set earlier.
    dialog.show()

    // Custom window mit FAB ausrichten
    val window = dialog.window
    window?.setBackgroundDrawable(ColorDrawable(0))
    val params = window?.attributes
    // Anchoring at bottom-end puts the menu beside the FAB, and clearing FLAG_DIM_BEHIND leaves
    // the screen behind it undimmed.
    params?.gravity = Gravity.BOTTOM or Gravity.END
    window?.attributes = params
    window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    // Breite und Höhe in DP umrechnen
    val widthPx = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      320f, // gewünschte Breite in DP
      resources.displayMetrics
    )
    val heightPx = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      250f, // gewünschte Höhe in DP (optional)
      resources.displayMetrics
    )
    window?.setLayout(widthPx.toInt(), heightPx.toInt())

    // A tap outside the buttons, on the dialog's root, closes the menu.
    dialogBinding.root.setSafeOnClickListener { dialog.dismiss() }

    // Hidden-feature flags remove buttons entirely; a visible fax button still checks
    // isFaxPossible when tapped.
    dialogBinding.btnNewSms.setVisibility(if (vm.isSmsHiddenFeature) View.GONE else View.VISIBLE)
    dialogBinding.btnNewFax.setVisibility(if (vm.isFaxHiddenFeature) View.GONE else View.VISIBLE)
    dialogBinding.btnNewPostcard.setVisibility(
      if (vm.isPostcardHiddenFeature) View.GONE else View.VISIBLE
    )

    dialogBinding.btnNewMail.setSafeOnClickListener {
      // A new mail starts from an empty ComposeData.
      val composeData = ComposeData()
      destinationMapper.navigateTo(PresentationDestination.NewMail(composeData))
      dialog.dismiss()
    }

    dialogBinding.btnNewFax.setSafeOnClickListener {
      // The menu closes in both cases, including when the missing-fax-number error dialog is shown
      // instead of navigating.
      if (vm.isFaxPossible) {
        destinationMapper.navigateTo(PresentationDestination.NewFax())
      } else {
        MailApp.getDialogHelper().showNoFaxNumberErrorDialog()
      }
      dialog.dismiss()
    }

    dialogBinding.btnNewSms.setSafeOnClickListener {
      destinationMapper.navigateTo(PresentationDestination.NewSms())
      dialog.dismiss()
    }

    dialogBinding.btnNewPostcard.setSafeOnClickListener {
      destinationMapper.navigateTo(PresentationDestination.NewPostcard())
      dialog.dismiss()
    }
  }

  private fun observeViewState() {
    // All observers are bound to this activity's lifecycle, so they deliver only while it is
    // started and stop on destroy.
    vm.viewState.observe(this) { viewState: MainViewState ->
      binding.fabMenu.setVisibility(if (viewState.fabVisible) View.VISIBLE else View.GONE)
      binding.navView.setVisibility(if (viewState.navbarVisible) View.VISIBLE else View.GONE)
      binding.navigationDivider.setVisibility(
        if (viewState.navbarVisible) View.VISIBLE else View.GONE
      )
      binding.layoutLockInterstitial.setVisibility(
        if (viewState.lockInterstitialVisible) View.VISIBLE else View.GONE
      )
      binding.interstitialProgressbar.setVisibility(
        if (viewState.lockInterstitialVisible) View.VISIBLE else View.GONE
      )

      // Dynamisch Fragment rechts anzeigen, wenn showDualPane true ist
      val guideline = binding.guideline ?: return@observe
      val params = guideline.layoutParams as ConstraintLayout.LayoutParams
      binding.tabletDetailContainer?.visibility = if (viewState.showDualPane) View.VISIBLE else View.GONE
      // Dual pane fixes the guideline at 320 dp from the start (880 px at density 2.75), and
      // guidePercent -1 unsets the percentage. Otherwise guideBegin -1 unsets the offset and
      // guidePercent 1 moves the guideline to the far edge, leaving no width to the detail side.
      if (viewState.showDualPane) {
        binding.verticalDivider?.visibility = View.VISIBLE
        params.guideBegin = TypedValue
          .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            320f,
            this.resources.displayMetrics
          )
          .toInt()

        params.guidePercent = -1f
      } else {
        binding.verticalDivider?.visibility = View.GONE
        params.guideBegin = -1
        params.guidePercent = 1f
      }

      // Reassigning layoutParams triggers a new layout; changing the fields alone would not.
      guideline.layoutParams = params
    }
    // The screens name their title through vm.setupTitle; the action bar shows it.
    vm.title.observe(this) { title: String -> supportActionBar?.title = title }
    // Toggles the action bar's up arrow, which onSupportNavigateUp then handles.
    vm.titleBackVisible.observe(this) { back: Boolean -> supportActionBar?.setDisplayHomeAsUpEnabled(back) }
    vm.notification.observe(this) { notification: MainNotification ->
      when (notification) {
        is MainNotification.NoNetworkNotification -> {
          MailApp.getDialogHelper().showNoConnectionDialog()
        }
        is MainNotification.InvalidClientNotification -> {
          showInvalidClientError()
        }
        is MainNotification.InvalidRefreshTokenNotification -> {
          showInvalidSessionDialog(notification.account)
        }
        is MainNotification.AccountDisabledNotification -> {
          showAccountDisabledError(notification.account)
        }
        is MainNotification.InvalidApiVersionNotification -> {
          MailApp.getDialogHelper().showAppOutdatedDialog(MailApp.get(R.string.update_message), true)
        }
        is MainNotification.MaintenanceNotification -> {
          showMaintenanceError()
        }
        is MainNotification.ShowUpdateMessage -> {
          // Numbers 1 and 2 show update_message, 3 and 4 system_outdated, and 5 device_problems.
          // Odd numbers pass false and even ones true; for example, 4 shows system_outdated with
          // true. Any other number shows nothing.
          when (notification.number) {
            1 -> MailApp.getDialogHelper().showAppOutdatedDialog(MailApp.get(R.string.update_message), false)
            2 -> MailApp.getDialogHelper().showAppOutdatedDialog(MailApp.get(R.string.update_message), true)
            3 -> MailApp.getDialogHelper().showAppOutdatedDialog(MailApp.get(R.string.system_outdated), false)
            4 -> MailApp.getDialogHelper().showAppOutdatedDialog(MailApp.get(R.string.system_outdated), true)
            5 -> MailApp.getDialogHelper().showAppOutdatedDialog(MailApp.get(R.string.device_problems), false)
          }
        }
      }
    }
  }

  private fun showInvalidClientError() {
    // Navigation to login waits until logoutAll invokes the callback.
    vm.logoutAll {
      val intent = intent
      destinationMapper.navigateTo(PresentationDestination.LoginScreen(intent))
    }
  }

  private fun showMaintenanceError() {
    val builder: android.app.AlertDialog.Builder = AlertDialog.Builder(this)
    builder.setTitle(getString(R.string.maintenance_dialog_title))
    builder.setMessage(getString(R.string.maintenance_dialog_text, getString(R.string.app_name)))
    builder.setCancelable(false)
    // Setting the dialog non-cancelable makes OK the only way out, and any failure while closing
    // is printed instead of thrown.
    builder.setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
      try {
        dialog.cancel()
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    }
    // The dialog is stored on MailApp, so it can be reached from outside this activity, and is
    // read back right away to show it.
    MailApp.setMaintainanceDialog(builder.create())
    MailApp.getMaintainanceDialog()!!.show()
  }

  private fun showInvalidSessionDialog(account: Account) {
    // The account is persisted as logged out and unselected before the dialog appears, so the
    // state is saved even if the dialog cannot be shown.
    account.clearTokens()
    account.setLoggedIn(false)
    account.setSelected(false)
    MyLog.d("${account.getCensoredMail()} token set to null (showInvalidSessionDialog)")
    MailApp.instance.accountRepository.update(account)

    // The first remaining logged-in account becomes selected now, so the check after OK already
    // sees it. Example: accounts A and B are logged in and A's session fails; B is selected, and
    // OK opens B's inbox.
    val accounts = MailApp.instance.accountRepository.getLoggedInAccounts()
    if (accounts.isNotEmpty()) {
      val nextAccount = accounts[0]
      MyLog.d("${nextAccount.getCensoredMail()} selected")
      nextAccount.setSelected(true)
      MailApp.instance.accountRepository.update(nextAccount)
    }

    try {
      val builder = AlertDialog.Builder(this)
      builder.setMessage(String.format(MailApp.get(R.string.session_expired_dialog_text), account.email))
      builder.setPositiveButton(MailApp.get(R.string.ok)) { _, _ ->

        val logoutCallback: () -> Unit = {
          val accountRepository: AccountRepository = MailApp.instance.accountRepository
          val hasValidAccount = accountRepository.hasSelectedAccount()
            && accountRepository.getSelectedAccount()!!.hasTokens()
          if (hasValidAccount) {
            checkTheme("invalidSession")
            val title = getString(R.string.inbox)
            vm.setupTitle(title, true)
            val label = getString(R.string.inbox)
            destinationMapper.navigateTo(
              PresentationDestination.AccountChange(label, "INBOX")
            )
          } else {
            destinationMapper.navigateTo(
              PresentationDestination.LoginScreen(intent)
            )
          }
        }

        // Without a device token there is nothing to deactivate, so the callback runs directly.
        // Otherwise it runs after deactivatePush inside lifecycleScope; if the activity is
        // destroyed first, the coroutine is cancelled and the callback never runs.
        val deviceToken = MailApp.getDeviceToken()
        if (deviceToken != null) {
          lifecycleScope.launch {
            MailApp.instance.accountRepository.deactivatePush(account, deviceToken)
            logoutCallback()
          }
        } else {
          logoutCallback()
        }
      }
      builder.setCancelable(false)
      try {
        // show() can fail when the activity's window is no longer valid; the failure is printed
        // and no dialog appears, but the account changes above stay saved.
        builder.show()
      } catch (e: Exception) {
        e.printStackTrace()
      } catch (e: Error) {
        e.printStackTrace()
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
    } catch (er: Error) {
      er.printStackTrace()
    }
  }

  private fun showAccountDisabledError(account: Account) {
    // Same reset as an invalid session, but no other account is selected and no dialog is shown;
    // login opens right away.
    account.clearTokens()
    account.setLoggedIn(false)
    account.setSelected(false)
    MyLog.d("${account.getCensoredMail()} token set to null (showInvalidSessionDialog)")
    MailApp.instance.accountRepository.update(account)
    destinationMapper.navigateTo(PresentationDestination.LoginScreen(intent))
  }

  private fun setupPinProtection() {
    // Callbacks run on the main executor, so they can update views directly.
    biometricPrompt = BiometricPrompt(
      this, ContextCompat.getMainExecutor(this),
      object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
          super.onAuthenticationError(errorCode, errString)
          // Do not use toast here!
          binding.pinLayout.fingerprint.setText(errString)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
          super.onAuthenticationSucceeded(result)
          onAuthorized()
        }
      }
    )
    // setConfirmationRequired(false) lets passive biometrics finish without an extra confirm tap,
    // and the negative button offers the PIN instead.
    promptInfo = PromptInfo.Builder()
      .setTitle(MailApp.get(R.string.unlock_bio_title))
      .setConfirmationRequired(false)
      .setNegativeButtonText(MailApp.get(R.string.use_pin))
      .build()

    inputPinViewModel = ViewModelProvider(this)[InputPinViewModel::class.java]
    // FLAG_SECURE blocks screenshots and screen recording of this window. It is decided once per
    // onCreate, so a change to the protection setting applies from the next creation;
    // forcePinLogout clears it.
    if (inputPinViewModel.isPinProtectionActive) {
      window.setFlags(FLAG_SECURE, FLAG_SECURE)
    } else {
      window.clearFlags(FLAG_SECURE)
    }
    binding.pinLayout.setViewModel(inputPinViewModel)
    // The view model outlives recreation, so each new activity replaces the listener with itself.
    inputPinViewModel.authorizationListener = this
    // Each branch tests a different notification type, so at most one matches a given value.
    inputPinViewModel.notification.observe(this) { notifications: PinNotifications? ->
      if (notifications is PinNotifications.ForceLogoutNotification) {
        forcePinLogout()
      }
      if (notifications is PinNotifications.PinCorrectNotification) {
        binding.pinLayout.flipper.displayedChild = 0
        onAuthorized()
      }
      if (notifications is PinNotifications.PinDigitEnteredNotification) {
        binding.pinLayout.flipper.displayedChild = 0
        val digits = notifications.digit
        // With zero digits entered, the error and info texts keep their state; the first digit
        // switches both error texts back to their info texts.
        if (digits > 0) {
          binding.pinLayout.pinLayoutFirstErrorText.visibility = View.GONE
          binding.pinLayout.pinLayoutRepeatErrorText.visibility = View.GONE
          binding.pinLayout.pinLayoutFirstInfoText.visibility = View.VISIBLE
          binding.pinLayout.pinLayoutRepeatInfoText.visibility = View.VISIBLE
        }
      }
      if (notifications is PinNotifications.PinNotMatchingNotification) {
        binding.pinLayout.pinLayoutRepeatErrorText.visibility = View.VISIBLE
        binding.pinLayout.pinLayoutRepeatInfoText.visibility = View.GONE
      }
      if (notifications is PinNotifications.PinCheckWrongNotification) {
        binding.pinLayout.pinLayoutFirstErrorText.visibility = View.VISIBLE
        binding.pinLayout.pinLayoutFirstInfoText.visibility = View.GONE
      }
      if (notifications is PinNotifications.PinStartBiometricPromptNotification) {
        biometricPrompt.authenticate(promptInfo)
      }
    }
    binding.pinLayout.layoutBiometricUnlock.setOnClickListener {
      // The tap goes through the view model; the prompt opens only when
      // PinStartBiometricPromptNotification arrives.
      inputPinViewModel.onStartBiometricPromptAction()
    }
  }

  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    // Theme keys have the form mailMd5 + "@design" (see checkTheme). A change for any account
    // triggers a check, but checkTheme reads only the selected account's key. A null key fails the
    // == true test.
    if (key?.endsWith("@design") == true) {
      checkTheme("MainActivity::onSharedPreferenceChanged")
    }
  }

  private fun initMailStuff() {
    // Registered in onPostCreate, so theme changes made from other screens reach
    // onSharedPreferenceChanged.
    MailApp.instance.prefs.registerOnSharedPreferenceChangeListener(this)

    // check for Notifications (Push)
    val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    // Seeds the push flag from the system notification setting on every creation;
    // requestPermissionLauncher can later overwrite it.
    MailApp.instance.setPushAllowed(manager.areNotificationsEnabled())

    // Binding failures, including Errors, are printed so startup continues without the PGP
    // service.
    try {
      PGP.bindToPGPservice(this)
    } catch (e: Exception) {
      e.printStackTrace()
    } catch (ex: Error) {
      ex.printStackTrace()
    }

    // The ad view model reports interstitial visibility through vm, whose view state drives
    // layoutLockInterstitial and its progress bar in observeViewState.
    adVm.setShowLockInterstitial { show: Boolean ->
      vm.setLockInterstitialVisible(show)
    }
    adVm.setShowThumb { account: Account, thumb: OguryThumbnailAd ->
      showAdThumbnail(account, thumb)
    }
  }

  private fun showAdThumbnail(account: Account, oguryThumbnailAd: OguryThumbnailAd) {
    val me = account.me
    if (me == null) {
      return
    }

    val canShowAds = MailApp.instance.resources.getBoolean(R.bool.can_show_ads)
    // All three must hold: the account's me object allows ads, it allows thumbnail ads, and the
    // can_show_ads resource is true. With no me, nothing is shown.
    if (me.showAds && me.showThumbnailAd && canShowAds) {
      oguryThumbnailAd.show(this, OguryThumbnailGravity.BOTTOM_LEFT, 16, 120)
    }
  }

  fun forcePinLogout() {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(MailApp.get(R.string.pin_reset_dialog_title))
    builder.setMessage(MailApp.get(R.string.pin_reset_dialog_message))
    builder.setCancelable(false)
    // OK undoes the lock UI (root visible, full screen and FLAG_SECURE cleared) before the login
    // screen opens; the dialog cannot be dismissed any other way.
    builder.setPositiveButton(MailApp.get(R.string.ok)) { _, _ ->
      binding.rootLayout.visibility = View.VISIBLE
      window.clearFlags(FLAG_FULLSCREEN)
      window.clearFlags(FLAG_SECURE)
      gotoLogin("pin 3 times wrong")
    }
    builder.create().show()
  }

  fun checkTheme(caller: String) {
    val hasAccount = accountRepository.hasSelectedAccount()
    val currentMode = getDefaultNightMode()
    // Without a selected account, or without a stored value, the setting stays "system".
    var setting = "system"

    if (hasAccount) {
      val account = accountRepository.getSelectedAccount()
      val key = account!!.mailMd5 + "@design"
      setting = MailApp.instance.prefs.getString(key, "system")!!
    }

    // Bundle only for log
    val bundle = Bundle()
    // Example: key "x@design" holds "dark" while the mode is MODE_NIGHT_FOLLOW_SYSTEM; the event
    // logs night=false and system=true, then setTheme switches to MODE_NIGHT_YES and recreates the
    // activity.
    bundle.putBoolean("systemDarkMode", MailApp.instance.isSystemDarkMode)
    bundle.putString("userTheme", setting)
    bundle.putBoolean("night", currentMode == MODE_NIGHT_YES)
    bundle.putBoolean("day", currentMode == MODE_NIGHT_NO)
    bundle.putBoolean("system", currentMode == MODE_NIGHT_FOLLOW_SYSTEM)
    bundle.putBoolean("unspecified", currentMode == MODE_NIGHT_UNSPECIFIED)
    bundle.putString("caller", caller)
    MyLog.logEvent("theme_check", bundle)

    // real theme check:
    setTheme(setting)
  }

  fun activatePush(account: Account?) {
    // Returns early when there is no account, no device token, or push is disabled for the
    // account; only then is vm.activatePush called.
    if (account == null) {
      return
    }
    val deviceToken = MailApp.getDeviceToken() ?: return
    val push = MailApp.isPushEnabled(account)
    if (!push) {
      return
    }
    vm.activatePush(account, deviceToken)
  }

  fun initAds(account: Account) {
    // The callback opens the consent screen when adVm invokes it.
    adVm.initAds(account) {
      destinationMapper.navigateTo(PresentationDestination.ConsentScreen())
    }
  }

  fun setTheme(color: String) {
    val currentMode = getDefaultNightMode()
    // The activity is recreated only when the mode actually changes. After recreate,
    // setupNavigation calls checkTheme again, finds the mode already matching and does not
    // recreate a second time. Unknown values change nothing.
    when (color) {
      "system" -> if (currentMode != MODE_NIGHT_FOLLOW_SYSTEM) {
        setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)
        recreate()
      }
      "dark" -> if (currentMode != MODE_NIGHT_YES) {
        setDefaultNightMode(MODE_NIGHT_YES)
        recreate()
      }
      "light" -> if (currentMode != MODE_NIGHT_NO) {
        setDefaultNightMode(MODE_NIGHT_NO)
        recreate()
      }
      else -> {}
    }
  }

  /** The older mail list counts as a sub-screen only where the detail pane is not beside it. */
  fun isDualPaneAllowed(): Boolean = resources.getBoolean(R.bool.dualPaneMail)

  /** Logs every account out, then shows the login screen (the older account list's "log out all"). */
  fun logoutAll() {
    vm.logoutAll {
      gotoLogin("logout all")
    }
  }

  fun gotoLogin(reason: String) {
    MyLog.d("navigate to login screen (reason: $reason)")
    // Passes the activity's intent along, so the login screen can handle it after sign-in.
    val intent = intent
    destinationMapper.navigateTo(PresentationDestination.LoginScreen(intent))
  }

  /**
   * The older screens' navigation state: which screen the older navigation drawer
   * (navigation/NavigationDrawerFragment) shows as selected and which sub-screens are open (the
   * drawer then shows the back arrow). The older screens set them.
   */
  companion object {
    /**
     * Companion state is shared by all instances of the activity; it keeps its value across
     * recreate() and resets to MAILFOLDER only when the process restarts.
     */
    private var navigationState: NavigationState = NavigationState.MAILFOLDER

    @JvmStatic
    fun getNavigationState(): NavigationState = navigationState

    @JvmStatic
    fun setNavigationState(state: NavigationState) {
      navigationState = state
    }

    /**
     * Like navigationState, these flags survive recreation and start as false in each new process;
     * nothing in this class writes them.
     */
    @JvmField var newMailVisible = false
    @JvmField var newSMSVisible = false
    @JvmField var newFaxVisible = false
    @JvmField var newPostcardVisible = false
    @JvmField var accountsVisible = false
    @JvmField var onlineStorageFilesVisible = false
    @JvmField var onlineStorageMetaVisible = false
    @JvmField var contactDetailsVisible = false
    @JvmField var contactEditVisible = false
    @JvmField var folderEditVisible = false
    @JvmField var calendarEventListVisible = false
    @JvmField var calendarEventEditVisible = false
    @JvmField var calendarEventDetailVisible = false
    @JvmField var infoDetailVisible = false
    @JvmField var settingsDetailVisible = false
  }
}
