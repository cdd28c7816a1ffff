package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

/** A coupon assigned to a reseller of the course. */
class ResellerCoupon(
    var couponId: String? = null,
    var couponName: String? = null
)
