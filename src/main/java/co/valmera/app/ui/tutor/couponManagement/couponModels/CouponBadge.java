/*
 * Text and colour of a badge, exposed through getters only.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** A coloured badge (e.g. "USAGE EXHAUSTED") shown on a coupon. */
public class CouponBadge {
    private String text;
    private String color;

    public String getText() { return text; }

    public String getColor() { return color; }
}
