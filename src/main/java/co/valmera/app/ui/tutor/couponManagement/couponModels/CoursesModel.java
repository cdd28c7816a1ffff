/*
 * Course with image, creator and pricing; price and discount are primitive floats, so an absent
 * value reads as 0, unlike the boxed amounts in CouponRedemptionModel.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** A course a coupon applies to, with its price and the coupon's discount on it. */
public class CoursesModel {
    private String name;
    private String imageUrl;
    private UsersModel createdBy;
    private float price;
    private float discount;

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

    public UsersModel getCreatedBy() { return createdBy; }

    public float getPrice() { return price; }

    public float getDiscount() { return discount; }
}
