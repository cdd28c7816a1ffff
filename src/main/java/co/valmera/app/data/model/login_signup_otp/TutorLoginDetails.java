/*
 * Holds the tutor part of a login result: the tutor id, premium state and its expiry, the linked
 * user and organization records, and an upgrade prompt model. The id, premium fields and user can
 * be replaced through setters, while the organization and upgrade prompt are read-only here.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;

public class TutorLoginDetails {
    private int tutorId;
    private int premiumStatus;
    private String premiumType;
    /**
     * Boxed Long, so an absent expiry stays null and can be told apart from a zero timestamp,
     * unlike the int fields that default to 0.
     */
    private Long premiumExpiry;
    private UserBaseModel user;
    private OrganizationDetails organizationDetails;
    private UpgradeToProModel upgradeToProModel;

    public int getTutorId() {
        return tutorId;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    public void setPremiumStatus(int premiumStatus) {
        this.premiumStatus = premiumStatus;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public void setPremiumType(String premiumType) {
        this.premiumType = premiumType;
    }

    public Long getPremiumExpiry() {
        return premiumExpiry;
    }

    public void setPremiumExpiry(Long premiumExpiry) {
        this.premiumExpiry = premiumExpiry;
    }

    public UserBaseModel getUser() {
        return user;
    }

    public void setUser(UserBaseModel user) {
        this.user = user;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    /**
     * Returns null when no upgrade prompt was supplied, so callers must check before showing it.
     */
    public UpgradeToProModel getUpgradeToProModel() {
        return upgradeToProModel;
    }
}
