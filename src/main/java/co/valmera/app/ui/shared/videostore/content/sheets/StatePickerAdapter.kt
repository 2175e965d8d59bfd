/*
 * Single-choice list of states for a RecyclerView. The selected state lives in the adapter and is
 * compared by key, not by identity. A tap stores the new state, tells the listener, then rebinds
 * every row so that the old check clears.
 */
package co.valmera.app.ui.shared.videostore.content.sheets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States

/** Lists the shown states with the selected one checked; a tap selects. */
class StatePickerAdapter(
    states: List<States>,
    private val shown: List<States>,
    private var selected: States,
    private val listener: StatePickerListener
) : RecyclerView.Adapter<StatePickerAdapter.Holder>() {

    interface StatePickerListener {
        fun onStateSelected(state: States)
    }

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val state = shown[position]
        holder.view.text = state.name
        // Matching by key lets a different object with the same key still show as checked.
        holder.view.isChecked = state.key == selected.key
        holder.view.setOnClickListener {
            selected = state
            listener.onStateSelected(state)
            notifyDataSetChanged()
        }
    }
}
