/*
 * Ties a UsersModel and the courses bought to the amounts of one redemption; all amounts are boxed
 * Floats, so absent ones are null.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.ArrayList;

/** One use of a coupon: who, for which courses, when (epoch ms as text) and the amounts. */
public class CouponRedemptionModel {
    private UsersModel user;
    private ArrayList<CourseAttributesModel> courses;
    /**
     * Parse to a long before formatting it as a date.
     */
    private String dateTime;
    private Float amount;
    /**
     * price, discountAmount and finalAmount are kept as sent; nothing here derives one from
     * another.
     */
    private Float price;
    private Float discountAmount;
    private Float finalAmount;

    public UsersModel getUser() { return user; }

    public ArrayList<CourseAttributesModel> getCourses() { return courses; }

    public String getDateTime() { return dateTime; }

    public Float getAmount() { return amount; }

    public Float getPrice() { return price; }

    public Float getDiscountAmount() { return discountAmount; }

    public Float getFinalAmount() { return finalAmount; }
}
