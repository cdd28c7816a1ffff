package co.valmera.app.ui.live.events

/** The number of people in the live session's room changed. */
class RoomCountEvent(val count: Int)
