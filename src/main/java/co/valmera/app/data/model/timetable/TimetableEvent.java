/*
 * Describes one timetable entry: id, name, type, batch and faculty names, time and date strings,
 * and a DeeplinkModel. EVENT_TYPE pairs each constant with a lowercase string for matching against
 * type.
 */
package co.valmera.app.data.model.timetable;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class TimetableEvent {
    private int id;
    private String name;
    private String type;
    private String batchName;
    private String facultyName;
    /**
     * Times and dates are kept as unparsed strings, and no format is enforced here.
     */
    private String time;
    private String startTime;
    private String endTime;
    private String startDate;
    private String endDate;
    private DeeplinkModel deeplinkModel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getTime() {
        return time;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }

    /**
     * Compare a raw type string with getValue, not name(). For example, OnlineTest.name() is
     * "OnlineTest" but getValue() is "online_test", so equals against name() would never match.
     */
    public static enum EVENT_TYPE {
        Batch("batch"),
        OnlineTest("online_test"),
        OfflineTest("offline_test"),
        PracticeTest("practice_test"),
        Custom("custom");

        private final String value;

        EVENT_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
