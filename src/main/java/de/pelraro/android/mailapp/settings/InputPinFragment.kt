/*
 * Shows the screen where a PIN is entered to turn PIN protection on or off, using a two-page
 * flipper (first entry, then repeat) and a reset menu item. The view model drives both through
 * notifications. createBinding binds the layout, subscribes to the view model's notification
 * stream and only then calls onEnterSetOrUnset, so any notification from that call reaches the
 * observer. Setting a PIN marks the activity window FLAG_SECURE and navigates back, while
 * unsetting clears the flag. On phones the activity is held in portrait while this fragment is
 * resumed and switched back to sensor orientation on pause.
 */
package de.pelraro.android.mailapp.settings

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.FragmentInputPinBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel
import de.pelraro.android.mailapp.viewstate.InputPinViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class InputPinFragment : Hilt_InputPinFragment<InputPinViewState, PinNotifications>() {

    private lateinit var binding: FragmentInputPinBinding
    /**
     * Set in onCreateOptionsMenu and null before the menu exists, so notifications use safe calls
     * and are ignored for the button until then.
     */
    private var resetButton: MenuItem? = null

    override val viewModel: InputPinViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.pin_protection), true)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentInputPinBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel

        // Each notification is tested against every type with separate ifs rather than a when, so
        // only the branch matching its type runs.
        with(viewModel.notification) {
            observe(viewLifecycleOwner, {
                if (it is PinNotifications.ForceLogoutNotification) {
                    (requireActivity() as MainActivity).forcePinLogout()
                }

                if (it is PinNotifications.PinSetNotification) {
                    requireActivity().window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                    navigateTo(PresentationDestination.Back)
                }

                if (it is PinNotifications.ShowRepeatPinNotification) {
                    // Moves from the first-entry page to the repeat-entry page.
                    binding.flipper.showNext()
                }

                if (it is PinNotifications.PinUnSetNotification) {
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    // Returns the flipper to the first page before leaving, so the screen starts
                    // from page 0 if shown again.
                    binding.flipper.displayedChild = 0
                    navigateTo(PresentationDestination.Back)
                }

                if (it is PinNotifications.PinResetEnabledNotification) {
                    resetButton?.isEnabled = it.enabled

                    // Jumps back to page 0 only when reset is disabled, validation is off and the
                    // repeat page is showing. The push-right animations are set first so the jump
                    // animates backwards, and they stay set for every later flip.
                    if (!it.enabled && !it.validate && binding.flipper.displayedChild != 0) {
                        binding.flipper.inAnimation =
                            AnimationUtils.loadAnimation(activity, R.anim.push_right_in)
                        binding.flipper.outAnimation =
                            AnimationUtils.loadAnimation(activity, R.anim.push_right_out)
                        binding.flipper.displayedChild = 0
                    }
                }

                if (it is PinNotifications.PinDigitEnteredNotification) {
                    if (!it.validate && binding.flipper.displayedChild != 0) {
                        binding.flipper.displayedChild = 0
                    }

                    // A digit of 0 leaves the error texts as they are. Any positive digit hides
                    // both error texts and shows both info texts again.
                    if (it.digit > 0) {
                        binding.pinLayoutFirstErrorText.visibility = View.GONE
                        binding.pinLayoutRepeatErrorText.visibility = View.GONE
                        binding.pinLayoutFirstInfoText.visibility = View.VISIBLE
                        binding.pinLayoutRepeatInfoText.visibility = View.VISIBLE
                    }
                }

                if (it is PinNotifications.PinNotMatchingNotification) {
                    binding.pinLayoutRepeatErrorText.visibility = View.VISIBLE
                    binding.pinLayoutRepeatInfoText.visibility = View.GONE
                }

                if (it is PinNotifications.PinCheckWrongNotification) {
                    binding.pinLayoutFirstErrorText.visibility = View.VISIBLE
                    binding.pinLayoutFirstInfoText.visibility = View.GONE
                }
            })
        }

        // Runs after the observer is registered, so notifications it triggers are handled above.
        viewModel.onEnterSetOrUnset()

        // Biometric icons stay visible only when PIN protection and biometric unlock are both
        // active.
        if (!viewModel.isPinProtectionActive()
            || !viewModel.isBiometricUnlockActive()
        ) {
            binding.fingerprintIcon.visibility = View.GONE
            binding.faceIcon.visibility = View.GONE
        }

        // Applied here as well as in onResume, so portrait holds from the first layout on phones.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        return binding
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes existing items so only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.input_pin, menu)
        resetButton = menu.findItem(R.id.btn_pin_reset)
        // Reset starts disabled until a PinResetEnabledNotification enables it.
        resetButton?.isEnabled = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_pin_reset) {
            viewModel.onResetAction()
        }
        // Returns true for every item, including ones other than reset.
        return true
    }

    override fun onResume() {
        super.onResume()
        if (!resources.getBoolean(R.bool.isTablet)) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onPause() {
        super.onPause()
        // Restores sensor orientation on every device, tablets included, since the lock is
        // reapplied in onResume.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

}
