/*
 * Holds one day as a date string and a day label, both read-only.
 */
package co.valmera.app.data.model.calendarview;

public class VerticalDayModel {
    private String date;
    private String dayText;

    public String getDate() {
        return date;
    }

    public String getDayText() {
        return dayText;
    }
}
