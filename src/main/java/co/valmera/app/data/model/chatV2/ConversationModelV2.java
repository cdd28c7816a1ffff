/*
 * Models a conversation list reply: ConversationResponse holds a title, header text, the list of
 * Conversation items, the BottomSheetOption entries under createLinks and a StudentGroups entry.
 * StudentGroups pairs a title with a DeeplinkModel.
 */
package co.valmera.app.data.model.chatV2;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import java.util.ArrayList;

public class ConversationModelV2 {
    private ConversationResponse conversationResponse;

    public ConversationResponse getConversationResponse() {
        return conversationResponse;
    }

    public static class ConversationResponse {
        private String title;
        private String headerText;
        private ArrayList<Conversation> conversationList;
        private ArrayList<BottomSheetOption> createLinks;
        private StudentGroups studentGroups;

        public String getTitle() {
            return title;
        }

        public String getHeaderText() {
            return headerText;
        }

        public ArrayList<Conversation> getConversationList() {
            return conversationList;
        }

        /**
         * Replaces the list reference itself, the only write in this model; getConversationList
         * returns that same list, so edits through either are shared.
         */
        public void setConversationList(ArrayList<Conversation> conversationList) {
            this.conversationList = conversationList;
        }

        public ArrayList<BottomSheetOption> getCreateLinks() {
            return createLinks;
        }

        public StudentGroups getStudentGroups() {
            return studentGroups;
        }
    }

    /**
     * Nothing here assigns title or deeplink, so both are null unless filled from outside.
     */
    public static class StudentGroups {
        private String title;
        private DeeplinkModel deeplink;

        public String getTitle() {
            return title;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
