/*
 * Models a weekday that can carry several time slots: each DayV2 holds its label, its number and a
 * list of Timing entries, each with start and end strings and a saved flag. Both classes are
 * Serializable, so a day and its slots can be passed whole. Timing must be Serializable too,
 * because the list is written out along with the day.
 */
package co.valmera.app.data.model.days;

import java.io.Serializable;
import java.util.ArrayList;

public class DayV2 implements Serializable {
    private String dayText;
    private int dayNumber;
    /**
     * Starts as an empty list, and the getter returns it live, so slots are added by calling
     * getTimingList().add.
     */
    private ArrayList<Timing> timingList = new ArrayList<>();

    public DayV2(String dayText, int dayNumber) {
        this.dayText = dayText;
        this.dayNumber = dayNumber;
    }

    public String getDayText() {
        return dayText;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public ArrayList<Timing> getTimingList() {
        return timingList;
    }

    public static class Timing implements Serializable {
        private String dayStartTime;
        private String dayEndTime;
        private boolean isSaved;

        public Timing() {
        }

        public Timing(String dayStartTime, String dayEndTime, boolean isSaved) {
            this.dayStartTime = dayStartTime;
            this.dayEndTime = dayEndTime;
            this.isSaved = isSaved;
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

        public boolean getIsSaved() {
            return isSaved;
        }
    }
}
