/*
 * Holds at most one OkHttp WebSocket, which is replaced whenever connect gets a different token.
 * Outgoing events are wrapped in an event/data frame by emit, which opens a socket first when none
 * exists. Incoming text frames are parsed in onFrame on OkHttp's listener thread and posted as
 * typed events to the application's socket event bus. A "message" echo also completes the listener
 * that sendMessage registered under the same identifier key. When the current socket closes or
 * fails, it is cleared, and five seconds later on the main thread it reconnects with the same
 * token unless a disconnect or a new token came in between.
 */
package co.valmera.app.ui.common.chat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.network.ApiServiceProvider;
import co.valmera.app.utils.AppLogger;
import co.valmera.se.R;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The chat socket: one WebSocket to the chat server ("chat/socket" on the API host, ws/wss), opened
 * with the user's access token. Frames are JSON {"event": name, "data": {...}}. Incoming "message",
 * "conversation", "typing", "online" and "global" events go on the app's SocketEventRxBus; outgoing
 * are "message", "typing" and "messageStatus". A dropped connection is retried while a token is set.
 */
@Singleton
public class ChatSocketManager {

    /**
     * Wait between a drop and the reconnect attempt.
     */
    private static final long RECONNECT_DELAY_MS = 5000;

    private final Application application;
    private final DataManager dataManager;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * sendMessage listeners keyed by message identifier key, removed when the echo arrives or on
     * disconnect; concurrent because frames arrive off the main thread.
     */
    private final Map<String, MessageSocketListener> pendingMessages = new ConcurrentHashMap<>();
    /**
     * The socket treated as current; callbacks from any other socket are ignored.
     */
    private WebSocket webSocket;
    /**
     * Token of the current or last intended connection; null after disconnect, which stops
     * reconnects.
     */
    private String token;
    /**
     * True only between onOpen and a close, drop or replacement.
     */
    private boolean connected;

    @Inject
    public ChatSocketManager(Application application, DataManager dataManager) {
        this.application = application;
        this.dataManager = dataManager;
    }

    /** Opens the socket for this token; an open socket for the same token is kept. */
    public synchronized void connect(String authToken) {
        if (TextUtils.isEmpty(authToken)) return;
        // The same token with a socket present, whether opening or open, is a no-op, so repeated
        // calls do not reopen.
        if (webSocket != null && authToken.equals(token)) return;
        // A different token closes the old socket first; its later callbacks are then ignored
        // because webSocket no longer points to it.
        closeSocket();
        token = authToken;
        Request request = new Request.Builder().url(socketUrl(authToken)).build();
        webSocket = client.newWebSocket(request, new ChatListener());
    }

    /** Opens the socket for the logged-in user (with the stored access token). */
    public void connect(int userId) {
        connect(dataManager.getAccessToken());
    }

    public synchronized void disconnect() {
        // Clearing the token before closing makes a pending reconnect find a mismatch and do
        // nothing.
        token = null;
        pendingMessages.clear();
        closeSocket();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends a chat message; the listener gets the stored message when the server echoes it. */
    public void sendMessage(MessageV2 message, MessageSocketListener listener) {
        // Without a listener or identifier key the message is still sent, but nothing waits for
        // its echo.
        if (listener != null && message.getMessageIdentifierKey() != null) {
            pendingMessages.put(message.getMessageIdentifierKey(), listener);
        }
        emit("message", gson.toJsonTree(message));
    }

    public void sendTyping(int conversationId, String userName) {
        JsonObject data = new JsonObject();
        data.addProperty("conversationId", conversationId);
        data.addProperty("userName", userName);
        emit("typing", data);
    }

    /** status: "receive" or "seen". */
    public void sendMessageStatus(int conversationId, int messageId, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("conversationId", conversationId);
        data.addProperty("messageId", messageId);
        data.addProperty("status", status);
        emit("messageStatus", data);
    }

    /** Hands an app-side event to the screens listening on the socket event bus. */
    public void send(BaseSocketEvent event) {
        // Nothing goes over the socket; the event is only posted on the bus.
        post(event);
    }

    private void emit(String event, JsonElement data) {
        // Read once into a local so that a drop on another thread cannot null it between the check
        // and the send.
        WebSocket socket = webSocket;
        if (socket == null) {
            // With no socket, emit opens one first; OkHttp queues the frame until the socket is
            // open.
            connect(dataManager.getAccessToken());
            socket = webSocket;
        }
        // Still null means no access token was available, so the frame is dropped.
        if (socket == null) return;
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        frame.add("data", data);
        socket.send(frame.toString());
    }

    private String socketUrl(String authToken) {
        // A BASE_URL_PROPERTY system property overrides the api_base_url resource; a blank one
        // counts as unset.
        String base = System.getProperty(ApiServiceProvider.BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) base = application.getString(R.string.api_base_url);
        // Ensures exactly one slash before the path, e.g. a base ending in "/api" gives
        // "/api/chat/socket?token=...".
        if (!base.endsWith("/")) base = base + "/";
        // okhttp takes http(s) urls for WebSockets and upgrades them itself.
        return base + "chat/socket?token=" + authToken;
    }

    private synchronized void closeSocket() {
        connected = false;
        if (webSocket != null) {
            // 1000 is the normal closure code; the close callback that follows comes from a socket
            // that is no longer current.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    private void post(BaseSocketEvent event) {
        // Events are dropped when the application is not a ValmeraApplication.
        if (application instanceof ValmeraApplication) {
            ((ValmeraApplication) application).getSocketEventBus().send(event);
        }
    }

    private void onFrame(String text) {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        String event = frame.has("event") ? frame.get("event").getAsString() : "";
        JsonElement data = frame.get("data");
        // Frames without data are ignored before any dispatch; a frame with data but no event
        // falls to the default branch and is only logged.
        if (data == null || data.isJsonNull()) return;
        switch (event) {
            case "message": {
                MessageSocketEvent messageEvent = gson.fromJson(data, MessageSocketEvent.class);
                String key = messageEvent.getMessageIdentifierKey();
                // The pending listener is removed at the first echo, so it fires once; the event
                // is posted on the bus as well.
                MessageSocketListener listener = key == null ? null : pendingMessages.remove(key);
                if (listener != null) listener.onMessageEvent(messageEvent);
                post(messageEvent);
                break;
            }
            case "conversation":
                post(gson.fromJson(data, ConversationSocketEvent.class));
                break;
            case "typing":
                post(gson.fromJson(data, TypingSocketEvent.class));
                break;
            case "online":
                post(gson.fromJson(data, OnlineOfflineSocketEvent.class));
                break;
            case "global":
                post(gson.fromJson(data, GlobalSocketEvent.class));
                break;
            default:
                AppLogger.d("Unknown chat event " + event);
        }
    }

    private class ChatListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            // Runs on OkHttp's thread once the handshake succeeds.
            connected = true;
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // A bad frame (not JSON, not an object, or with wrong field types) is logged and
            // skipped, and the socket stays open.
            try {
                onFrame(text);
            } catch (Exception e) {
                AppLogger.e("Bad chat frame: " + e.getMessage());
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onDropped(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            onDropped(socket);
        }

        private void onDropped(WebSocket socket) {
            synchronized (ChatSocketManager.this) {
                // A close from a stale socket, such as one replaced by connect or closed by
                // disconnect, changes nothing.
                if (socket != webSocket) return;
                connected = false;
                webSocket = null;
            }
            // The token is captured now so that the delayed check can see whether it changed.
            final String lastToken = token;
            if (lastToken != null) {
                handler.postDelayed(() -> {
                    // Runs on the main looper; it reconnects only if the token is unchanged and no
                    // socket was opened meanwhile, for example by emit.
                    if (lastToken.equals(token) && webSocket == null) {
                        token = null;
                        connect(lastToken);
                    }
                }, RECONNECT_DELAY_MS);
            }
        }
    }
}
