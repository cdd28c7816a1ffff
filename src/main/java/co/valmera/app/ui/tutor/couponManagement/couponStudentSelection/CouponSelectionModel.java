/*
 * Response shape for the student picker: a wrapper around a total count and one page of StudentRow
 * entries. The presenter treats a null wrapper or a null list as an empty page.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection;

import java.util.ArrayList;

/** A page of students to choose for a coupon. */
public class CouponSelectionModel {
    private SelectionData selectionData;

    public SelectionData getSelectionData() { return selectionData; }

    public static class SelectionData {
        private int totalCount;
        private ArrayList<StudentRow> studentList;

        public int getTotalCount() { return totalCount; }

        public ArrayList<StudentRow> getStudentList() { return studentList; }
    }
}
