package de.pelraro.android.mailapp.addressbook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.databinding.ItemContactBinding
import de.pelraro.android.mailapp.databinding.ItemContactSectionBinding
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactsViewModel
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The contacts in alphabet sections: a header row for each first letter ("#" for anything but a
 * letter), then the contacts under it in the order given to [setData]. [showMail] and [showAddress]
 * add the contact's first mail address or postal address under its name (the pick lists).
 */
class AlphabetListAdapter(
    private val contactsViewModel: ContactsViewModel,
    private val account: Account,
    private val showMail: Boolean,
    private val showAddress: Boolean,
    private val onClick: (Item) -> Unit,
    private val scope: CoroutineScope,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract class Row
    class Section(val text: String) : Row()
    class Item(val mContact: Contact) : Row()

    private var rows: List<Row> = emptyList()

    /** The section letters in list order, each with the position of its header row. */
    var sections: Map<String, Int> = emptyMap()
        private set

    /** Builds the rows from contacts that are already sorted by name. */
    fun setData(contacts: ArrayList<Contact>) {
        val newRows = ArrayList<Row>()
        val newSections = LinkedHashMap<String, Int>()
        for (contact in contacts) {
            val letter = sectionOf(ContactNameComparator.listName(contact))
            if (!newSections.containsKey(letter)) {
                newSections[letter] = newRows.size
                newRows.add(Section(letter))
            }
            newRows.add(Item(contact))
        }
        rows = newRows
        sections = newSections
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position] is Section) TYPE_SECTION else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SECTION) {
            SectionHolder(ItemContactSectionBinding.inflate(inflater, parent, false))
        } else {
            ItemHolder(ItemContactBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Section -> (holder as SectionHolder).binding.tvSection.text = row.text
            is Item -> bindItem(holder as ItemHolder, row)
        }
    }

    private fun bindItem(holder: ItemHolder, item: Item) {
        val contact = item.mContact
        val binding = holder.binding
        binding.tvContactName.text = ContactNameComparator.listName(contact)
        val detail = when {
            showMail -> contact.mMailAddresses.firstOrNull()?.mMailAddress
            showAddress -> contact.mAddresses.firstOrNull()?.let { address ->
                listOf(address.mStreet, "${address.mZipCode} ${address.mCity}".trim(), address.mCountry)
                    .filter { it.isNotBlank() }.joinToString(", ")
            }
            else -> null
        }
        binding.tvContactDetail.text = detail
        binding.tvContactDetail.visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.root.setSafeOnClickListener { onClick(item) }

        holder.contact = contact
        binding.ivContactIcon.setImageDrawable(null)
        val density = binding.root.resources.displayMetrics.density
        scope.launch {
            val icon = withContext(Dispatchers.IO) {
                contactsViewModel.getContactsIcon(account, contact, 40 * density, 16 * density)
            }
            // The holder may show another contact by now.
            if (holder.contact === contact) {
                binding.ivContactIcon.setImageBitmap(icon)
            }
        }
    }

    class SectionHolder(val binding: ItemContactSectionBinding) : RecyclerView.ViewHolder(binding.root)

    class ItemHolder(val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root) {
        var contact: Contact? = null
    }

    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_ITEM = 1

        fun sectionOf(name: String): String {
            val first = name.trim().firstOrNull() ?: return "#"
            if (!first.isLetter()) return "#"
            // Letters with accents go with their base letter (Ä with A), as the sort order has them.
            val base = Normalizer.normalize(first.toString(), Normalizer.Form.NFD).first()
            return base.toString().uppercase(Locale.GERMAN)
        }
    }
}
