/*
 * Robolectric tests that data binding maps each layout to the expected generated binding class and
 * that the binding's views are all present. Each test builds a themed AppCompatActivity and passes
 * layout names to assertBinding. assertBinding inflates the layout through DataBindingUtil into a
 * parent that is never attached, and compares the binding class's simple name. It then uses
 * reflection to find null view fields, sets view models on the PIN bindings and runs the pending
 * bindings. The qualified tests differ only in their Robolectric qualifiers, which select the
 * layout variant. The first test collects the failures of every layout and reports them in one
 * message instead of stopping at the first.
 */
package de.pelraro.android.mailapp.databinding

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel
import de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import de.pelraro.android.mailapp.api.definition.AccountApi
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.PinRepository
import org.junit.Test
import retrofit2.Retrofit
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Inflates every layout that DataBinderMapperImpl maps through DataBindingUtil and checks that the
 * mapper hands back the binding class it names for the layout's root tag, in the default
 * configuration and in the three qualified variants (sw600dp, land, h480dp). The pending bindings
 * are run as well, so a view missing from a layout or of the wrong class fails here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutInflationTest {

  @Test
  fun everyMappedLayoutInflatesToItsDefaultBinding() {
    val activity = themedActivity()
    // runCatching turns each failed assertion or inflation error into a line naming the layout, so
    // one broken layout does not hide the others.
    val failures = MAPPED_LAYOUTS.mapNotNull { name ->
      runCatching { assertBinding(activity, name, implName(name, "")) }.exceptionOrNull()?.let { "$name: $it" }
    }
    // The joined failures serve as the assertion message, so a failing run lists every layout that
    // broke.
    assertEquals(failures.joinToString("\n"), emptyList<String>(), failures)
  }

  @Test
  @Config(qualifiers = "sw600dp-w600dp-h1000dp")
  fun tabletMainLayoutUsesTheSw600dpBinding() {
    // Width and smallest width of 600dp select the sw600dp variant, whose binding carries the
    // three fields that only the tablet layout has.
    val binding = assertBinding(themedActivity(), "activity_main", "ActivityMainBindingSw600dpImpl") as ActivityMainBinding
    assertEquals(true, binding.guideline != null && binding.tabletDetailContainer != null && binding.verticalDivider != null)
  }

  @Test
  @Config(qualifiers = "land")
  fun landscapeCalendarCellUsesTheLandBinding() {
    // The land qualifier selects the landscape variant of the calendar cell.
    assertBinding(themedActivity(), "caldroid_custom_cell", "CaldroidCustomCellBindingLandImpl")
  }

  /**
   * A height of 640dp meets the h480dp minimum, so the tall PIN layout variant is inflated.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp")
  fun tallPinLayoutUsesTheH480dpBinding() {
    assertBinding(themedActivity(), "fragment_input_pin", "FragmentInputPinBindingH480dpImpl")
  }

  private fun themedActivity(): AppCompatActivity {
    val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    // The theme is set before setup(), so it is already in place when onCreate inflates AppCompat
    // views.
    controller.get().setTheme(R.style.AppTheme)
    return controller.setup().get()
  }

  private fun assertBinding(activity: AppCompatActivity, name: String, expected: String): ViewDataBinding {
    // getIdentifier returns 0 for an unknown name. Inflation then throws, and the first test
    // records that as a failure.
    val layoutId = activity.resources.getIdentifier(name, "layout", activity.packageName)
    // The parent supplies layout parameters, and attachToRoot is false, so the view is never added
    // to it.
    val parent: ViewGroup = FrameLayout(activity)
    val binding = DataBindingUtil.inflate<ViewDataBinding>(activity.layoutInflater, layoutId, parent, false)
    // The layout name is the assertion message, so a mismatch shows which layout mapped to the
    // wrong class.
    assertEquals(name, expected, binding.javaClass.simpleName)
    // Generated Impl classes extend the abstract binding class, which declares the views as public
    // final instance fields, so the superclass's fields are the ones read.
    val missing = binding.javaClass.superclass.declaredFields
      .filter { Modifier.isPublic(it.modifiers) && Modifier.isFinal(it.modifiers) && !Modifier.isStatic(it.modifiers) }
      .filter { it.get(binding) == null && it.name !in VARIANT_ONLY[name].orEmpty() }
      .map { it.name }
    // Any field left null after inflation points to a view with that id missing from the inflated
    // variant.
    assertEquals("$name: views the layout lacks", emptyList<String>(), missing)
    // The PIN bindings show a string resource id from their model; without one they have nothing to show.
    when (binding) {
      is ActivityMainBinding -> binding.pinLayout.setViewModel(inputPinViewModel(activity))
      is FragmentInputPinBinding -> binding.setViewModel(inputPinViewModel(activity))
      is FragmentSettingsPinBinding -> binding.setViewModel(PinProtectionViewModel(PinRepository(activity), activity))
    }
    // Running the bindings now makes any binding expression error show up during this test.
    binding.executePendingBindings()
    return binding
  }

  /**
   * Retrofit requires a base URL to build, so a loopback address is used just to satisfy that
   * requirement.
   */
  private fun inputPinViewModel(activity: AppCompatActivity) = InputPinViewModel(
    PinRepository(activity),
    AccountRepository(Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(AccountApi::class.java)),
    activity
  )

  /**
   * Each part of the name gets a capital first letter, so fragment_new_sms_mms with no variant
   * gives FragmentNewSmsMmsBindingImpl.
   */
  private fun implName(name: String, variant: String): String =
    name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding" + variant + "Impl"

  companion object {
    /** Fields that only the sw600dp variant of activity_main has. */
    val VARIANT_ONLY = mapOf("activity_main" to setOf("guideline", "tabletDetailContainer", "verticalDivider"))

    /** The 110 layouts of DataBinderMapperImpl. */
    val MAPPED_LAYOUTS = listOf(
    "activity_main",
    "activity_widget_config",
    "caldroid_custom_cell",
    "calendar_dialog",
    "contact_bubble",
    "custom_calendar_grid",
    "dialog_add_to_contacts",
    "dialog_fab",
    "dialog_mark",
    "dialog_more",
    "dialog_number_picker",
    "dialog_reply",
    "dialog_storage_send",
    "dialog_title",
    "divider_space",
    "fragment_app_info",
    "fragment_attachment_preview",
    "fragment_base",
    "fragment_calendar",
    "fragment_calendar_custom_recurrence",
    "fragment_calendar_day",
    "fragment_calendar_edit_event",
    "fragment_calendar_event_reminder",
    "fragment_calendar_recurrence",
    "fragment_calendar_recurrence_end",
    "fragment_calendar_select",
    "fragment_calendar_transparency",
    "fragment_consent",
    "fragment_contact_details",
    "fragment_contact_edit",
    "fragment_contact_list",
    "fragment_contact_photo",
    "fragment_country",
    "fragment_credit",
    "fragment_event_detail",
    "fragment_input_pin",
    "fragment_log",
    "fragment_login",
    "fragment_mail_detail",
    "fragment_mail_folder",
    "fragment_mail_list",
    "fragment_mail_list_subfolders",
    "fragment_new_fax",
    "fragment_new_mail",
    "fragment_new_postcard",
    "fragment_new_postcard_input_address",
    "fragment_new_postcard_input_text",
    "fragment_new_postcard_step1",
    "fragment_new_postcard_step2",
    "fragment_new_postcard_step3",
    "fragment_new_sms_mms",
    "fragment_onboarding",
    "fragment_online_storage_files",
    "fragment_online_storage_folders",
    "fragment_online_storage_meta_data",
    "fragment_settings",
    "fragment_settings_account_add",
    "fragment_settings_account_info",
    "fragment_settings_accounts",
    "fragment_settings_appearance",
    "fragment_settings_debugging",
    "fragment_settings_email_preview",
    "fragment_settings_feedback",
    "fragment_settings_info_details",
    "fragment_settings_list",
    "fragment_settings_mail_appearance",
    "fragment_settings_pgp",
    "fragment_settings_pin",
    "fragment_settings_purchase",
    "fragment_settings_push",
    "fragment_share",
    "fragment_signature",
    "fragment_storage_subfolders",
    "item_account",
    "item_account_fastselect",
    "item_attachment",
    "item_bubble_spinner",
    "item_calendar",
    "item_contact",
    "item_contact_date_parent",
    "item_contact_details",
    "item_contact_details_dates",
    "item_contact_list",
    "item_contact_new_address",
    "item_contact_new_date",
    "item_contact_new_email",
    "item_contact_new_instant_msgr",
    "item_contact_new_notice",
    "item_contact_new_phone",
    "item_contact_new_social_ntw",
    "item_contact_new_website",
    "item_contact_photo",
    "item_contact_section",
    "item_event",
    "item_folder",
    "item_mail",
    "item_mail_detail_adress",
    "item_mail_detail_adress_w_title",
    "item_reminder",
    "item_storage_files",
    "item_storage_folder",
    "layout_login",
    "onlinestorage_rename_dialog",
    "pin_layout",
    "popup_attachments",
    "spinner_actionbar_drop_down_item",
    "spinner_actionbar_item",
    "spinner_drop_down_item",
    "spinner_drop_down_item_kalendar",
    "spinner_item"
    )
  }
}
