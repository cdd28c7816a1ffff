/*
 * Nests the reply under data, whose SubmitData pairs a message string with a DeeplinkModel, all
 * read-only here.
 */
package co.valmera.app.data.model.chatV2;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** Answer to the categories a user picked: a thank-you text and where to go next (may be null). */
public class CategorySubmitResponse {

    /**
     * Nothing in this class assigns data or the nested fields, so each getter returns null unless
     * they were filled from outside.
     */
    private SubmitData data;

    public SubmitData getData() {
        return data;
    }

    public static class SubmitData {
        private String message;
        private DeeplinkModel deeplink;

        public String getMessage() {
            return message;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
