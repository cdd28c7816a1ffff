/*
 * Gathers the fields of a coupon being created or edited: identity, type, who and what it applies
 * to, usage limits, discount settings, validity window and filter arrays. Callers fill it through
 * setters one field at a time. The flags and numbers are boxed types, so any field left unset
 * stays null rather than false or 0. The two filter fields hold Gson JsonArray values as given,
 * with no typed parsing here.
 */
package co.valmera.app.data.model.coupon;

import com.google.gson.JsonArray;

public class CouponCreateModel {
    /**
     * Has a getter but no setter, so a fresh object built here reports 0 until something outside
     * assigns the field.
     */
    private int id;
    private String name;
    private String code;
    private String couponType;
    /**
     * A boxed Boolean keeps three states: true, false and unset. Assigning the getter result to a
     * primitive boolean while it is null throws NullPointerException.
     */
    private Boolean applicableToAllStudents;
    private Boolean applicableToAllCourses;
    /**
     * Limits are boxed Integer for the same reason, so null means no value was set rather than a
     * limit of 0.
     */
    private Integer totalLimit;
    private Integer userLimit;
    private Boolean visible;
    private Boolean isActive;
    private String discountType;
    private String creditMode;
    /**
     * Float values carry binary float precision, so a set amount such as 0.1 is stored as the
     * nearest float, not exactly.
     */
    private Float amount;
    private Float maxAmount;
    private Float minimumCartValueAllowed;
    /**
     * Start and end times are kept as plain strings; nothing here parses them or checks that the
     * end follows the start.
     */
    private String startDateTime;
    private String endDateTime;
    /**
     * These arrays are held by reference: the setter stores the given JsonArray itself, so later
     * changes the caller makes to it show up here.
     */
    private JsonArray appliedFiltersCourses;
    private JsonArray appliedFiltersUsers;

    public CouponCreateModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public Boolean getApplicableToAllStudents() {
        return applicableToAllStudents;
    }

    public void setApplicableToAllStudents(Boolean applicableToAllStudents) {
        this.applicableToAllStudents = applicableToAllStudents;
    }

    public Boolean getApplicableToAllCourses() {
        return applicableToAllCourses;
    }

    public void setApplicableToAllCourses(Boolean applicableToAllCourses) {
        this.applicableToAllCourses = applicableToAllCourses;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(Integer userLimit) {
        this.userLimit = userLimit;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getCreditMode() {
        return creditMode;
    }

    public void setCreditMode(String creditMode) {
        this.creditMode = creditMode;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public Float getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Float getMinimumCartValueAllowed() {
        return minimumCartValueAllowed;
    }

    public void setMinimumCartValueAllowed(Float minimumCartValueAllowed) {
        this.minimumCartValueAllowed = minimumCartValueAllowed;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public JsonArray getAppliedFiltersCourses() {
        return appliedFiltersCourses;
    }

    public void setAppliedFiltersCourses(JsonArray appliedFiltersCourses) {
        this.appliedFiltersCourses = appliedFiltersCourses;
    }

    public JsonArray getAppliedFiltersUsers() {
        return appliedFiltersUsers;
    }

    public void setAppliedFiltersUsers(JsonArray appliedFiltersUsers) {
        this.appliedFiltersUsers = appliedFiltersUsers;
    }
}
