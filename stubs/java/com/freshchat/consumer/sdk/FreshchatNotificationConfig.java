// Stand-in for the Freshchat support-chat SDK: notification settings.
package com.freshchat.consumer.sdk;

public class FreshchatNotificationConfig {
    private boolean soundEnabled;
    private int smallIcon;
    private int largeIcon;
    private int priority;

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        return this;
    }

    public FreshchatNotificationConfig setSmallIcon(int icon) {
        smallIcon = icon;
        return this;
    }

    public FreshchatNotificationConfig setLargeIcon(int icon) {
        largeIcon = icon;
        return this;
    }

    public FreshchatNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
