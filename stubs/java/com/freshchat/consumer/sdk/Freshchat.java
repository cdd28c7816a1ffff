// Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk): keeps what the app sets, shows no chat UI.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class Freshchat {
    private static final String TAG = "Freshchat";
    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();
    private FreshchatNotificationConfig notificationConfig;
    private String pushToken;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        if (config == null) throw new MethodNotAllowedException("init() not called");
        this.user = user;
    }

    public void setUserProperties(Map<String, String> properties) throws MethodNotAllowedException {
        if (config == null) throw new MethodNotAllowedException("init() not called");
        userProperties.putAll(properties);
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPushRegistrationToken(String token) {
        this.pushToken = token;
    }

    public static void resetUser(Context context) {
        Freshchat chat = getInstance(context);
        chat.user = new FreshchatUser();
        chat.userProperties.clear();
        chat.pushToken = null;
    }

    /**
     * Only logs and ignores the options, whereas the SDK opens its conversation screen.
     */
    public static void showConversations(Context context, ConversationOptions options) {
        Log.i(TAG, "conversations requested (no support-chat service here)");
    }

    public static void showFAQs(Context context, FaqOptions options) {
        Log.i(TAG, "FAQs requested (no support-chat service here)");
    }

    /**
     * Always false here, while the SDK recognises its own pushes by their data.
     */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return false;
    }

    /**
     * Does nothing, unlike the SDK, which shows the chat notification.
     */
    public static void handleFcmMessage(Context context, RemoteMessage message) {
    }
}
