/*
 * Holds one member's chat line and whether it belongs to the current user. Name, text and isSelf
 * are fixed at construction, while colorResId stays 0 until setColorResId assigns a colour
 * resource.
 */
package co.valmera.app.ui.live.model;

/** One chat line of a member, with the circle colour the member is drawn with. */
public class ChatMember {

    private final String userName;
    private final String text;
    private final boolean isSelf;
    private int colorResId;

    public ChatMember(String userName, String text, boolean isSelf) {
        this.userName = userName;
        this.text = text;
        this.isSelf = isSelf;
    }

    public String getUserName() {
        return userName;
    }

    public String getText() {
        return text;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }
}
