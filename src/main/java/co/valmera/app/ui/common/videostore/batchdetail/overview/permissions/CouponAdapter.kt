/*
 * Shows coupons in a RecyclerView, where each row's holder fills five text views from a Coupon and
 * turns the action text into a toggle. The holder keeps its own assigned flag, seeded from the
 * coupon's couponAction value, and each tap flips it while swapping the label, text color and
 * toast. The flag lives only in the holder and is never written back to the Coupon or the list.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class CouponAdapter(private val list: ArrayList<Coupon>) : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        return CouponViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.coupon_bottom_overview_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val coupons = list[position]
        holder.bind(coupons)
    }

    override fun getItemCount(): Int = list.size

    class CouponViewHolder(val holderView: View) : RecyclerView.ViewHolder(holderView) {
        /**
         * Per-holder toggle state, starting true; because holders are reused, it can carry over
         * from an earlier row unless updateAssignState overwrites it.
         */
        private var assigned = true

        fun bind(userAll: Coupon) {

            val couponType = holderView.findViewById<View>(R.id.couponType) as TextView
            val couponNamw = holderView.findViewById<View>(R.id.couponName) as TextView
            val couponValidity = holderView.findViewById<View>(R.id.couponVaidity) as TextView
            val couponId = holderView.findViewById<View>(R.id.couponId) as TextView
            val couponAction = holderView.findViewById<View>(R.id.couponAction) as TextView

            couponType.text = userAll.couponId
            couponNamw.text = userAll.couponName
            couponValidity.text = userAll.couponValidity
            couponId.text = userAll.couponId
            couponAction.text = userAll.couponAction


            // Seeds the toggle from the bound coupon before the click listener reads it.
            updateAssignState(couponAction, userAll)

            // A new listener replaces the old one on each bind, so a recycled holder never keeps
            // the previous row's handler.
            couponAction.setOnClickListener {

                // Example: a coupon with couponAction "REMOVE" seeds the flag to true, so the
                // first tap shows "Assign" in blue and clears the flag, and the next tap shows
                // "Remove" in red and sets it again.
                if (isAssigned()) {
                    couponAction.text = "Assign"
                    ViewUtils.setTextColorSafe(couponAction, "#009AE0", "#009AE0")
                    Toast.makeText(holderView.context, "Coupon code assigned! ", Toast.LENGTH_SHORT).show()

                    setAssigned(false)

                } else {
                    couponAction.text = "Remove"
                    ViewUtils.setTextColorSafe(couponAction, "#cd0000", "#cd0000")
                    Toast.makeText(holderView.context, "Coupon code removed! ", Toast.LENGTH_SHORT).show()

                    setAssigned(true)

                }

            }
        }

        fun isAssigned(): Boolean {
            return assigned
        }

        fun setAssigned(isAssign: Boolean) {
            assigned = isAssign
        }

        private fun updateAssignState(couponList: TextView, list: Coupon) {

            // Matching is exact and case-sensitive; any other value, including "Remove", leaves
            // the flag at its previous value.
            if (list.couponAction == "REMOVE") {
                setAssigned(true)
            }

            if (list.couponAction == "ASSIGN") {
                setAssigned(false)
            }
        }

    }
}
