/*
 * Wraps the available landing pages together with a total count of notifications sent.
 */
package co.valmera.app.data.model.notifications.landing;

import java.util.ArrayList;

public class LandingScreenResponseModel {
    private ArrayList<LandingScreenModel> landingPages;
    /**
     * Boxed, so a missing total stays null instead of reading as 0.
     */
    private Integer totalNotificationsSent;

    public ArrayList<LandingScreenModel> getLandingPages() {
        return landingPages;
    }

    public Integer getTotalNotificationsSent() {
        return totalNotificationsSent;
    }
}
