// Stand-in for the Agora RTM messaging SDK: a text message.
package io.agora.rtm;

public class RtmMessage {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
