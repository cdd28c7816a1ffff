/*
 * Read-only holder for an attendance summary: the outer model wraps one AttendanceData, which
 * carries overall and per-month present and total counts plus a list of StudentAttendance items.
 * No constructor or setter assigns any field, so every value stays at its default (0 or null)
 * unless filled reflectively.
 */
package co.valmera.app.data.model.attendance;

import java.util.ArrayList;

public class StudentAttendanceModel {
    private AttendanceData attendanceData;

    public AttendanceData getAttendanceData() {
        return attendanceData;
    }

    public static class AttendanceData {
        private int totalAttendance;
        private int totalPresentCount;
        private int monthTotalCount;
        private int monthPresentCount;
        private ArrayList<StudentAttendance> studentAttendances;

        public int getTotalAttendance() {
            return totalAttendance;
        }

        public int getTotalPresentCount() {
            return totalPresentCount;
        }

        public int getMonthTotalCount() {
            return monthTotalCount;
        }

        public int getMonthPresentCount() {
            return monthPresentCount;
        }

        public ArrayList<StudentAttendance> getStudentAttendances() {
            return studentAttendances;
        }
    }
}
