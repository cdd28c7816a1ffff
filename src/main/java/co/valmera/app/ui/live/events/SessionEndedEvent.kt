package co.valmera.app.ui.live.events

/** The tutor ended the live session; [reason] may be empty. */
class SessionEndedEvent(val reason: String)
