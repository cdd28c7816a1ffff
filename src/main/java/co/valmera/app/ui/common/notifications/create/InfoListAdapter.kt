/*
 * Shows each string of a fixed list as one row, inflating item_sms_info per row and writing the
 * string at that position into its info_tv text view.
 */
package co.valmera.app.ui.common.notifications.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.se.R

class InfoListAdapter(private val infoList: List<String>) : RecyclerView.Adapter<InfoListAdapter.InfoViewHolder>() {

    inner class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding a recycled row only sets its text.
         */
        val infoTv = itemView.findViewById<AppCompatTextView>(R.id.info_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sms_info, parent, false)
        return InfoViewHolder(view)
    }

    override fun getItemCount() = infoList.size

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.infoTv.text = infoList[position]
    }
}
