/*
 * Shows one image cell for each template id, in the order the list gives. Each cell loads its
 * picture with Glide and reports its id through the click callback. The list is kept as given and
 * nothing here changes it after construction.
 */
package de.pelraro.android.mailapp.addressbook

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.pelraro.android.mailapp.databinding.ItemContactPhotoBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener

/** The account's template pictures (me.addressbookTemplateIconIds); a tap hands the template's id to [onClick]. */
class PhotoAdapter(
    private val templateIds: List<String>,
    private val onClick: (String) -> Unit,
) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

    class Holder(val binding: ItemContactPhotoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemContactPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = templateIds.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // RecyclerView passes positions below getItemCount, which is the list's size, so the index
        // stays in range.
        val id = templateIds[position]
        // The id also serves as the image's accessibility label.
        holder.binding.ivTemplate.contentDescription = id
        // The same template address as the photo screen's preview.
        Glide.with(holder.binding.ivTemplate)
            .load("https://1.cdn.example/default/default/profiletemplates/$id.png")
            .into(holder.binding.ivTemplate)
        // The lambda captures this cell's id. A recycled holder that is rebound to another
        // position gets a new listener with the new id.
        holder.binding.root.setSafeOnClickListener { onClick(id) }
    }
}
