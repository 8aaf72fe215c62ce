/*
 * Provides a base fragment for screens that can be embedded in the activity or shown as a
 * full-window dialog. Back presses from any path (the activity's back dispatcher when embedded,
 * BackPressedDialog's callback, and on Tiramisu+ the dialog's OnBackInvokedDispatcher) end in
 * onNavigateUp, which sends PresentationDestination.Back to MainActivity's destinationMapper. Each
 * lifecycle step logs a "lifecycle" event through MyLog, tagged with the instance's Identity. The
 * dialog window is resized in onStart and on every configuration change, according to
 * useFullscreen and the isTablet resource.
 */
package de.pelraro.android.mailapp.app

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.BackPressedDialog
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewmodel.AdViewModel
import de.pelraro.android.mailapp.viewmodel.BaseViewModel
import de.pelraro.android.mailapp.viewmodel.ContactsViewModel
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import de.pelraro.android.mailapp.viewmodel.MainViewModel

/**
 * Subclasses fix the view state and notification types by supplying a matching BaseViewModel.
 */
abstract class MailDeFragment<VIEW_STATE, NOTIFICATION> : DialogFragment() {

    /**
     * Every fragment inheriting from MailDeFragment must provide its own BaseViewModel
     */
    protected abstract val viewModel: BaseViewModel<VIEW_STATE, NOTIFICATION>
    /**
     * These view models are scoped to the activity, so every fragment in the same activity gets
     * the same instances and can share state through them.
     */
    val mainViewModel: MainViewModel by activityViewModels()
    val mailViewModel: MailViewModel by activityViewModels()
    val contactsViewModel: ContactsViewModel by activityViewModels()
    val adViewModel: AdViewModel by activityViewModels()

    /**
     * Read by onCreateDialog to pick the theme and by updateSize to pick the layout, so it must be
     * set before the dialog is created for the theme to change; a later change only affects sizing
     * at the next onStart or configuration change.
     */
    private var useFullscreen = false
    fun getUseFullscreen(): Boolean {
        return useFullscreen
    }
    fun setUseFullscreen(fs: Boolean) {
        useFullscreen = fs
    }

    // Back handling when the fragment is not shown as a dialog
    private val onBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@MailDeFragment.onNavigateUp()
            }
        }

    // Handle Tiramisu+ Devices
    private val onBackInvokedCallback =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            OnBackInvokedCallback {
                // Handle the back press
                onNavigateUp()
            }
        } else {
            null
        }

    /**
     * Open so subclasses can intercept back; every back path calls this.
     */
    open fun onNavigateUp(): Unit {
        navigateTo(PresentationDestination.Back)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state is nested only when the fragment is being recreated, so the log shows
        // restores apart from fresh starts.
        var params = Bundle().apply {
            putString("CurrentScreen", MyLog.getCurrentScreen())
            putString("Source", "$Identity::onCreate")
            if (savedInstanceState != null) {
                putBundle("savedInstanceState", savedInstanceState)
            }
            putString("IntentAction", requireActivity().intent.action)
        }
        MyLog.logEvent("lifecycle", params)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val params = Bundle().apply {
            putString("CurrentScreen", MyLog.getCurrentScreen())
            putString("Source", "$Identity::onViewCreated")
            if (savedInstanceState != null) {
                putBundle("savedInstanceState", savedInstanceState)
            }
            putString("IntentAction", requireActivity().intent.action)
        }
        MyLog.logEvent("lifecycle", params)

        // use the activity's back pressed dispatcher (Dialog will handle it on its own)
        if (dialog == null) {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        }
    }


    override fun onResume() {
        super.onResume()
        // Ads are resumed only when an account is selected; otherwise nothing happens.
        mainViewModel.getSelectedAccount()?.let {
            adViewModel.onResume(it)
        }
    }

    override fun onPause() {
        super.onPause()
        val params = Bundle().apply {
            putString("CurrentScreen", MyLog.getCurrentScreen())
            putString("Source", "$Identity::onPause")
        }
        MyLog.logEvent("lifecycle", params)
    }

    override fun onDestroyView() {
        // remove back pressed handler
        if (dialog == null) {
            onBackPressedCallback.remove()
        } else{
            // onCreateDialog always builds a BackPressedDialog, so this cast holds for dialogs
            // made here.
            val d = dialog as BackPressedDialog
            // Dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // This must run before super.onDestroyView, because DialogFragment dismisses and
                // clears its dialog there and this branch would no longer be reached.
                d.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(onBackInvokedCallback!!)
            }
        }
        super.onDestroyView()
        val params = Bundle().apply {
            putString("CurrentScreen", MyLog.getCurrentScreen())
            putString("Source", "$Identity::onDestroyView")
        }
        MyLog.logEvent("lifecycle", params)

    }

    override fun onDestroy() {
        super.onDestroy()

        val params = Bundle().apply {
            putString("CurrentScreen", MyLog.getCurrentScreen())
            putString("Source", "$Identity::onDestroy")
        }
        MyLog.logEvent("lifecycle", params)
    }

    fun navigateTo(input: PresentationDestination) {
        // Navigation needs MainActivity; when detached, the request is dropped and only an error
        // is logged.
        if (activity != null && !isDetached)
            (requireActivity() as MainActivity).destinationMapper.navigateTo(input)
        else
            MyLog.e("Test", "Fragment is detached or activity is null")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fullscreen uses the platform no-title fullscreen theme; otherwise the app's own
        // FullscreenDialog style is used.
        val dialog = if (useFullscreen) {
            BackPressedDialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        } else {
            BackPressedDialog(requireContext(), R.style.FullscreenDialog)
        }

        // This back path is used where the OnBackInvokedDispatcher below is not registered, that
        // is below Tiramisu.
        dialog.setBackPressedCallback {
            onNavigateUp()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            dialog.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback!!
            )
        }

        dialog.setTitle(null)
        // Touches outside the window do not dismiss the dialog, so it closes only through
        // navigation.
        dialog.setCanceledOnTouchOutside(false)

        dialog.apply {
            show()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Sized here because DialogFragment has shown the dialog and its window exists by the end
        // of super.onStart.
        updateSize()

    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateSize()
    }

    private fun updateSize(){
        // Tablets that are not fullscreen get a centered window: on a 1600x2560 display that is
        // (1600*0.75)=1200 wide by (2560*0.95)=2432 high.
        if (!useFullscreen && resources.getBoolean(R.bool.isTablet)) {
            dialog?.window?.let {
                val width: Int
                val height: Int
                Point().also { size ->
                    it.windowManager.defaultDisplay.getSize(size)
                    width = size.x
                    height = size.y

                }

                val horizontalSpace = (width * 0.75).toInt()
                val verticalSpace = (height * 0.95).toInt()

                it.setGravity(Gravity.CENTER)
                it.setLayout(horizontalSpace, verticalSpace)
                // Elevation makes the window cast a shadow over the activity behind it.
                it.setElevation(20f)

            }
        } else {

            // Set the window to fullscreen
            dialog?.window?.apply {
                // Phones and fullscreen dialogs fill the whole window instead.
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }


    fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = requireActivity().currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(requireActivity())
        }
        // Flag 0 asks for the keyboard to be hidden with no extra conditions.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Combines class name and identity hash, such as "SomeFragment@1b6d3586", so log lines from
     * two instances of the same class can be told apart.
     */
    private val Identity: String
        get() {
            var cls = this.javaClass;
            return cls.simpleName + "@" + Integer.toHexString(System.identityHashCode(this))
        }
}
