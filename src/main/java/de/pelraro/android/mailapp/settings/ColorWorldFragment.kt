/*
 * Previews a color style on a sample mail list and lets the user store it for the selected
 * account. onCreateView binds the view model, fills the sample list from a JSON asset and then
 * applies the current style. Later style changes arrive through the view model's setStyleCallback
 * and go through setColorWorld, which restyles the adapter, toolbar, background and buttons.
 * Saving needs network for non-free styles, and when the view model shows lock images it opens a
 * dialog leading to BillingFragment instead.
 */
package de.pelraro.android.mailapp.settings

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonParser
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeDialogFragment
import de.pelraro.android.mailapp.databinding.FragmentColorWorldBinding
import de.pelraro.android.mailapp.interfaces.Consumer
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class ColorWorldFragment : MailDeDialogFragment() {

	private lateinit var vm: ColorWorldViewModel

	private lateinit var binding: FragmentColorWorldBinding

	private lateinit var mAdapter: DummyAdapter

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		vm = ViewModelProvider(this).get(ColorWorldViewModel::class.java)
		binding = FragmentColorWorldBinding.inflate(inflater, container, false)
		binding.vm = vm

		vm.setStyleCallback = Consumer {
            setColorWorld(it)
		}

		// Re-runs vm.init whenever another fragment posts a "billingResult" result, refreshing the
		// state that the save button reads.
		setFragmentResultListener("billingResult") { _, _ ->
			vm.init()
		}

		// initDummyList must run before setColorWorld, because setColorWorld calls setTheme on the
		// lateinit mAdapter.
		initDummyList()
		setColorWorld(vm.currentStyleName.get()!!)

		binding.btnCancel.setOnClickListener {
			requireActivity().onBackPressed()
		}

		binding.btnSave.setOnClickListener {
			val theme = vm.currentStyleName.get()!!

			// Free styles skip both the network check and the lock check.
			if (ThemeManager.isFreeTheme(theme)) {
                saveTheme()
			} else {
				if (!MailApp.isNetworkAvailable(requireContext())) {
					MailApp.showNoConnectionDialog(requireActivity())
				} else {
					// Checked only once network is available; when true, the style is not saved
					// and the premium dialog opens instead.
					if (vm.showLockImages.get()) {
						openDisabledFeaturesDialog()
					} else {
                        saveTheme()
					}
				}
			}
		}

		return binding.root
	}

	override fun onResume() {
		super.onResume()

		vm.init()
	}

	private fun setColorWorld(styleName: String) {
		val context = requireActivity()
		val theme = ContextThemeWrapper(context, ThemeManager.getStyle(styleName)).theme

		mAdapter.setTheme(theme)

		// The indices read below follow this array's order: 0 is the toolbar background, 1 the
		// background image and 2 the button text color. Attributes missing from the style fall
		// back to the given defaults.
		val typedArray = theme.obtainStyledAttributes(
				intArrayOf(
						R.attr.actionbarBackground,
						R.attr.colorworld_background,
						R.attr.buttonTextColor
				)
		)

		binding.toolbar.setBackgroundResource(typedArray.getResourceId(0, R.drawable.button_default_enabled))
		binding.ivColorworldBackground.setImageResource(typedArray.getResourceId(1, R.drawable.background_weiss))
		binding.btnSave.setTextColor(typedArray.getInt(2, Color.TRANSPARENT))
		binding.btnCancel.setTextColor(typedArray.getInt(2, Color.TRANSPARENT))

		typedArray.recycle()
	}

	private fun saveTheme() {
		val settings = MailApp.getInstance().prefs
		val details = AccountDetails.getSelectedAccount()
		val md5mail = details?.mailMd5

		// The preference key is md5mail plus "@theme", e.g. "abc@theme". With an empty md5mail
		// nothing is written, yet checkTheme and the back navigation still run.
		if (!TextUtils.isEmpty(md5mail)) {
			settings.edit().putString("$md5mail@theme", vm.currentStyleName.get()).apply()
		}

		AccountDetails.checkTheme(AccountDetails.getSelectedAccount()!!) {
			mvm.loadColorWorld(it)
		}

		requireActivity().onBackPressed()
	}

	private fun openDisabledFeaturesDialog() {
		val builder = AlertDialog.Builder(requireActivity())
		builder.setMessage(MailApp.get(R.string.colorworld_only_premium))
		builder.setCancelable(false)
		builder.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null)
		// The buy button is added only when the mail_ch boolean resource is false; otherwise the
		// dialog offers just the back button, which only dismisses it.
		if (!resources.getBoolean(R.bool.mail_ch)) {
			// Adds BillingFragment into dialog_container and onto the back stack, so pressing back
			// returns to this screen.
			builder.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title)) { _, _ ->
				nav.fm.beginTransaction()
						.setCustomAnimations(R.anim.push_bottom_in, R.anim.nothing, R.anim.push_bottom_in, R.anim.push_bottom_out)
						.add(R.id.dialog_container, BillingFragment())
						.addToBackStack("BillingFragment")
						.commit()
			}
		}

		val dialog = builder.create()

		dialog.show()
	}

	private fun initDummyList() {
		try {
			val inputStream = requireActivity().assets.open(getString(R.string.colorworld_dummy_file))
			val inputStreamReader = InputStreamReader(inputStream)
			val builder = StringBuilder()

			val reader = BufferedReader(inputStreamReader)

			// use closes the reader and its stream even if reading throws; the lines are joined
			// without separators.
			reader.use {
				var line = reader.readLine()
				while (line != null) {
					builder.append(line)
					line = reader.readLine()
				}
			}

			val message = builder.toString()
			// The asset's top level must be a JSON array.
			val jArray = JsonParser().parse(message).asJsonArray

			val theme = ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(vm.currentStyleName.get())).theme

			mAdapter = DummyAdapter(jArray, theme)

			binding.mailList.adapter = mAdapter
		} catch (e: IOException) {
			// On a read failure the error is only printed and no adapter is set on the list.
			e.printStackTrace()
		}
	}
}
