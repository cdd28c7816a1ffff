/*
 * Holds a single list of LiveCourseModel entries, which stays null unless filled.
 */
package co.valmera.app.data.model.liveClasses.courseList;

import java.util.ArrayList;

public class CourseListModel {
    private ArrayList<LiveCourseModel> liveCourseListModel;

    public ArrayList<LiveCourseModel> getLiveCourseListModel() {
        return liveCourseListModel;
    }
}
