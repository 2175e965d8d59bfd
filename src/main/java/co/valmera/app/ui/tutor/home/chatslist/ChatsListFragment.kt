/*
 * Shows a list of chats by name from a single server request. newInstance puts the group flag and
 * the type into the arguments, and setupViews sends them as the isGroup and type query values. The
 * answer replaces the contents of the conversations list, which the inline adapter reads directly.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.model.chats.Conversation
import co.valmera.app.data.model.chats.ConversationsResponse
import co.valmera.app.ui.base.BaseFragment
import co.valmera.prtbha.R

/** Lists the signed-in user's conversations of the kind its arguments name, each by name. */
class ChatsListFragment : BaseFragment() {

    interface ChatsListListener

    /**
     * The adapter's only data. The adapter binds straight from this list, so any change must be
     * followed by a notify call.
     */
    private val conversations = ArrayList<Conversation>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chats_list, container, false)

    override fun setupViews(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.rv_chats)
        list.layoutManager = LinearLayoutManager(context)
        // Set before the request, so the list has an adapter, empty, until the answer lands.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.tv_chat_name).text = conversations[position].name
            }

            override fun getItemCount() = conversations.size
        }
        activityComponent.dataManager.createApi(ChatsApi::class.java)
            .getConversations(requireArguments().getBoolean(ARG_IS_GROUP), requireArguments().getInt(ARG_TYPE))
            .enqueue(object : ApiCallback<ConversationsResponse>() {
                override fun onSuccess(body: ConversationsResponse) {
                    // Cleared before adding, so a second answer replaces rather than appends; a
                    // null data becomes an empty list.
                    conversations.clear()
                    conversations.addAll(body.data.orEmpty())
                    list.adapter?.notifyDataSetChanged()
                }

                override fun onError(e: ApiException) {
                    // Shown only while attached; an error that arrives after the fragment is gone
                    // is dropped.
                    if (isAdded) showMessage(e.message)
                }
            })
    }

    companion object {
        private const val ARG_IS_GROUP = "ARG_IS_GROUP"
        private const val ARG_TYPE = "ARG_TYPE"

        fun newInstance(isGroup: Boolean, type: Int) = ChatsListFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_GROUP, isGroup)
                putInt(ARG_TYPE, type)
            }
        }
    }
}
