/*
 * Models one weekday in a schedule picker: its number, label, start and end times, and a selected
 * flag. getDaysList builds the full Monday-to-Sunday list with default times. The static getHour
 * and getMinute helpers split an "HH:mm[:ss]" string through the shared timePart parser.
 */
package co.valmera.app.data.model.days;

import co.valmera.app.utils.AppConstants;
import java.util.ArrayList;

public class Day {
    /**
     * Every day from getDaysList starts with these two times until a caller overrides them through
     * the setters.
     */
    private static final String DEFAULT_START_TIME = "09:00:00";
    private static final String DEFAULT_END_TIME = "10:00:00";

    private int dayNumber;
    private String dayText;
    private String dayStartTime;
    private String dayEndTime;
    private boolean selected;

    public Day(int dayNumber, String dayText, boolean selected) {
        this.dayNumber = dayNumber;
        this.dayText = dayText;
        this.selected = selected;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public String getDayText() {
        return dayText;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public String getDayEndTime() {
        return dayEndTime;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static ArrayList<Day> getDaysList(boolean selected) {
        ArrayList<Day> days = new ArrayList<>();
        AppConstants.WeekDay[] weekDays = {AppConstants.WeekDay.MONDAY, AppConstants.WeekDay.TUESDAY,
                AppConstants.WeekDay.WEDNESDAY, AppConstants.WeekDay.THURSDAY, AppConstants.WeekDay.FRIDAY,
                AppConstants.WeekDay.SATURDAY, AppConstants.WeekDay.SUNDAY};
        for (AppConstants.WeekDay weekDay : weekDays) {
            // WeekDayLabel.valueOf looks up the label by the WeekDay constant's name, so each
            // WeekDay name used here must also exist in WeekDayLabel, or valueOf throws
            // IllegalArgumentException.
            Day day = new Day(weekDay.getDayNumber(), AppConstants.WeekDayLabel.valueOf(weekDay.name()).getDayString(), selected);
            day.setDayStartTime(DEFAULT_START_TIME);
            day.setDayEndTime(DEFAULT_END_TIME);
            days.add(day);
        }
        return days;
    }

    /** Hour of an "HH:mm[:ss]" time; 0 when the time is missing or malformed. */
    public static int getHour(String time) {
        return timePart(time, 0);
    }

    public static int getMinute(String time) {
        return timePart(time, 1);
    }

    /**
     * Splits on colons and parses the part at index. "09:30:00" gives 9 for index 0 and 30 for
     * index 1; "09" gives 0 for index 1 because that part is absent; and "9a:30" gives 0 for index
     * 0 because parseInt fails.
     */
    private static int timePart(String time, int index) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.split(":");
        try {
            return parts.length > index ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
