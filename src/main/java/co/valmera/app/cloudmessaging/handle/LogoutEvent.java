package co.valmera.app.cloudmessaging.handle;

/** Sent when the server says the session is no longer valid; open screens log the user out. */
public class LogoutEvent {
}
