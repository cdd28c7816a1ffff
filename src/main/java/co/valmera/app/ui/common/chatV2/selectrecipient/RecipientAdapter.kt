/*
 * Binds the list of chat users a message can go to, with an optional checkbox and a role label on
 * each row. Two selection models coexist: for type "broadcast" a row's check comes from select-all
 * mode plus explicit select and deselect maps, and for every other type it comes from
 * selectedUsers. Each row reports through a SelectionListener built at bind time, which updates
 * those maps and passes counts and the all-checked state to the RecipientListener set by
 * setListener. Every map is keyed by userId, so a user occupies one entry however often it is
 * added.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

import com.github.siyamed.shapeimageview.CircularImageView

import kotlin.text.equals

class RecipientAdapter(
    private val context: Context,
    private val showCheckboxes: Boolean,
    private val type: String
) : RecyclerView.Adapter<ViewHolder>() {

    private val data = ArrayList<ChatUser>()
    private var listener: RecipientListener? = null
    /**
     * Holds selections for non-broadcast types and is also seeded by addSelectedUsers.
     */
    var selectedUsers = HashMap<Int, ChatUser>()
    /**
     * In select-all mode explicitlySelected is not consulted and only explicitlyDeselected counts.
     * Outside that mode the reverse holds.
     */
    var explicitlySelected = HashMap<Int, ChatUser>()
    var explicitlyDeselected = HashMap<Int, ChatUser>()
    var selectAllMode = false
    var isSelectionMode = false

    override fun onBindViewHolder(holder1: ViewHolder, position: Int) {
        bindItem(holder1 as RecipientViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return createItemHolder(parent, position)
    }

    override fun getItemCount(): Int {
        return  data.size
    }

    fun createItemHolder(parent: ViewGroup, position: Int): RecipientViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_chat_recipient, parent, false)
        return RecipientViewHolder(layout, showCheckboxes)
    }

    /**
     * The type comparison is case-sensitive, so only the exact string broadcast uses the
     * select-all maps.
     */
    fun bindItem(holder: RecipientViewHolder, position: Int) {
        val isChecked: Boolean
        if (type.equals("broadcast", false)) {
            isChecked = isUserChecked(data[position].userId)
        } else {
            isChecked = selectedUsers.containsKey(data[position].userId)
        }
        // A fresh listener is built on each bind, so its callbacks refer to the user now shown in
        // this holder.
        holder.bind(data[position], isChecked, type, object : SelectionListener {
            override fun onItemClicked(selectable: ChatUser) {
                listener?.onRecipientClicked(selectable)
            }

            override fun onSelectionChanged(selectable: ChatUser, isChecked: Boolean) {
                if (isChecked)
                    selectedUsers[selectable.userId] = selectable
                else
                    selectedUsers.remove(selectable.userId)

                listener?.onSelectedCountChanged(selectedUsers.size)
            }

            // Records the change in the explicit maps, then recomputes whether every loaded row is
            // checked.
            override fun onSelectAllChanged(isChecked: Boolean, selectable: ChatUser) {
                updateSelection(isChecked, selectable)
                refreshSelectAllState()
            }
        })

        val permissions = data[position].permissions
        val labelTextView = holder.labelView

        // Admin status wins: an admin whose userType is 2 is labelled ADMIN, not PARENT. A row
        // that matches none of the cases hides the label, so a recycled row does not keep an old
        // one.
        if (permissions?.isAdmin == AppConstants.TriState.YES.value) {
            labelTextView?.visibility = View.VISIBLE
            labelTextView?.text = "ADMIN"
            labelTextView?.setBackgroundColor(context.resources.getColor(R.color.admin_background))
            labelTextView?.setTextColor(context.resources.getColor(R.color.admin_text))
        } else if (data[position].userType == 2) {
            labelTextView?.visibility = View.VISIBLE
            labelTextView?.text = "PARENT"
            labelTextView?.setBackgroundColor(context.resources.getColor(R.color.parent_background))
            labelTextView?.setTextColor(context.resources.getColor(R.color.parent_text))
        } else if (data[position].userType == 3) {
            labelTextView?.visibility = View.VISIBLE
            labelTextView?.text = "FACULTY"
            labelTextView?.setBackgroundColor(context.resources.getColor(R.color.faculty_background))
            labelTextView?.setTextColor(context.resources.getColor(R.color.faculty_text))
        } else {
            labelTextView?.visibility = View.GONE
        }
    }
    /**
     * Only fills the map. Rows show the change when they are next bound, since no notify call is
     * made here.
     */
    fun addSelectedUsers(selectedItems: ArrayList<ChatUser>) {
        selectedItems.forEach {
            selectedUsers[it.userId] = it
        }
    }

    fun setListener(listener: RecipientListener) {
        this.listener = listener
    }

    /**
     * A load-more page is appended, and any other call replaces the list.
     */
    fun updateData(isLoadMore: Boolean, data: ArrayList<ChatUser>) {
        if (!isLoadMore) {
            this.data.clear()
        }
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Resets only the broadcast selection. selectedUsers stays as it is.
     */
    fun clearSelections() {
        explicitlySelected.clear()
        explicitlyDeselected.clear()
        selectAllMode = false
        isSelectionMode = false
        notifyDataSetChanged()
    }

    /**
     * Outside selection mode the choice is stored as a mode, which also covers users that
     * updateData appends later. In selection mode each currently loaded user is marked one by one,
     * so later pages start unmarked unless selectAllMode is on.
     */
    fun selectAll(isChecked: Boolean) {
        if(isSelectionMode){
            if (isChecked) {
                data.forEach {
                    explicitlySelected[it.userId] = it
                    explicitlyDeselected.remove(it.userId)
                }
            } else {
                data.forEach {
                    explicitlySelected.remove(it.userId)
                    explicitlyDeselected[it.userId] = it
                }
            }
        }else {
            selectAllMode = isChecked
            if (isChecked) {
                explicitlyDeselected.clear()
            } else {
                explicitlySelected.clear()
                explicitlyDeselected.clear()
            }
        }

        notifyDataSetChanged()
        refreshSelectAllState()
    }

    // In select-all mode every user counts as checked unless explicitly deselected.
    private fun isUserChecked(userId: Int): Boolean {
        // Example: with selectAllMode on and user 7 unchecked, explicitlyDeselected holds 7, so
        // user 7 reads false while user 9, never touched, reads true.
        return if (selectAllMode) {
            !explicitlyDeselected.containsKey(userId)
        } else {
            explicitlySelected.containsKey(userId)
        }
    }

    /**
     * Checking always adds to explicitlySelected and clears any deselection. Unchecking records a
     * deselection only in select-all mode, where the selected map is ignored.
     */
    private fun updateSelection(isChecked: Boolean, selectable: ChatUser) {
        if (isChecked) {
            explicitlySelected[selectable.userId] = selectable
            explicitlyDeselected.remove(selectable.userId)
        } else {
            if (selectAllMode) {
                explicitlyDeselected[selectable.userId] = selectable
            } else {
                explicitlySelected.remove(selectable.userId)
            }
        }
    }

    fun refreshSelectAllState() {
        // all returns true for an empty list, so with no users loaded the listener is told
        // everything is checked.
        val allChecked = data.all {
            if (!selectAllMode)
                explicitlySelected.containsKey(it.userId)
            else
                !explicitlyDeselected.containsKey(it.userId)
        }

        listener?.onAllCheckedChanged(allChecked)
    }

    class RecipientViewHolder(
        itemView: View,
        private val showCheckbox: Boolean
    ) : ViewHolder(itemView) {

        private val nameView: TextView? = itemView.findViewById(R.id.tv_recipient_name)
        private val subTitleView: TextView? = itemView.findViewById(R.id.tv_sub_title)
        val labelView: TextView? = itemView.findViewById(R.id.tv_label)
        private val avatarView: CircularImageView? = itemView.findViewById(R.id.iv_user_image)
        val checkBox: CheckBox? = itemView.findViewById(R.id.cb_selectable)

        fun getIsCheckboxShown() = showCheckbox

        fun bind(
            selectable: ChatUser,
            checked: Boolean,
            type: String,
            listener: SelectionListener
        ) {
            nameView?.text = selectable.name
            subTitleView?.text = selectable.subName
            ViewUtils.loadCircleImage(avatarView, selectable.imageUrl, selectable.name)
            checkBox?.visibility = if (showCheckbox) View.VISIBLE else View.GONE
            // The old check listener is removed before isChecked is set, so restoring a recycled
            // row's state does not report a change for the user it showed before.
            checkBox?.setOnCheckedChangeListener(null)
            checkBox?.isChecked = checked
            checkBox?.setOnCheckedChangeListener(RecipientCheckListener(type, listener, selectable))

            // When the checkbox is visible, a row tap flips it and the change goes through the
            // check listener. Otherwise the tap is reported as a plain click.
            itemView.setOnClickListener {
                if (getIsCheckboxShown()) {
                    checkBox?.isChecked = !(checkBox?.isChecked ?: false)
                } else {
                    listener.onItemClicked(selectable)
                }
            }
        }
    }

    interface RecipientListener {
        fun onRecipientClicked(selectable: ChatUser)
        fun onAllCheckedChanged(isChecked: Boolean)
        fun onSelectedCountChanged(newValue: Int)
    }

    interface SelectionListener {
        fun onItemClicked(selectable: ChatUser)
        fun onSelectionChanged(selectable: ChatUser, isChecked: Boolean)
        fun onSelectAllChanged(isChecked: Boolean, selectable: ChatUser)
    }
}
