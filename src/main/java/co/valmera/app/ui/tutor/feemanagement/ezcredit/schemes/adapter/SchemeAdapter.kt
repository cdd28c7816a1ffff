/*
 * Renders the scheme list as an accordion in which at most one row shows its bottom details
 * section, tracked by selectedPosition. A row click toggles that position, then rebinds the whole
 * list so the old and new rows both update. setData replaces the adapter's own copy of the list,
 * and each bind first fills the texts and then applies the expanded or collapsed state.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.valmera.se.R

class SchemeAdapter : RecyclerView.Adapter<SchemeAdapter.SchemeViewHolder>() {

    // Position of the expanded item, -1 when all items are collapsed
    var selectedPosition: Int = 0
    private val data = ArrayList<EzCreditScheme>()

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after another setData call. Passing an empty list clears the rows.
     */
    fun setData(data: ArrayList<EzCreditScheme>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    inner class SchemeViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val rootView: View = item

        val expandIcon: ImageView = item.findViewById(R.id.ivExpandCollapse)
        val bottomLayout: LinearLayout = rootView.findViewById(R.id.llBottom)

        init {
            rootView.setOnClickListener {
                // For example, with row 2 expanded, clicking row 2 sets -1 and collapses
                // everything, while clicking row 4 sets 4.
                selectedPosition = if (selectedPosition == adapterPosition) -1 else adapterPosition
                // A full refresh is needed because the row that was expanded before must also be
                // rebound to collapse.
                notifyDataSetChanged()
            }
        }

        fun bind(scheme: EzCreditScheme) {
            rootView.findViewById<TextView>(R.id.tvInstallmentName).text = scheme.name
            rootView.findViewById<TextView>(R.id.tvScheme).text = String.format("Scheme: %s", scheme.scheme)
            // %d needs an integral effectiveTenure; any other type throws
            // IllegalFormatConversionException.
            rootView.findViewById<TextView>(R.id.tvEffectiveTenure).text = String.format("Effective Tenure: %d", scheme.effectiveTenure)
            // %s takes any value, so a minPrice of 5000 shows as the rupee resource, a space, then
            // "5000/-".
            rootView.findViewById<TextView>(R.id.tvMinPrice).text = String.format("%s %s/-", rootView.context.getString(R.string.rupee_symbol), scheme.minPrice)
            rootView.findViewById<TextView>(R.id.tvMaxPrice).text = String.format("%s %s/-", rootView.context.getString(R.string.rupee_symbol), scheme.maxPrice)
            rootView.findViewById<TextView>(R.id.tvTotalEmi).text = scheme.totalEMI.toString()
            rootView.findViewById<TextView>(R.id.tvDownpayment).text = scheme.downpayment.toString()

            rootView.findViewById<TextView>(R.id.tvProcessingFee).let { tvProcessingFee ->
                if (TextUtils.isEmpty(scheme.processingFee)) {
                    tvProcessingFee.text = "-"
                } else {
                    tvProcessingFee.text = scheme.processingFee
                }
            }

            rootView.findViewById<TextView>(R.id.tvSubventionCharges).text = scheme.subventionCharges.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_ezcredit_scheme, parent, false)
        return SchemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchemeViewHolder, position: Int) {
        holder.bind(data[position])
        // Both branches set visibility and rotation because recycled holders keep the values from
        // their previous row. Since selectedPosition starts at 0, the first row begins expanded.
        if (selectedPosition == position) {
            holder.bottomLayout.visibility = View.VISIBLE
            holder.expandIcon.rotation = 180f
        } else {
            holder.bottomLayout.visibility = View.GONE
            holder.expandIcon.rotation = 0f
        }
    }

    override fun getItemCount(): Int = data.size
}
