/*
 * A row as displayed: name and label are plain text, while code, type and status come as
 * server-formatted CouponField values.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** A row of the coupon list. */
public class CouponListingModel {
    private String name;
    private String label;
    private CouponField couponCode;
    private CouponField couponType;
    private CouponField status;
    private String usageHistory;
    /**
     * Kept as an int rather than a boolean, so callers compare it numerically.
     */
    private int isEditable;

    public String getName() { return name; }

    public String getLabel() { return label; }

    public CouponField getCouponCode() { return couponCode; }

    public CouponField getCouponType() { return couponType; }

    public CouponField getStatus() { return status; }

    /**
     * Returns the same status field as getStatus.
     */
    public CouponField getCouponStatus() { return status; }

    public String getUsageHistory() { return usageHistory; }

    public int getIsEditable() { return isEditable; }
}
