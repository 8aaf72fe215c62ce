/*
 * Shows one mail address and an optional display name, and offers to save the address as a new
 * contact or add it to an existing one. onCreate parses the arguments once, and onViewCreated
 * reads them, so args must be set before the view is built. For a new contact, the screen builds a
 * Contact whose only address is the given one, marked default and private. It stores that contact
 * in the activity-scoped ContactDetailsViewModel and only then navigates to the new-contact
 * screen. Choosing an existing contact instead hands the address to the contact picker through the
 * destination.
 */
package de.pelraro.android.mailapp.mails.maildetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.DialogAddToContactsBinding
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.MailAddress
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewstate.ContactDetailsViewState

@AndroidEntryPoint(MailDeFragment::class)
class AddToContactFragment : Hilt_AddToContactFragment<ContactDetailsViewState, Unit>() {
    @Suppress("JoinDeclarationAndAssignment")
    private lateinit var args: AddToContactFragmentArgs
    private lateinit var binding: DialogAddToContactsBinding

    // Use the viewModel that is bound to the activity
    override val viewModel: ContactDetailsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws IllegalStateException when the fragment has no arguments, and
        // fromBundle can throw IllegalArgumentException when the arguments are invalid.
        args = AddToContactFragmentArgs.fromBundle(requireArguments())

        // Lets this fragment take part in menu creation, so that onCreateOptionsMenu below runs
        // and can empty the menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (dialog == null) {
            binding = DialogAddToContactsBinding.inflate(layoutInflater, null, false)

            dialog?.setContentView(binding.root)
        } else {
            binding = DialogAddToContactsBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvEmailAddress.text = args.email
        binding.cancel.setSafeOnClickListener { // close the Dialog Fragment
            navigateTo(PresentationDestination.Back)
        }

        if (args.displayName != null) {
            binding.tvDisplayName.text = args.displayName
        } else {
            // INVISIBLE keeps the view's space in the layout, so the other views do not move when
            // no name was passed.
            binding.tvDisplayName.visibility = View.INVISIBLE
        }

        binding.btnAddToNewContact.setSafeOnClickListener {
            // Both action buttons do nothing when no address was passed.
            if (args.email != null) {
                createNewContactWithData(args.displayName, args.email)
            }
        }

        binding.btnAddToExistingContact.setSafeOnClickListener {
            if (args.email != null) {
                // Passes the address on to the contact picker rather than building a contact here.
                navigateTo(
                    PresentationDestination.PickContactFromList(
                        false,
                        args.email,
                        false,
                        false
                    )
                )
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes the items already in the menu, so none of them show while this screen is
        // visible.
        menu.clear() // This menu should be empty.
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun createNewContactWithData(displayName: String?, emailAddress: String?) {
        val contact = Contact()
        // Starts with a fresh list, so that the add call below has a target.
        contact.mMailAddresses = ArrayList()
        val mailAddress = MailAddress()
        mailAddress.mMailAddress = emailAddress
        // The single address is marked default and private.
        mailAddress.mIsDefault = true
        mailAddress.mIsPrivate = true
        contact.mMailAddresses.add(mailAddress)

        if (displayName != null) {
            // The display name is kept as given, and the trim applies only to the first-name and
            // surname split.
            contact.mDisplayName = displayName
            // The form shows first name and surname: the name's last word is the surname.
            contact.mFirstname = displayName.trim().substringBeforeLast(' ')
            // With "Anna Maria Berg" the first name is "Anna Maria" and the surname is "Berg". A
            // one-word name such as "Anna" has no space, so it becomes the whole first name and
            // the surname is empty.
            contact.mSurname = displayName.trim().substringAfterLast(' ', "")
        }

        // The contact is set before navigating, so a screen that shares this activity-scoped
        // ViewModel already finds it there.
        viewModel.setContact(contact)

        // The title comes from the new_contact string resource.
        navigateTo(
            PresentationDestination.NewContact(
                getString(R.string.new_contact),
                false,
                false,
                true,
                null
            )
        )
    }
}
