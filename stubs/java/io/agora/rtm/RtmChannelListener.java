// Stand-in for the Agora RTM messaging SDK: told about a channel's members and messages.
package io.agora.rtm;

public interface RtmChannelListener {
    void onMemberCountUpdated(int memberCount);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
