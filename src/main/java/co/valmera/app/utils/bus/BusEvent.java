package co.valmera.app.utils.bus;

/** Batch lists reload on this event. */
public class BusEvent {
}
