package co.valmera.app.utils.events;

/** The data behind the open screens changed; they load it again. */
public class RefreshEvent {
}
