/*
 * An organization's configuration as one read-only object: identity, many int feature flags, a
 * feature list, player keys, student and material counts, dates kept as strings, and the help
 * videos, toolbar items and drawer options that drive its screens. Every value comes from
 * deserialization, with no setters. Unfilled ints read as 0 and unfilled objects or lists as null.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import java.util.ArrayList;

public class OrganizationDetails {
    private int orgId;
    private String orgCode;
    private String orgName;
    /**
     * The int flags below, from isPromotionalNotificationsOn to uxCamEnabled, are compared as
     * numbers. An absent flag reads as 0, the same as one sent as 0.
     */
    private int isPromotionalNotificationsOn;
    private int isAppLite;
    private String practiceTestTagMsg;
    /**
     * A plain list of feature names, kept separate from the int flags. A feature can appear here
     * or as a flag independently.
     */
    private ArrayList<String> features;
    private int isContentStoreFeature;
    private int isStoreEnabled;
    private int isGroupStudyEnabled;
    private int isWatermarkActive;
    private int uxCamEnabled;
    private String youtubeKey;
    private String youtubeHtml;
    private int totalStudents;
    private int totalSignedUp;
    private int totalStudyMaterial;
    /**
     * Both dates are kept as raw Strings. Any comparison or formatting needs parsing first, and
     * null must be handled.
     */
    private String orgCreatedDate;
    private String appUsageStartDate;
    /**
     * These three lists are each null when absent rather than empty, so callers check for null
     * before iterating.
     */
    private ArrayList<HelpVideoData> helpVideos;
    private ArrayList<ToolbarItem> toolbarItems;
    private ArrayList<DrawerOptionsModel> drawerOptions;

    public int getOrgId() {
        return orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getIsPromotionalNotificationsOn() {
        return isPromotionalNotificationsOn;
    }

    public int getIsAppLite() {
        return isAppLite;
    }

    public String getPracticeTestTagMsg() {
        return practiceTestTagMsg;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }

    public int getIsContentStoreFeature() {
        return isContentStoreFeature;
    }

    public int getIsStoreEnabled() {
        return isStoreEnabled;
    }

    public int getIsGroupStudyEnabled() {
        return isGroupStudyEnabled;
    }

    public int getIsWatermarkActive() {
        return isWatermarkActive;
    }

    public int getUxCamEnabled() {
        return uxCamEnabled;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public String getYoutubeHtml() {
        return youtubeHtml;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getTotalSignedUp() {
        return totalSignedUp;
    }

    public int getTotalStudyMaterial() {
        return totalStudyMaterial;
    }

    public String getOrgCreatedDate() {
        return orgCreatedDate;
    }

    public String getAppUsageStartDate() {
        return appUsageStartDate;
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return helpVideos;
    }

    public ArrayList<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }

    public ArrayList<DrawerOptionsModel> getDrawerOptions() {
        return drawerOptions;
    }
}
