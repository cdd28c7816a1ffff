/*
 * A guest's id and their organization's details. guestId alone has a setter, so it can be changed
 * after deserialization.
 */
package co.valmera.app.data.model.login_signup_otp;

public class GuestLoginDetails {
    private int guestId;
    private OrganizationDetails organizationDetails;

    public int getGuestId() {
        return guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }
}
