/*
 * Unwraps the choices of notification recipients from two nested levels into three lists, for app
 * downloads, batches and courses, all built from the same RecipientModel type.
 */
package co.valmera.app.data.model.notifications;

import java.util.ArrayList;

public class NotificationRecipientsModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ResponseData responseData;

        public ResponseData getResponseData() {
            return responseData;
        }
    }

    /**
     * Each list may be null on its own, independently of the others.
     */
    public static class ResponseData {
        private ArrayList<RecipientModel> appDownloads;
        private ArrayList<RecipientModel> batchData;
        private ArrayList<RecipientModel> courseData;

        public ArrayList<RecipientModel> getAppDownloads() {
            return appDownloads;
        }

        public ArrayList<RecipientModel> getBatchData() {
            return batchData;
        }

        public ArrayList<RecipientModel> getCourseData() {
            return courseData;
        }
    }
}
