/*
 * Carries every setting of a stored coupon as boxed or string fields, so any value the server
 * omits reads as null rather than a default.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * A coupon as stored: discount (FLAT/PERCENTAGE), validity (epoch ms as text, "-1" end = never),
 * limits (-1 = unlimited) and where it applies.
 */
public class CouponListModel {
    private String name;
    private String code;
    private String couponType;
    private String discountType;
    /**
     * amount is read as a percentage or a flat sum depending on discountType.
     */
    private Float amount;
    private Float maxAmount;
    private Float minCartValue;
    /**
     * Both are epoch milliseconds as text; check endDateTime for "-1" before parsing it as a time.
     */
    private String startDateTime;
    private String endDateTime;
    /**
     * -1 on either limit means unlimited, and null means the value was not sent.
     */
    private Integer totalLimit;
    private Integer userLimit;
    /**
     * Three-valued: null is distinct from false, and unboxing null throws, so compare with
     * Boolean.TRUE.equals.
     */
    private Boolean isActive;
    private Boolean isVisible;
    private Boolean isApplicableToAllCourses;

    public String getName() { return name; }

    public String getCode() { return code; }

    public String getCouponType() { return couponType; }

    public String getDiscountType() { return discountType; }

    public Float getAmount() { return amount; }

    public Float getMaxAmount() { return maxAmount; }

    public Float getMinCartValue() { return minCartValue; }

    public String getStartDateTime() { return startDateTime; }

    public String getEndDateTime() { return endDateTime; }

    public Integer getTotalLimit() { return totalLimit; }

    public Integer getUserLimit() { return userLimit; }

    public Boolean getIsActive() { return isActive; }

    public Boolean getIsVisible() { return isVisible; }

    public Boolean getIsApplicableToAllCourses() { return isApplicableToAllCourses; }
}
