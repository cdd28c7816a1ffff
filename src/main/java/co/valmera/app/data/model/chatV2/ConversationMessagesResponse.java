/*
 * Wraps a messages reply under data: a list of MessageV2 items, an orgCustomMessagesCount and a
 * Conversation.
 */
package co.valmera.app.data.model.chatV2;

import java.util.ArrayList;

public class ConversationMessagesResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<MessageV2> messages;
        /**
         * A separate number from the list's size; nothing here keeps the two in step.
         */
        private int orgCustomMessagesCount;
        private Conversation conversation;

        public ArrayList<MessageV2> getMessages() {
            return messages;
        }

        public int getOrgCustomMessagesCount() {
            return orgCustomMessagesCount;
        }

        public Conversation getConversation() {
            return conversation;
        }
    }
}
