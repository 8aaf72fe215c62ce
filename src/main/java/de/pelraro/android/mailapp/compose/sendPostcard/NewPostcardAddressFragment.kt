/*
 * Lets the user enter a postcard recipient's name, street, city and country, and hands them back
 * to the previous screen as a fragment result. The fields start from the navigation arguments read
 * in onCreate. They can be refilled from a picked contact or a chosen country, each of which
 * arrives through a fragment result listener registered just before navigating to the picker.
 * Sending packs the current field texts under "postcard_address_result" and navigates back, while
 * cancelling navigates back without setting a result.
 */
package de.pelraro.android.mailapp.compose.sendPostcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardInputAddressBinding
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.NewPostcardAddressViewModel
import de.pelraro.android.mailapp.viewstate.NewPostcardAddressViewState

@AndroidEntryPoint(MailDeFragment::class)
class NewPostcardAddressFragment() : Hilt_NewPostcardAddressFragment<NewPostcardAddressViewState, Unit>() {
    override val viewModel: NewPostcardAddressViewModel by viewModels()
    private lateinit var binding: FragmentNewPostcardInputAddressBinding
    /**
     * Read once in onCreate, so it is ready before onViewCreated prefills the fields from it.
     */
    private lateinit var args: NewPostcardAddressFragmentArgs
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = NewPostcardAddressFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (dialog == null) {
            binding = FragmentNewPostcardInputAddressBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentNewPostcardInputAddressBinding.inflate(inflater, container, false)
        }
        // onViewCreated relies on binding having been assigned here in either branch.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
        binding.edtName.setText(args.name)
        binding.edtStreet.setText(args.street)
        binding.edtCity.setText(args.city)
        binding.tvCountry.setText(args.country)
        binding.send.setSafeOnClickListener {
            val name = binding.edtName.text.toString()
            val street = binding.edtStreet.text.toString()
            val city = binding.edtCity.text.toString()
            val country = binding.tvCountry.text.toString()
            // The receiving screen reads the four strings by these keys; the texts are taken
            // exactly as shown, empty ones included.
            setFragmentResult(
                "postcard_address_result",
                bundleOf("name" to name, "street" to street, "city" to city, "country" to country),
            )
            navigateTo(PresentationDestination.Back)
        }

        binding.btnAdressbook.setSafeOnClickListener {
            // Registered on each tap, before navigating, so the listener exists when the contact
            // picker posts "address_result"; a later registration for the same key replaces the
            // earlier one.
            setFragmentResultListener("address_result") { _, result ->
                val contact = result["contact"] as Contact
                // Expects the picked contact to have at least one address, and only the first one
                // is used.
                val address = contact.mAddresses[0]
                var nameList = mutableListOf<String>()
                // Empty parts are skipped so the joined name has no doubled spaces, e.g. title
                // "Dr", first name "Jo" and no surname give "Dr Jo".
                if(contact.mTitle != "") {
                    nameList.add(contact.mTitle)
                }
                if(!contact.mFirstname.isNullOrEmpty())
                    nameList.add(contact.mFirstname!!)
                if(!contact.mSurname.isNullOrEmpty())
                    nameList.add(contact.mSurname!!)
                binding.edtName.setText(nameList.joinToString(" "))
                nameList = mutableListOf()
                if(address.mStreet != "") {
                    nameList.add(address.mStreet)
                }
                if(address.mSecondAddress != "") {
                    nameList.add(address.mSecondAddress)
                }
                binding.edtStreet.setText(nameList.joinToString(" "))
                // Zip code and city are always joined with one space, even when either of them is
                // empty.
                binding.edtCity.setText(address.mZipCode + " " + address.mCity)
                binding.tvCountry.setText(address.mCountry)
            }
            navigateTo(PresentationDestination.PickContactFromList(true, null, true, false))
        }
        binding.tvCountry.setSafeOnClickListener {
            // Same pattern as the address book button, but the selected country replaces only the
            // country field.
            setFragmentResultListener("postcard_country_result") { _, result ->
                binding.tvCountry.setText(result["country"] as String)
            }
            navigateTo(PresentationDestination.SelectCountry())
        }
    }
}
