package de.pelraro.android.mailapp.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tokenautocomplete.FilteredArrayAdapter
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.model.ContactBubble

/**
 * Suggestions of a recipient field: the contacts whose name or address starts with what was typed
 * (ignoring case), each row with the name and the address or number.
 */
class ContactsAdapter(context: Context, items: List<ContactBubble>) :
    FilteredArrayAdapter<ContactBubble>(context, R.layout.contact_list_item, items) {

    private val layoutInflater = LayoutInflater.from(context)

    override fun keepObject(item: ContactBubble, mask: String): Boolean {
        val lower = mask.lowercase().trim()
        return (item.name ?: "").lowercase().startsWith(lower) || (item.rawdata ?: "").lowercase().startsWith(lower)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: layoutInflater.inflate(R.layout.contact_list_item, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.autocomplete_name).text = item?.name
        view.findViewById<TextView>(R.id.autocomplete_data).text = item?.rawdata
        return view
    }
}
