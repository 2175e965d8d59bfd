/*
 * Shows a list of strings in a RecyclerView, one item each. Every item is inflated from
 * item_recipient, whose root must be a TextView because onCreateViewHolder casts it. updateList
 * replaces the whole backing list and redraws every row through notifyDataSetChanged.
 */
package com.app.core.ui.common.recipients.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.prtbha.R

/** Recipients' names as a row of chips. */
class RecipientsAdapter(
        private val context: Context,
        private var list: ArrayList<String>,
        isRemovable: Boolean,
        listener: Listener
) : RecyclerView.Adapter<RecipientsAdapter.Holder>() {

    interface Listener

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    /**
     * Keeps the caller's list object itself, not a copy. Later edits the caller makes to it reach
     * the adapter, but they show only after another notify.
     */
    fun updateList(list: ArrayList<String>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_recipient, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = list[position]
    }

    override fun getItemCount() = list.size
}
