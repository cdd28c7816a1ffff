/*
 * A single callback with no arguments, signalling completion.
 */
package co.valmera.app.ui.common.utils;

public interface OnDoneListener {
    void onDone();
}
