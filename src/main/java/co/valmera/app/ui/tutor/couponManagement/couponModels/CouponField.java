/*
 * Shared by CouponListingModel and CouponDetailsResponse.Detail for code, type, status and the
 * detail list; every field is a string with a getter only.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * A labelled value of a coupon as the server formats it (text, value, type, colour).
 */
public class CouponField {
    private String text;
    private String value;
    private String type;
    private String color;

    public String getText() { return text; }

    public String getValue() { return value; }

    public String getType() { return type; }

    public String getColor() { return color; }
}
