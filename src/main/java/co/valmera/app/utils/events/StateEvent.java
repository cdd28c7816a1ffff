/*
 * An immutable event carrying one int state code, set once in the constructor.
 */
package co.valmera.app.utils.events;

/** A change of state of the batch screens, identified by its code. */
public class StateEvent {

    private final int state;

    public StateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
