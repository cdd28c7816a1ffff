/*
 * Wraps a student list under data, with its counts and an alert message. The counts are their own
 * fields and are not derived from the students list.
 */
package co.valmera.app.data.model.studentlist;

import co.valmera.app.data.model.base.StudentBaseModel;
import java.util.ArrayList;

public class StudentListModel {
    private StudentList data;

    public StudentList getData() {
        return data;
    }

    public static class StudentList {
        private ArrayList<StudentBaseModel> students;
        private int studentsCount;
        /**
         * Active and inactive counts are stored as given; nothing here checks that they add up to
         * studentsCount.
         */
        private int activeStudentsCount;
        private int inactiveStudentsCount;
        /**
         * maxStudentAlertMsg is null when unset.
         */
        private String maxStudentAlertMsg;

        public ArrayList<StudentBaseModel> getStudents() {
            return students;
        }

        public int getStudentsCount() {
            return studentsCount;
        }

        public int getActiveStudentsCount() {
            return activeStudentsCount;
        }

        public int getInactiveStudentsCount() {
            return inactiveStudentsCount;
        }

        public String getMaxStudentAlertMsg() {
            return maxStudentAlertMsg;
        }
    }
}
