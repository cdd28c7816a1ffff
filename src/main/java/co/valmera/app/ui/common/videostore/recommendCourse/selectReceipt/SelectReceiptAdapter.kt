/*
 * Shows RecommendUser rows in a RecyclerView, with optional checkbox selection. addData replaces
 * or appends the backing list. The chosen users are kept in selectedUsers, keyed by user id.
 * Because bindUser reads that map each time a row is bound, choices survive row recycling and new
 * pages. A row tap toggles the checkbox, and the checkbox listener records the change only when
 * selectable is true.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

import com.github.siyamed.shapeimageview.CircularImageView

class SelectReceiptAdapter(
    private var context: Context,
    private var selectable: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data = kotlin.collections.ArrayList<RecommendUser>()
    /**
     * Users with a null id are never stored here, so they cannot stay selected through this map.
     */
    val selectedUsers = HashMap<Int, RecommendUser>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(parent, viewType)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemView builds every holder.
        bindUser(holder as UserViewHolder, position)
    }

    fun createItemView(parent: ViewGroup, viewType: Int): UserViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_signups, parent, false)
        return UserViewHolder(v, selectable)
    }

    fun bindUser(holder: UserViewHolder, position: Int) {
        val user = data[position]
        holder.dotsView.visibility = View.GONE

        holder.nameView.text = user.name
        holder.dateView.text = user.getJoinDate()
        holder.numberView.text = user.mobile
        ViewUtils.loadCircleImage(holder.imageView, user.imageUrl, user.name)
        holder.badgeView.visibility =
            if (user.isNew() == AppConstants.TriState.YES.value) View.VISIBLE else View.GONE

        if (selectable) {
            holder.selectCheckBox.visibility = View.VISIBLE
        } else {
            holder.selectCheckBox.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(UserClickListener(holder))

        // The listener is removed before isChecked is set. Otherwise a recycled holder's old
        // listener would fire and change the selection of the user it showed before.
        holder.selectCheckBox?.setOnCheckedChangeListener(null)
        // Being in the map only turns the flag on. If the user is absent, the model's own flag is
        // kept as it is.
        if (selectedUsers.containsKey(user.id)) {
            user.setIsSelected(true)
        }
        holder.selectCheckBox?.isChecked = user.isSelected()
        // When selectable is false, a tap still toggles the hidden checkbox, but nothing is
        // recorded.
        holder.selectCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (selectable) {
                user.setIsSelected(isChecked)
                if (user.isSelected()) {
                    user.id?.let {
                        selectedUsers[it] = user
                    }
                } else {
                    // Calling remove with a null id changes nothing.
                    selectedUsers.remove(user.id)
                }
            }
        }
    }

    /**
     * If isPaginated is false, the list is replaced. Otherwise the rows are appended: for example,
     * 10 rows plus 5 gives 15.
     */
    fun addData(isPaginated: Boolean, data: ArrayList<RecommendUser>) {
        if (!isPaginated) {
            this.data.clear()
        }

        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * This does not notify the adapter, so the preselection shows only when rows are next bound.
     */
    fun selectItems(selectedItems: ArrayList<RecommendUser>) {
        for (item in selectedItems) {
            item.id?.let { selectedUsers[it] = item }
        }
    }

    fun getSelectedItems(): ArrayList<RecommendUser> {
        // Returns a copy in HashMap order, not in list order.
        return ArrayList(selectedUsers.values)
    }

    fun clearSelection() {
        // Flags are reset on the map's objects and on the list's objects, because selectItems may
        // have stored objects that are not in data.
        selectedUsers.values.forEach { it.setIsSelected(false) }
        data.forEach { it.setIsSelected(false) }
        selectedUsers.clear()
        notifyDataSetChanged()
    }


    class UserViewHolder(itemView: View, private var selectable: Boolean) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val numberView: TextView = itemView.findViewById(R.id.tv_number)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val imageView: CircularImageView = itemView.findViewById(R.id.imageViewUser)
        val badgeView: ImageView = itemView.findViewById(R.id.rl_badge)
        val selectCheckBox: CheckBox = itemView.findViewById(R.id.cb_select)
        private val selectLayout: LinearLayout = itemView.findViewById(R.id.ll_select)
        val dotsView: ImageView = itemView.findViewById(R.id.iv_dots)
    }

    /**
     * Toggling fires the checkbox's checked-change listener, which updates selectedUsers.
     */
    class UserClickListener(private val holder: UserViewHolder) : View.OnClickListener {
        override fun onClick(view: View?) {
            holder.selectCheckBox?.toggle()
        }
    }

}
