/*
 * Groups lines under one user name. The list is kept by reference rather than copied, and
 * setMembers replaces it while the name stays fixed.
 */
package co.valmera.app.ui.live.model;

import java.util.List;

/** The chat lines of one member, grouped by user name. */
public class ChatMemberGroup {

    private final String userName;
    private List<ChatMember> members;

    public ChatMemberGroup(String userName, List<ChatMember> members) {
        this.userName = userName;
        this.members = members;
    }

    public String getUserName() {
        return userName;
    }

    public List<ChatMember> getMembers() {
        return members;
    }

    public void setMembers(List<ChatMember> members) {
        this.members = members;
    }
}
