/*
 * A single callback that receives the picked hour and minute.
 */
package co.valmera.app.ui.common.utils;

/** A picked time of day, hour 0-23. */
public interface TimeSetListener {
    void onTimeSet(int hour, int minute);
}
