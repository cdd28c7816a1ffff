/*
 * Binds a mutable list of conversations and overlays three kinds of socket state kept beside the
 * list, each keyed by conversation id: who is typing, online flags, and which last messages were
 * deleted. The overlays live only in the adapter, take priority over the Conversation fields when
 * a row is bound, and are never written back into a Conversation. Mutators find rows by id with a
 * linear scan and notify only the affected rows where they can. insertConversation moves a row to
 * the top and redraws everything. The list passed to the constructor is the backing list and is
 * changed in place.
 */
package co.valmera.app.ui.common.chatV2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/**
 * The conversation list (newest activity first): name, picture, last message or "typing...",
 * time, unread count and online dot. Socket events update rows in place.
 */
class ConversationAdapter(
    private val context: Context,
    private val conversations: ArrayList<Conversation>,
    private val listener: ConversationClickListener,
    private val itemType: ConversationType
) : RecyclerView.Adapter<ConversationAdapter.ConversationHolder>() {

    interface ConversationClickListener {
        fun onConversationClick(conversation: Conversation)
    }

    /**
     * This maps a conversation id to the typist's name. A null userName is stored as an empty
     * string, so the row reads " is typing...".
     */
    private val typingUsers = HashMap<Int, String>()
    /**
     * These online flags override conversation.isOnline() when a row is bound. clearConversations
     * does not clear them.
     */
    private val onlineStates = HashMap<Int, Int>()
    /**
     * Ids whose last message was deleted. An id leaves this set when its conversation is inserted
     * again with a newer last message.
     */
    private val deletedLastMessages = HashSet<Int>()

    fun addConversations(list: List<Conversation>?) {
        if (list.isNullOrEmpty()) return
        // The start index is taken before addAll. For example, 10 existing rows plus 5 new ones
        // notifies positions 10 to 14.
        val start = conversations.size
        conversations.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearConversations() {
        conversations.clear()
        typingUsers.clear()
        deletedLastMessages.clear()
        notifyDataSetChanged()
    }

    /**
     * A new or changed conversation goes to the top. The one open on screen (activeConversationId)
     * has no unread messages.
     */
    fun insertConversation(conversation: Conversation, activeConversationId: Int) {
        val index = indexOf(conversation.conversationId)
        // Any existing copy is removed first, so a conversation never appears twice after it moves
        // to the top.
        if (index >= 0) conversations.removeAt(index)
        // The unread count is cleared on the Conversation object that was passed in, not on a
        // copy.
        if (conversation.conversationId == activeConversationId) conversation.unreadMessageCount = 0
        deletedLastMessages.remove(conversation.conversationId)
        conversations.add(0, conversation)
        // A removal plus an insertion at 0 shifts many positions, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    fun updateConversation(conversation: Conversation) {
        val index = indexOf(conversation.conversationId)
        if (index >= 0) {
            // Only an existing row is replaced. An unknown id is ignored, not inserted.
            conversations[index] = conversation
            notifyItemChanged(index)
        }
    }

    fun removeConversation(conversationId: Int) {
        val index = indexOf(conversationId)
        if (index >= 0) {
            conversations.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun updateTyping(event: TypingSocketEvent?, isTyping: Boolean) {
        if (event == null) return
        if (isTyping) typingUsers[event.conversationId] = event.userName ?: "" else typingUsers.remove(event.conversationId)
        val index = indexOf(event.conversationId)
        // The state is stored even when the conversation is not listed, so it shows once that row
        // appears.
        if (index >= 0) notifyItemChanged(index)
    }

    fun updateOnlineStatus(event: OnlineOfflineSocketEvent?) {
        if (event == null) return
        // The stored value is the Int from isOnline(), and binding compares it with TriState YES.
        onlineStates[event.conversationId] = event.isOnline()
        val index = indexOf(event.conversationId)
        if (index >= 0) notifyItemChanged(index)
    }

    /** A deleted message that was a conversation's last one is shown as deleted. */
    fun handleMessageDeleted(event: MessageSocketEvent?) {
        // The type is matched against DELETE ignoring case. A null type or any other type returns
        // at once.
        if (event == null || event.type?.equals(AppConstants.ItemAction.DELETE.value, true) != true) return
        val ids = event.messageIdList ?: return
        val index = indexOf(event.conversationId)
        if (index < 0) return
        val last = conversations[index].lastMessageDetails ?: return
        // Example: deleted ids [41, 42] with last message 42 mark the row; with last message 43
        // nothing changes.
        if (ids.contains(last.lastMessageId)) {
            deletedLastMessages.add(event.conversationId)
            notifyItemChanged(index)
        }
    }

    /**
     * Returns -1 when the id is absent, which is why every caller checks index >= 0.
     */
    private fun indexOf(conversationId: Int): Int = conversations.indexOfFirst { it.conversationId == conversationId }

    override fun getItemCount(): Int = conversations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationHolder =
        ConversationHolder(LayoutInflater.from(context).inflate(itemType.layoutId, parent, false))

    override fun onBindViewHolder(holder: ConversationHolder, position: Int) {
        val conversation = conversations[position]
        val id = conversation.conversationId
        holder.name.text = conversation.conversationName
        ViewUtils.loadImageWithAvatarFallback(holder.image, conversation.conversationImage, conversation.conversationName)
        // The socket flag wins over the conversation's own flag, and the dot shows only for
        // TriState YES.
        val online = onlineStates[id] ?: conversation.isOnline()
        holder.onlineDot?.visibility = if (online == AppConstants.TriState.YES.value) View.VISIBLE else View.GONE
        // Typing takes priority over a deleted last message, which takes priority over the stored
        // last-message text.
        holder.lastMessage?.text = when {
            typingUsers.containsKey(id) -> "${typingUsers[id]} is typing..."
            deletedLastMessages.contains(id) -> context.getString(R.string.ui2_message_deleted)
            else -> conversation.lastMessageDetails?.lastMessageText.orEmpty()
        }
        holder.time?.text = conversation.lastMessageDetails?.lastMessageTime?.let {
            // The stored time is parsed with the pattern from the string resource and shown as
            // day, short month name, and 12-hour time with an AM/PM marker. A missing time gives
            // an empty string.
            DateUtils.changeDateFormat(it, context.getString(R.string.date_format_Z_gmt), "dd MMM, hh:mm a")
        }.orEmpty()
        holder.unread?.apply {
            visibility = if (conversation.unreadMessageCount > 0) View.VISIBLE else View.GONE
            // The count text is set even when the badge is hidden at zero.
            text = conversation.unreadMessageCount.toString()
        }
        // The click reports the Conversation object bound at this time, not one looked up again by
        // id.
        holder.itemView.setOnClickListener { listener.onConversationClick(conversation) }
    }

    class ConversationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_conversation_image)
        val name: TextView = view.findViewById(R.id.tv_conversation_name)
        val lastMessage: TextView? = view.findViewById(R.id.tv_conversation_last_message)
        val time: TextView? = view.findViewById(R.id.tv_conversation_time)
        val unread: TextView? = view.findViewById(R.id.tv_conversation_unread)
        val onlineDot: View? = view.findViewById(R.id.view_conversation_online)
    }
}
