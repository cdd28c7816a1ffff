/*
 * A live session's setup as returned: title, type, entity, expected students and duration,
 * schedule time, int flags and the courses it targets with their subscriber counts.
 */
package co.valmera.app.data.model.liveClasses;

import java.util.ArrayList;

public class LiveSessionResponse {
    private String title;
    /**
     * These fields are boxed, so each can be null. Unboxing a null value, for example int t =
     * getType(), throws NullPointerException.
     */
    private Integer type;
    private Integer entityId;
    private Integer expectedStudents;
    private Long expectedDuration;
    private Long scheduleTime;
    /**
     * Unlike the boxed fields above, these flags are primitive ints and read as 0 when absent.
     */
    private int isSchedule;
    private int isWeb;
    private int showVideoOnWeb;
    private ArrayList<Course> courses;

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public Integer getExpectedStudents() {
        return expectedStudents;
    }

    public Long getExpectedDuration() {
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
     * A target course with its id, name and subscriber count, all read-only.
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
