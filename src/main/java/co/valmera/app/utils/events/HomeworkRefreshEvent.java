/*
 * An immutable event holding one boolean flag, which subscribers read with isActive.
 */
package co.valmera.app.utils.events;

/** Homework or students of a batch changed; active tells whether the active list is meant. */
public class HomeworkRefreshEvent {

    private final boolean active;

    public HomeworkRefreshEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
