/*
 * Everything lives in the nested Data, reached through getData. The outer object holds nothing
 * else, so a missing data key leaves getData returning null.
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the students an assignment went to, with their submission status, the status filters
 * the tutor can narrow the list by and the assignment's counts.
 */
public class HomeworkStudentsStatusModel {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The counts are stored apart from the students list, so submittedCount and totalStudents
     * describe the assignment as a whole rather than this page.
     */
    public static class Data {
        private int totalStudents;
        private int submittedCount;
        private String tutorName;
        /**
         * A primitive long, so an absent value reads as 0.
         */
        private long createdAt;
        private ArrayList<StatusFilterModel> statusFilters;
        private ArrayList<AssignmentStudentInfoModel> students;

        public int getTotalStudents() {
            return totalStudents;
        }

        public int getSubmittedCount() {
            return submittedCount;
        }

        public String getTutorName() {
            return tutorName;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public ArrayList<StatusFilterModel> getStatusFilters() {
            return statusFilters;
        }

        public ArrayList<AssignmentStudentInfoModel> getStudents() {
            return students;
        }
    }
}
