/*
 * Wraps one page of sign-ups: the outer object holds only data, and its users list and totalCount
 * can only be read, with no setters.
 */
package co.valmera.app.data.model.signups;

import java.util.ArrayList;

/** A page of the org's app sign-ups (students who installed the app): {data:{users:[SignUpsStudentModel], totalCount}}. */
public class SignUpsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * users stays null if nothing assigns it, so check it before iterating.
         */
        private ArrayList<SignUpsStudentModel> users;
        private int totalCount;

        public ArrayList<SignUpsStudentModel> getUsers() {
            return users;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
