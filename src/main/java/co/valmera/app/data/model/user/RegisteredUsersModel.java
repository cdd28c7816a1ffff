/*
 * Unwraps to a Data holder whose users list and totalCount are read separately.
 */
package co.valmera.app.data.model.user;

import java.util.ArrayList;

import co.valmera.app.data.model.base.UserBaseModel;

/** A page of the org's registered (signed-up) app users: {data:{users:[UserBaseModel], totalCount}}. */
public class RegisteredUsersModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<UserBaseModel> users;
        /**
         * Nothing here ties totalCount to users.size(), so a list of 20 users with totalCount 85
         * is valid. An unset count reads 0.
         */
        private int totalCount;

        public ArrayList<UserBaseModel> getUsers() {
            return users;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
