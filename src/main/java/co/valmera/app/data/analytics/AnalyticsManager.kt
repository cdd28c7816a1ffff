/*
 * Turns chat and group actions into analytics events. Each positional logEvent call packs the
 * optional conversation source and id into a property map and hands it, with the event name, to
 * AnalyticsTracker.send, which does all the sending. The map-taking overloads instead let the
 * map's "ACTION" entry name the event. The constants and getters only supply fixed name strings,
 * and nothing here keeps state.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The events of chats and groups, carrying the conversation's source and id. */
class AnalyticsManager {

    companion object {

        @JvmField
        val instance = this

        @JvmField
        val tracker = this

        /**
         * Each string is sent verbatim as the event name, while Firebase gets a rewritten form:
         * "Create Message Deeplink Open" becomes "Create_Message_Deeplink_Open".
         */
        const val EVENT_CREATE_MESSAGE_DEEPLNK_OPEN = "Create Message Deeplink Open"
        const val EVENT_STUDENT_GROUP_DEEPLINK_OPEN = "Student Group Deeplink Open"
        const val EVENT_CREATE_PROVATE_GROUP_DEEPLNK_OPEN = "Create Private Group Deeplink Open"
        const val EVENT_CREATE_GROUP_DEEPLNK_OPEN = "Create Group Deeplink Open"
        const val EVENT_CHAT_START_CONVERSATION_DEEPLNK_OPEN = "Chat Start Conversation Deeplink Open"
        const val EVENT_BROADCAST_START_BROADCAST_DEEPLNK_OPEN = "Broadcast Start Deeplink Open"

        /** The event of opening a chat from the recipient list. */
        val eventName = "Chat Start Conversation"

        fun getChatClickEvent() = "Chat Click"

        fun getChatFabClickEvent() = "Chat Fab Click"

        fun getTutorEvent() = "Group Created By Tutor"

        fun getStudentEvent() = "Group Created By Student"

        fun getLeaveGroupEvent() = "Leave Group Click"

        fun getGroupLeftEvent() = "Group Left"

        fun getDeleteGroupEvent() = "Delete Group"

        fun getDeleteMessageEvent() = "Delete Message"

        fun getVoiceNoteEvent() = "Voice Note Sent"

        @JvmOverloads
        fun logEvent(context: Context, event: String, conversationSource: Int?, conversationId: Int? = null) {
            val props = HashMap<String, Any?>()
            conversationSource?.let { props["conversationSource"] = it }
            conversationId?.let { props["conversationId"] = it }
            AnalyticsTracker.send(context, event, props)
        }

        /**
         * The event name is the map's "ACTION" entry, or "App Event" when that entry is missing.
         */
        fun logEvent(props: Map<String, Any?>?, context: Context) = AnalyticsTracker.sendEvents(props, context)

        fun logEventWithParams(props: Map<String, Any?>?, context: Context) = AnalyticsTracker.sendEvents(props, context)

        fun sendEvent(context: Context, event: String, conversationSource: Int?, conversationId: Int?) =
            logEvent(context, event, conversationSource, conversationId)

        fun trackEvent(context: Context, event: String, conversationSource: Int?, conversationId: Int?) =
            logEvent(context, event, conversationSource, conversationId)
    }
}
