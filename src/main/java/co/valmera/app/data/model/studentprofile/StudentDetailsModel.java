/*
 * Reads the tutor's view of one student from data: the student, their parents, and attendance and
 * fee figures. Nothing is derived here.
 */
package co.valmera.app.data.model.studentprofile;

import java.util.ArrayList;

import co.valmera.app.data.model.base.UserBaseModel;

/**
 * A student as the tutor sees them in a batch: {data:{student:UserBaseModel, parents:[UserBaseModel
 * (id = parent id)], classesAttended, totalClasses, feesPaidOnline, feesPaidOffline, totalFee}}.
 */
public class StudentDetailsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UserBaseModel student;
        private ArrayList<UserBaseModel> parents;
        /**
         * classesAttended and totalClasses are raw counts, so a caller working out a rate must
         * guard against totalClasses being 0.
         */
        private int classesAttended;
        private int totalClasses;
        /**
         * The paid amounts are int while totalFee is double, so a balance mixes types; e.g.
         * totalFee 1500.0 minus 600 online and 400 offline gives 500.0.
         */
        private int feesPaidOnline;
        private int feesPaidOffline;
        private double totalFee;

        public UserBaseModel getStudent() {
            return student;
        }

        public ArrayList<UserBaseModel> getParents() {
            return parents;
        }

        public int getClassesAttended() {
            return classesAttended;
        }

        public int getTotalClasses() {
            return totalClasses;
        }

        public int getFeesPaidOnline() {
            return feesPaidOnline;
        }

        public int getFeesPaidOffline() {
            return feesPaidOffline;
        }

        public double getTotalFee() {
            return totalFee;
        }
    }
}
