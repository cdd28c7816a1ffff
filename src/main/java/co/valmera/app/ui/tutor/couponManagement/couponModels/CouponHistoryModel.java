/*
 * Each entry has title, text and colour strings; updatedAt stays text, so a reader must parse it
 * to a long before formatting it.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** One change in a coupon's history; updatedAt is epoch ms as text. */
public class CouponHistoryModel {
    private String title;
    private String text;
    private String color;
    private String updatedAt;

    public String getTitle() { return title; }

    public String getText() { return text; }

    public String getColor() { return color; }

    public String getUpdatedAt() { return updatedAt; }
}
