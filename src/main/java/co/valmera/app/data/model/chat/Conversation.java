/*
 * Describes one chat conversation: a name, an int type, its last Message and a list of Participant
 * entries, all read-only here. The type code is returned raw without interpretation.
 */
package co.valmera.app.data.model.chat;

import java.util.ArrayList;

public class Conversation {
    private String name;
    private int type;
    private Message lastMessage;
    private ArrayList<Participant> participants;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }
}
