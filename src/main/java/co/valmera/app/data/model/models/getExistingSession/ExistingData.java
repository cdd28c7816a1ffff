/*
 * Describes an existing session as a title, type, entity id, expected student count and duration,
 * an optional schedule time, three int flags, and the courses it covers with their subscriber
 * counts. All values are read-only.
 */
package co.valmera.app.data.model.models.getExistingSession;

import java.util.ArrayList;

public class ExistingData {
    private String title;
    private int type;
    private int entityId;
    private int expectedStudents;
    /**
     * Primitive long that defaults to 0, whereas scheduleTime below is a boxed Long and stays null
     * when no time is set.
     */
    private long expectedDuration;
    private Long scheduleTime;
    /**
     * The next three fields are flags stored as ints, so any value other than the one a caller
     * compares against counts as unset.
     */
    private int isSchedule;
    private int isWeb;
    private int showVideoOnWeb;
    private ArrayList<Course> courses;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getExpectedStudents() {
        return expectedStudents;
    }

    public long getExpectedDuration() {
        return expectedDuration;
    }

    public Long getScheduleTime() {
        return scheduleTime;
    }

    public int getIsSchedule() {
        return isSchedule;
    }

    public int getIsWeb() {
        return isWeb;
    }

    public int getShowVideoOnWeb() {
        return showVideoOnWeb;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    /**
     * One course tied to the session: its id, name and subscriber count.
     */
    public static class Course {
        private int id;
        private String name;
        private int subscribers;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSubscribers() {
            return subscribers;
        }
    }
}
