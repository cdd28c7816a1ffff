/*
 * Lists FeeTransactions held in the public `instalments` list, and shows each one with an
 * InstalmentViewHolder. Callers change `instalments` directly and must send the change
 * notifications themselves. Every holder receives the adapter's status code and the listener that
 * is set at the time the holder is created.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.se.R

/**
 * This `position` is the status code handed to each holder, and the position parameter of
 * onBindViewHolder shadows it.
 */
class InstalmentsAdapter(private val position: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holders copy this value when they are created, so a later setListener call does not reach
     * holders that already exist.
     */
    private var listener: OnInstalmentClickListener? = null
    fun setListener(listener: OnInstalmentClickListener?) {
        this.listener = listener
    }

    val instalments: ArrayList<FeeTransaction> = ArrayList(0)


    /**
     * The cast holds because createItemViewHolder is the only factory and it always returns an
     * InstalmentViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder as InstalmentViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return instalments.size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): InstalmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_installment_item, parent ,false)
        return InstalmentViewHolder(view, this.position, listener)
    }

    fun bindViewHolder(holder: InstalmentViewHolder, position: Int) {
        holder.bind(instalments[position])
    }

    interface OnInstalmentClickListener {
        fun onInstalmentClick(feeTransaction: FeeTransaction)
    }

}
