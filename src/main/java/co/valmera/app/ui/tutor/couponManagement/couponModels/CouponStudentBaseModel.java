/*
 * Nests three levels deep: getCouponObject().getCouponData() holds the page, and the
 * selected-courses presenter null-checks every level before counting courses.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.ArrayList;

/** A page of a coupon's courses or students. */
public class CouponStudentBaseModel {
    private CouponObject couponObject;

    public CouponObject getCouponObject() { return couponObject; }

    public static class CouponObject {
        private CouponData couponData;

        public CouponData getCouponData() { return couponData; }
    }

    public static class CouponData {
        /**
         * Counts and the minimum cart value are boxed, so absent values are null.
         */
        private Integer courseCount;
        private Float minimumCartValue;
        private Integer totalCount;
        /**
         * courses and users are separate lists; the selected-courses presenter sizes only courses.
         */
        private ArrayList<CoursesModel> courses;
        private ArrayList<UsersModel> users;

        public Integer getCourseCount() { return courseCount; }

        public Float getMinimumCartValue() { return minimumCartValue; }

        public Integer getTotalCount() { return totalCount; }

        public ArrayList<CoursesModel> getCourses() { return courses; }

        public ArrayList<UsersModel> getUsers() { return users; }
    }
}
