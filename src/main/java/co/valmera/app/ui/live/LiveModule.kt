/*
 * Holds one process-wide chat connection for the live class. init stores the context, app id, role
 * and image URL. connect then creates an RTM client, logs in, and on success joins the channel,
 * storing a LiveSession only once the join succeeds. Every state change goes through setState,
 * which records it and posts it on both buses. The channel listener keeps the head count, the
 * history and presence events current, and reset tears everything down for the next class.
 */
package co.valmera.app.ui.live

import android.content.Context
import co.valmera.app.ui.live.event.ConnectionStateEvent
import co.valmera.app.ui.live.event.MessageEvent
import co.valmera.app.ui.live.event.UserPresenceEvent
import co.valmera.app.ui.live.events.RoomCountEvent
import co.valmera.app.ui.live.events.SessionEndedEvent
import co.valmera.app.ui.live.model.ChatMessage
import co.valmera.app.ui.live.model.ChatSender
import co.valmera.app.ui.live.session.LiveSession
import co.valmera.app.utils.CommonUtils
import com.google.gson.Gson
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The running live class's chat, shared by the live screen and its chat overlay: the RTM login
 * and channel, the chat history, the room head count and the connection state. Chat events
 * (messages, joins and leaves) go out on [getEventBus]; session events (room count, session end)
 * on [getEvents]; connection changes on both.
 */
class LiveModule private constructor() {

    /**
     * Serialised, so posts from different threads reach subscribers one at a time. A
     * PublishSubject replays nothing, so late subscribers read current values through getCount,
     * getConnectionState and getMessages.
     */
    class Bus {
        private val subject = PublishSubject.create<Any>().toSerialized()
        fun post(event: Any) = subject.onNext(event)
        fun toObservable(): Observable<Any> = subject
    }

    private val events = Bus()
    private val eventBus = Bus()
    /**
     * getMessages hands out this same list, so callers see later additions and the clear in reset.
     */
    private val messages = ArrayList<ChatMessage>()
    private var appContext: Context? = null
    private var appId: String? = null
    private var tutor = false
    private var userImageUrl: String? = null
    private var connectionState = "DISCONNECTED"
    /**
     * Stays 1 until the channel first reports a member count, and returns to 1 after reset.
     */
    private var count = 1
    private var liveSession: LiveSession? = null

    /** Called by the live screen before [connect]. */
    fun init(context: Context, appId: String?, isTutor: Boolean, userImageUrl: String?) {
        appContext = context.applicationContext
        this.appId = appId
        tutor = isTutor
        this.userImageUrl = userImageUrl
    }

    fun getEvents(): Bus = events

    fun getEventBus(): Bus = eventBus

    fun getMessages(): ArrayList<ChatMessage> = messages

    fun getCount(): Int = count

    fun getConnectionState(): String = connectionState

    fun getLiveSession(): LiveSession? = liveSession

    fun getRtmChannel(): RtmChannel? = liveSession?.rtmChannel

    fun getUserImageUrl(): String? = userImageUrl

    fun isTutor(): Boolean = tutor

    /** Logs in to the chat with [rtmToken] as [userId] and joins the class's channel [channelName]. */
    fun connect(rtmToken: String, userId: Int, channelName: String, isReconnect: Boolean) {
        // Without init there is no context, and the call returns without posting any state.
        val context = appContext ?: return
        setState(if (isReconnect) "RECONNECTING" else "CONNECTING")
        try {
            // Any exception from creating the client or starting the login is logged and ends in
            // ABORTED.
            val client = RtmClient.createInstance(context, appId, clientListener)
            client.login(rtmToken, userId.toString(), object : ResultCallback<Void> {
                override fun onSuccess(result: Void?) = joinChannel(client, channelName)

                override fun onFailure(errorInfo: ErrorInfo) {
                    logRtmFailure(channelName, userId.toString(), "login", "", errorInfo.errorCode, errorInfo.errorDescription)
                    setState("ABORTED")
                }
            })
        } catch (e: Exception) {
            CommonUtils.logException(e)
            setState("ABORTED")
        }
    }

    private fun joinChannel(client: RtmClient, channelName: String) {
        // liveSession stays null until this join succeeds, so getRtmChannel returns null while
        // connecting or after a failed join.
        val channel = client.createChannel(channelName, channelListener)
        channel.join(object : ResultCallback<Void> {
            override fun onSuccess(result: Void?) {
                liveSession = LiveSession(client, channel)
                setState("CONNECTED")
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                logRtmFailure(channelName, "", "join", "", errorInfo.errorCode, errorInfo.errorDescription)
                setState("ABORTED")
            }
        })
    }

    fun disconnect() {
        // Null callbacks ignore the results. With no session the ?. calls do nothing, yet
        // DISCONNECTED is still posted.
        liveSession?.rtmChannel?.leave(null)
        liveSession?.rtmClient?.logout(null)
        liveSession = null
        setState("DISCONNECTED")
    }

    /** Ends the module's state when the live class is over. */
    fun reset() {
        disconnect()
        messages.clear()
        count = 1
    }

    fun logRtmFailure(channelName: String?, userId: String?, action: String, text: String?, errorCode: Int, description: String?) {
        // Logs through CommonUtils an exception whose message reads like "RTM join failed (code:
        // description) channel=name user= text=".
        CommonUtils.logException(Exception("RTM $action failed ($errorCode: $description) channel=$channelName user=$userId text=$text"))
    }

    private fun setState(state: String) {
        connectionState = state
        // The two buses get different ConnectionStateEvent classes of the same name, one from the
        // events package and one from the event package. Each subscriber must test for its own
        // bus's class.
        events.post(co.valmera.app.ui.live.events.ConnectionStateEvent(state))
        eventBus.post(ConnectionStateEvent(state))
    }

    private val clientListener = object : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Any other SDK state code is ignored and leaves connectionState unchanged.
            when (state) {
                RtmClient.CONNECTION_STATE_CONNECTED -> setState("CONNECTED")
                RtmClient.CONNECTION_STATE_RECONNECTING -> setState("RECONNECTING")
                RtmClient.CONNECTION_STATE_ABORTED -> setState("ABORTED")
                RtmClient.CONNECTION_STATE_DISCONNECTED -> setState("DISCONNECTED")
            }
        }
    }

    private val channelListener = object : RtmChannelListener {
        override fun onMemberCountUpdated(memberCount: Int) {
            count = memberCount
            events.post(RoomCountEvent(memberCount))
        }

        override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
            // Text that is not valid JSON for ChatMessage, or that parses to null, is dropped
            // without an event.
            val chatMessage = try {
                Gson().fromJson(message.text, ChatMessage::class.java)
            } catch (e: Exception) {
                null
            } ?: return
            // SESSION_ENDED is a control message: it goes only to the events bus, with its text or
            // "", and never enters the history.
            if (chatMessage.type == "SESSION_ENDED") {
                events.post(SessionEndedEvent(chatMessage.message ?: ""))
                return
            }
            messages.add(chatMessage)
            eventBus.post(MessageEvent(chatMessage))
        }

        override fun onMemberJoined(member: RtmChannelMember) {
            // Presence events carry only the RTM user id, used as both id and name.
            eventBus.post(UserPresenceEvent(ChatSender().apply { id = member.userId; name = member.userId }, true))
        }

        override fun onMemberLeft(member: RtmChannelMember) {
            eventBus.post(UserPresenceEvent(ChatSender().apply { id = member.userId; name = member.userId }, false))
        }
    }

    companion object {
        /**
         * Created eagerly once per process; getInstance always returns this instance.
         */
        private val instance = LiveModule()

        @JvmStatic
        fun getInstance(): LiveModule = instance
    }
}
