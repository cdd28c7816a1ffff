/*
 * The reply to starting a live session: a message plus a Data block holding eligibility and
 * recharge flags, channel and app identifiers, session and entity ids, title, tutor, expected
 * duration and int-valued display settings. It is read-only, and every value comes from
 * deserialization.
 */
package co.valmera.app.data.model.liveClasses;

public class CreateLiveSessionResponseModel {
    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Unfilled ints read as 0 and unfilled Strings as null. An absent flag therefore looks the
     * same as one sent as 0.
     */
    public static class Data {
        /**
         * Both flags are ints, not booleans, so callers compare them with numbers.
         */
        private int isLiveClassEliglible;
        private int showRechargeButton;
        /**
         * uid is numeric while chatId and channelName are Strings, so each identifier keeps its
         * own type.
         */
        private int uid;
        private String channelName;
        private String appId;
        private String agoraId;
        private String chatId;
        private int liveSessionId;
        private String title;
        private String tutorName;
        /**
         * A primitive long, so a missing value reads as 0.
         */
        private long expectedDuration;
        private int entityType;
        private int entityId;
        private String batchCode;
        /**
         * These four display settings are ints and default to 0 when absent.
         */
        private int showVideo;
        private int orientationMode;
        private int lowQuality;
        private int cameraProfileMobile;

        public int getIsLiveClassEliglible() {
            return isLiveClassEliglible;
        }

        public int getShowRechargeButton() {
            return showRechargeButton;
        }

        public int getUid() {
            return uid;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getAppId() {
            return appId;
        }

        public String getAgoraId() {
            return agoraId;
        }

        public String getChatId() {
            return chatId;
        }

        public int getLiveSessionId() {
            return liveSessionId;
        }

        public String getTitle() {
            return title;
        }

        public String getTutorName() {
            return tutorName;
        }

        public long getExpectedDuration() {
            return expectedDuration;
        }

        public int getEntityType() {
            return entityType;
        }

        public int getEntityId() {
            return entityId;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public int getShowVideo() {
            return showVideo;
        }

        public int getOrientationMode() {
            return orientationMode;
        }

        public int getLowQuality() {
            return lowQuality;
        }

        public int getCameraProfileMobile() {
            return cameraProfileMobile;
        }
    }
}
