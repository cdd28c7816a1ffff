/*
 * Name, mobile number and image URL as plain strings, shared by redemptions and course creators in
 * the coupon models.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** A user as the coupon screens list them. */
public class UsersModel {
    private String name;
    private String mobile;
    private String imageUrl;

    public String getName() { return name; }

    public String getMobile() { return mobile; }

    public String getImageUrl() { return imageUrl; }
}
