/*
 * Keeps a static, process-wide list of per-user message groups and gives each user one circle
 * drawable, chosen at random and reused for that user's later messages. addMessage moves the group
 * it touches to the end of the list, so groups stay ordered by most recent message. reset clears
 * them all.
 */
package co.valmera.app.ui.live.util;

import co.valmera.app.ui.live.model.ChatMember;
import co.valmera.app.ui.live.model.ChatMemberGroup;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserColorAssigner {

    private static List<ChatMemberGroup> groups = new ArrayList<>();
    public static final int[] colorResIds = new int[]{
            R.drawable.shape_circle_black,
            R.drawable.shape_circle_blue,
            R.drawable.shape_circle_pink,
            R.drawable.shape_circle_pink_dark,
            R.drawable.shape_circle_yellow,
            R.drawable.shape_circle_red
    };

    public static Random random = new Random();

    public static void reset() {
        groups.clear();
    }

    /**
     * Linear scan by user name, so the cost grows with the number of users.
     */
    private static int indexOfUser(String userName) {
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            if (groups.get(i).getUserName().equals(userName)) {
                return i;
            }
        }
        return -1;
    }

    public static void addMessage(String userName, String text) {
        ChatMember chatMember = new ChatMember(userName, text, false);
        int index = indexOfUser(userName);

        // new user comes in
        if (index == -1) {
            // A user's first message picks a random color, so two users may get the same one.
            chatMember.setColorResId(colorResIds[random.nextInt(colorResIds.length)]);
            List<ChatMember> memberList = new ArrayList<>();
            memberList.add(chatMember);
            groups.add(new ChatMemberGroup(userName, memberList));
            return;
        }

        // Removed and re-appended at the end: with groups [A, B], a message from A gives [B, A].
        ChatMemberGroup group = groups.remove(index);
        List<ChatMember> members = group.getMembers();

        // user already has messages: reuse their color
        if (members.size() > 0) {
            chatMember.setColorResId(members.get(0).getColorResId());
        }
        else {  // user without existing messages
            chatMember.setColorResId(colorResIds[random.nextInt(colorResIds.length)]);
        }
        members.add(chatMember);
        group.setMembers(members);
        groups.add(group);
    }
}
