package co.valmera.app.utils.events;

/** A live class ended; lists showing it refresh. */
public class ClassEndedEvent {
}
