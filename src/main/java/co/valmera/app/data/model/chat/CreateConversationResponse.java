/*
 * Answers a create-conversation call with a ConversationDetail that holds the conversation id as
 * an int and an isExisting int flag, both returned raw.
 */
package co.valmera.app.data.model.chat;

public class CreateConversationResponse {
    private ConversationDetail conversationDetail;

    public ConversationDetail getConversationDetail() {
        return conversationDetail;
    }

    public static class ConversationDetail {
        private int conversationId;
        private int isExisting;

        public int getConversationId() {
            return conversationId;
        }

        public int getIsExisting() {
            return isExisting;
        }
    }
}
