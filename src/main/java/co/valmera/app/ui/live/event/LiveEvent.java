package co.valmera.app.ui.live.event;

/** An event of a live class's chat channel, posted on LiveModule's event bus. */
public interface LiveEvent {
}
