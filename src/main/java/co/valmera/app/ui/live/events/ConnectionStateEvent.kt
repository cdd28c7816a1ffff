package co.valmera.app.ui.live.events

/** The live session's connection state changed (CONNECTING, CONNECTED, RECONNECTING, ABORTED, DISCONNECTED). */
class ConnectionStateEvent(val state: String)
