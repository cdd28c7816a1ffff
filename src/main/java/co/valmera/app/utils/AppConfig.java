/*
 * Holds the ids and keys for two support-chat SDKs as constants, read only through static getters.
 */
package co.valmera.app.utils;

/**
 * The app's keys for the support-chat SDKs (placeholders, like the CleverTap and UXCam keys).
 */
public final class AppConfig {

    private static final String FRESHCHAT_APP_ID = "YOUR_FRESHCHAT_APP_ID";
    private static final String FRESHCHAT_APP_KEY = "YOUR_FRESHCHAT_APP_KEY";
    private static final String INTERCOM_APP_ID = "YOUR_INTERCOM_APP_ID";
    private static final String INTERCOM_API_KEY = "YOUR_INTERCOM_API_KEY";

    /**
     * Private, so the class is never instantiated and only the static getters are used.
     */
    private AppConfig() {
    }

    public static String getFreshchatAppId() {
        return FRESHCHAT_APP_ID;
    }

    public static String getFreshchatAppKey() {
        return FRESHCHAT_APP_KEY;
    }

    public static String getIntercomAppId() {
        return INTERCOM_APP_ID;
    }

    public static String getIntercomApiKey() {
        return INTERCOM_API_KEY;
    }
}
