/*
 * Describes an immutable day entry: the constructor sets the day label, date number, date string,
 * month label and marked flag, and the class offers only getters after that.
 */
package co.valmera.app.data.model.calendarview;

public class VerticalDayModelSelected {
    private String dayText;
    private int dateNumber;
    private String date;
    private String monthText;
    private boolean alreadyMarked;

    /**
     * Arguments are stored as given, and nothing checks that dateNumber agrees with date.
     */
    public VerticalDayModelSelected(String dayText, int dateNumber, String date, String monthText, boolean alreadyMarked) {
        this.dayText = dayText;
        this.dateNumber = dateNumber;
        this.date = date;
        this.monthText = monthText;
        this.alreadyMarked = alreadyMarked;
    }

    public String getDayText() {
        return dayText;
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public String getDate() {
        return date;
    }

    public String getMonthText() {
        return monthText;
    }

    public boolean isAlreadyMarked() {
        return alreadyMarked;
    }
}
