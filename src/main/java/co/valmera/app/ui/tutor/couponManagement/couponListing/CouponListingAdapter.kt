/*
 * Shows a list of coupons as cards in a RecyclerView, with each card filled from one
 * CouponListingModel. Callers hand in data through setCoupons, which replaces the backing list,
 * and addCoupons, which appends to it; both redraw every row. onCreateViewHolder inflates
 * coupon_listing_item, and onBindViewHolder passes the item at that position to
 * CouponViewHolder.bind. bind fills the views and forwards card and menu taps to the
 * CouponListAdapterInteraction given to the constructor.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class CouponListingAdapter(val couponListAdapterInteraction: CouponListAdapterInteraction) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private var coupons: ArrayList<CouponListingModel> =  ArrayList<CouponListingModel>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createCouponViewHolder, so this cast holds as long as the
        // adapter has a single view type.
        holder as CouponViewHolder
        bindCouponViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCouponViewHolder(parent, viewType)
    }

    fun createCouponViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.coupon_listing_item, parent, false)
        return CouponViewHolder(v)
    }

    fun bindCouponViewHolder(holder: CouponViewHolder, position: Int) {
        val item = coupons[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    /**
     * Keeps the passed list itself, not a copy, so later addCoupons calls append into the caller's
     * list. A null argument leaves the current list in place but still triggers a redraw.
     */
    fun setCoupons(coupons: ArrayList<CouponListingModel>?) {
        coupons?.let {
            this.coupons = it
        }
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows; notifyDataSetChanged rebinds all rows, not only the new
     * ones.
     */
    fun addCoupons(coupons: ArrayList<CouponListingModel>?) {
        coupons?.let {
            this.coupons.addAll(it)
        }
        notifyDataSetChanged()
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(user: CouponListingModel) {
            val cardView = itemView.findViewById<View>(R.id.couponlistitem) as CardView
            val discountAmount = itemView.findViewById<View>(R.id.discountAmount) as TextView
            val studentType = itemView.findViewById<View>(R.id.studentType) as TextView
            val couponStatus = itemView.findViewById<View>(R.id.couponStatus) as TextView
            val couponName = itemView.findViewById<View>(R.id.couponName) as TextView
            val couponCodeText = itemView.findViewById<View>(R.id.tv_couponCodeText) as TextView
            val couponCode = itemView.findViewById<View>(R.id.couponCode) as TextView
            val couponUsageHistory = itemView.findViewById<View>(R.id.couponUsageHistory) as TextView
            val imgThreeDots = itemView.findViewById<View>(R.id.imgThreeDots) as ImageView
            val layout = itemView.findViewById<View>(R.id.llLabel) as LinearLayout
            discountAmount.text = user.getLabel()
            studentType.text = user.getCouponType()?.getType()
            ViewUtils.setTextColorSafe(
                studentType,
                user.getCouponType()?.getColor(),
                "#000000"
            )
            couponStatus.text = user.getCouponStatus()?.getText()
            ViewUtils.tintDrawable(
                layout.background,
                Color.parseColor(user.getCouponStatus()?.getColor() ?: "#52B062")
            )
            couponName.text = user.getName()
            // If the coupon code is null, Kotlin's nullable string concatenation renders this
            // label as "null : ".
            couponCodeText.text = user.getCouponCode()?.getText() + " : "
            couponCode.text = user.getCouponCode()?.getValue()
            couponUsageHistory.text = user.getUsageHistory()
            // Listeners are set again on every bind, so a recycled holder reports the item it now
            // shows rather than an earlier one.
            imgThreeDots.setOnClickListener { couponListAdapterInteraction.onCouponOptionsClicked(user) }
            cardView.setOnClickListener { couponListAdapterInteraction.onCouponClicked(user) }

        }

    }

    interface CouponListAdapterInteraction {
        fun onCouponOptionsClicked(item: CouponListingModel)
        fun onCouponClicked(item: CouponListingModel)
    }

}
