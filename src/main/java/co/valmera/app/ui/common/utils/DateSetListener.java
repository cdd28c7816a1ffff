/*
 * A single callback that receives the picked year, month and day.
 */
package co.valmera.app.ui.common.utils;

/** A picked date; month is 0-based as in {@link java.util.Calendar}. */
public interface DateSetListener {
    void onDateSet(int year, int month, int day);
}
