/*
 * Wraps a participants reply: ParticipantsResponse holds a list of ChatUser items and a
 * totalCount.
 */
package co.valmera.app.data.model.chatV2;

import java.util.ArrayList;

public class ParticipantsResponseModel {
    private ParticipantsResponse participantsResponse;

    public ParticipantsResponse getParticipantsResponse() {
        return participantsResponse;
    }

    public static class ParticipantsResponse {
        private ArrayList<ChatUser> participantList;
        /**
         * Stored apart from the list; nothing here ties it to the list's size.
         */
        private int totalCount;

        public ArrayList<ChatUser> getParticipantList() {
            return participantList;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
