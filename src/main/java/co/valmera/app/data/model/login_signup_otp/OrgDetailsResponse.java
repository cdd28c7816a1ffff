/*
 * Unwraps OrganizationDetails from the field orgDetailsData, one level deep. Either level stays
 * null unless filled.
 */
package co.valmera.app.data.model.login_signup_otp;

public class OrgDetailsResponse {
    private OrgDetailsData orgDetailsData;

    public OrgDetailsData getOrgDetailsData() {
        return orgDetailsData;
    }

    public static class OrgDetailsData {
        private OrganizationDetails organizationDetails;

        public OrganizationDetails getOrganizationDetails() {
            return organizationDetails;
        }
    }
}
