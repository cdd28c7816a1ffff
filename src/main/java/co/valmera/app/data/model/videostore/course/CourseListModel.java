/*
 * Unwraps courseList to a page of CourseBaseModel entries with a totalCount and a categoryIdHeader
 * string.
 */
package co.valmera.app.data.model.videostore.course;

import java.util.ArrayList;

public class CourseListModel {
    private CourseList courseList;

    public CourseList getCourseList() {
        return courseList;
    }

    public static class CourseList {
        private ArrayList<CourseBaseModel> courses;
        /**
         * totalCount is independent of courses.size() and reads 0 when unset.
         */
        private int totalCount;
        private String categoryIdHeader;

        public ArrayList<CourseBaseModel> getCourses() {
            return courses;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getCategoryIdHeader() {
            return categoryIdHeader;
        }
    }
}
