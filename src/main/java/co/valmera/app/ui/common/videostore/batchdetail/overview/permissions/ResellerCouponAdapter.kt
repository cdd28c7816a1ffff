/*
 * Shows a read-only list of reseller coupons, each row filling two text views with the coupon's
 * name and id. The rows have no click handling and no state, so binding a row depends only on the
 * item at its position.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.se.R

class ResellerCouponAdapter(private val list: ArrayList<ResellerCoupon>) : RecyclerView.Adapter<ResellerCouponAdapter.ResellerCouponViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResellerCouponViewHolder {
        return ResellerCouponViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.reseller_coupons_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ResellerCouponViewHolder, position: Int) {
        val resellercoupons = list[position]
        holder.bind(resellercoupons)
    }

    /**
     * The count comes straight from the constructor list, so the list must not change without the
     * adapter being notified.
     */
    override fun getItemCount(): Int = list.size

    class ResellerCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(ResellerCoupons: ResellerCoupon) {

            // Views are looked up again on every bind instead of being cached in the holder.
            val couponName = itemView.findViewById<View>(R.id.couponName) as TextView
            val couponId = itemView.findViewById<View>(R.id.couponId) as TextView

            couponName.text = ResellerCoupons.couponName
            couponId.text = ResellerCoupons.couponId

        }

    }
}
