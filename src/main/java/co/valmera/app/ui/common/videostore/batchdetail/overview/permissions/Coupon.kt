package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

/** A coupon that can be assigned to a reseller: couponAction is "ASSIGN" or "REMOVE". */
class Coupon(
    var couponId: String? = null,
    var couponName: String? = null,
    var couponValidity: String? = null,
    var couponAction: String? = null
)
