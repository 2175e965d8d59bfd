/*
 * Keeps the full list and the list shown after filtering, and binds rows from the shown list.
 * Selection lives in selectedContacts and survives both filtering and updateList. A tap toggles a
 * contact, and in single-select mode adding one clears the rest.
 */
package co.valmera.app.ui.common.selectcontacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.prtbha.R

/** Contacts as checkable rows, filtered by name or number; selected ones are keyed by their number. */
class AddFromContactsAdapter(
    private val context: Context,
    private var all: List<ContactModel>,
    private val isSingleSelect: Boolean
) : RecyclerView.Adapter<AddFromContactsAdapter.Holder>(), Filterable {

    val selectedContacts = LinkedHashMap<String, ContactModel>()
    private var shown = all

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    fun updateList(list: List<ContactModel>) {
        all = list
        shown = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_select_contact, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = shown[position]
        // Spaces are stripped, so "98765 43210" and "9876543210" make one key, and contacts that
        // share a number check and uncheck together.
        val key = contact.mobile.replace(" ", "")
        holder.box.text = "${contact.name}\n${contact.mobile}"
        holder.box.isChecked = selectedContacts.containsKey(key)
        holder.box.setOnClickListener {
            // remove returning non-null means the contact was already selected, so the tap only
            // unselects it.
            if (selectedContacts.remove(key) == null) {
                if (isSingleSelect) selectedContacts.clear()
                selectedContacts[key] = contact
            }
            // Redraws every row, so a contact cleared in single-select mode unchecks too.
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(query: CharSequence): FilterResults {
            // Query "98 76" gives "9876", which matches "+91 98765 43210"; names are matched
            // against the raw query, ignoring case, and an empty query matches every contact.
            val digits = query.toString().replace(" ", "")
            return FilterResults().apply {
                values = all.filter { it.name.contains(query, true) || it.mobile.replace(" ", "").contains(digits) }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence, results: FilterResults) {
            shown = results.values as List<ContactModel>
            notifyDataSetChanged()
        }
    }
}
