/*
 * Shows a list of bottom-sheet options, each row a title with an icon that Glide loads, and passes
 * the tapped row's deeplink to the OptionClickListener. onCreateViewHolder builds every holder
 * through createOptionViewHolder. That is why onBindViewHolder can cast each holder to
 * OptionViewHolder before handing it to bindOptionViewHolder. The options list is read by index at
 * bind time and again when a row is tapped.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.BottomSheetOption
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.se.R
import com.bumptech.glide.Glide

class BottomSheetOptionsAdapter(
    val options: ArrayList<BottomSheetOption>,
    val interaction: OptionClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    interface OptionClickListener {
        fun onOptionClick(deeplink: DeeplinkModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createOptionViewHolder(parent,viewType)
    }

    fun createOptionViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_bottom_sheet_option_item, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindOptionViewHolder(holder as OptionViewHolder, position)
    }

    fun bindOptionViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bindOption(options[position])
        // The click listener is set again on every bind, so a recycled row view replaces its old
        // listener with one for the option it now shows.
        holder.itemView.setOnClickListener {
            interaction.onOptionClick(options[position].deeplink)
        }
    }

    override fun getItemCount(): Int {
        return options.size
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView: TextView = itemView.findViewById(R.id.tvOptionTitle)
        private var iconView: ImageView = itemView.findViewById(R.id.ivOptionIcon)


        fun bindOption(bottomSheetOption: BottomSheetOption) {
            titleView.text = bottomSheetOption.text
            // Glide is tied to the row's own context and loads the option's icon value straight
            // into the ImageView.
            Glide.with(itemView.context)
                .load(bottomSheetOption.icon).into(iconView)
        }
    }
}
