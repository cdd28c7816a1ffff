/*
 * Models a page of notifications: unread and scheduled counts plus a list of NotificationData
 * entries, wrapped under data. Each entry can be passed between Android components as a
 * Parcelable. The count fields are primitive ints, so an absent count reads as 0, while the
 * entry's numeric fields are boxed so they can stay null.
 */
package co.valmera.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class NotificationResponseModel {
    private NotificationResponse data;

    public NotificationResponse getData() {
        return data;
    }

    /**
     * Holds the totals and the entries of one response; getNotificationResponseList may be null
     * when no list was provided.
     */
    public static class NotificationResponse {
        private int unreadCount;
        private int scheduledCount;
        private ArrayList<NotificationData> notificationResponseList;

        public int getUnreadCount() {
            return unreadCount;
        }

        public int getScheduledCount() {
            return scheduledCount;
        }

        public ArrayList<NotificationData> getNotificationResponseList() {
            return notificationResponseList;
        }
    }

    /**
     * One notification with its texts, image and icon addresses, deep links for opening and for
     * editing, date strings, recipients text, and boxed flags for SMS and read state. Every date
     * and time is kept as a raw string, so parsing and formatting are left to the caller. The
     * three Integer fields go through writeValue and readValue, so null survives the round trip
     * instead of becoming 0.
     */
    public static class NotificationData implements Parcelable {
        /**
         * Boxed, so a missing id stays null; unboxing it into an int would throw a
         * NullPointerException.
         */
        private Integer id;
        private String type;
        private String message;
        private String imageUrl;
        private String iconUrl;
        private String deeplink;
        private String notificationDate;
        private String createdAt;
        private String tutorName;
        private String recipients;
        private Integer sendSMS;
        private String deeplinkForEdit;
        private String scheduledAt;
        private String imageName;
        private Integer isRead;

        public NotificationData() {
        }

        public Integer getId() {
            return id;
        }

        /**
         * The annotation warns callers and lint that the type can be null and must be checked
         * before comparing or switching on it.
         */
        @androidx.annotation.Nullable
        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getNotificationDate() {
            return notificationDate;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getTutorName() {
            return tutorName;
        }

        public String getRecipients() {
            return recipients;
        }

        public Integer getSendSMS() {
            return sendSMS;
        }

        public String getDeeplinkForEdit() {
            return deeplinkForEdit;
        }

        public String getScheduledAt() {
            return scheduledAt;
        }

        public String getImageName() {
            return imageName;
        }

        /**
         * Returns the boxed read flag rather than a boolean despite the name; null means unknown,
         * and callers must compare it with a value instead of using it as a condition.
         */
        public Integer isRead() {
            return isRead;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; the three Integer reads
         * use this class's loader to rebuild the boxed values.
         */
        protected NotificationData(Parcel in) {
            id = (Integer) in.readValue(NotificationData.class.getClassLoader());
            type = in.readString();
            message = in.readString();
            imageUrl = in.readString();
            iconUrl = in.readString();
            deeplink = in.readString();
            notificationDate = in.readString();
            createdAt = in.readString();
            tutorName = in.readString();
            recipients = in.readString();
            sendSMS = (Integer) in.readValue(NotificationData.class.getClassLoader());
            deeplinkForEdit = in.readString();
            scheduledAt = in.readString();
            imageName = in.readString();
            isRead = (Integer) in.readValue(NotificationData.class.getClassLoader());
        }

        /**
         * Order must match the Parcel constructor; for example, writing sendSMS before recipients
         * would make the reader put an Integer where a String is expected.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(id);
            dest.writeString(type);
            dest.writeString(message);
            dest.writeString(imageUrl);
            dest.writeString(iconUrl);
            dest.writeString(deeplink);
            dest.writeString(notificationDate);
            dest.writeString(createdAt);
            dest.writeString(tutorName);
            dest.writeString(recipients);
            dest.writeValue(sendSMS);
            dest.writeString(deeplinkForEdit);
            dest.writeString(scheduledAt);
            dest.writeString(imageName);
            dest.writeValue(isRead);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Creator that lets lists and bundles rebuild NotificationData entries from a parcel.
         */
        public static final Parcelable.Creator<NotificationData> CREATOR = new Parcelable.Creator<NotificationData>() {
            @Override
            public NotificationData createFromParcel(Parcel in) {
                return new NotificationData(in);
            }
            @Override
            public NotificationData[] newArray(int size) {
                return new NotificationData[size];
            }
        };
    }
}
