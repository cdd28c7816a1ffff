/*
 * Nests the reply under data, whose RecipientsData holds the ChatUser list and two ints.
 */
package co.valmera.app.data.model.chatV2;

import java.util.ArrayList;

/** A page of users one can message, with the total and the group size limit (-1: no limit). */
public class RecipientsResponse {

    private RecipientsData data;

    public RecipientsData getData() {
        return data;
    }

    public static class RecipientsData {
        private ArrayList<ChatUser> users;
        /**
         * Starts at -1, so a value that is never assigned stays -1 rather than 0, which keeps it
         * apart from a real count of zero.
         */
        private int totalCount = -1;
        private int recipientAllowed = -1;

        public ArrayList<ChatUser> getUsers() {
            return users;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getRecipientAllowed() {
            return recipientAllowed;
        }
    }
}
