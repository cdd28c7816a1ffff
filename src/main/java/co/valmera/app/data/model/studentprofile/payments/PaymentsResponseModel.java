/*
 * Reads a student's payments through two nested wrappers, data then responseData, which hold a
 * summary and three lists of fee transactions split by state. Each list is kept as given, so an
 * instalment's state comes only from the list it arrives in.
 */
package co.valmera.app.data.model.studentprofile.payments;

import co.valmera.app.data.model.payments.studentpayments.StudentSummary;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import java.util.ArrayList;

public class PaymentsResponseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ResponseData responseData;

        public ResponseData getResponseData() {
            return responseData;
        }

        public static class ResponseData {
            private StudentSummary studentSummary;
            /**
             * Any of the three lists stays null when absent, so check it before iterating.
             */
            private ArrayList<FeeTransaction> unpaidInstalments;
            private ArrayList<FeeTransaction> upcomingInstalments;
            private ArrayList<FeeTransaction> paidInstalments;

            public StudentSummary getStudentSummary() {
                return studentSummary;
            }

            public ArrayList<FeeTransaction> getUnpaidInstalments() {
                return unpaidInstalments;
            }

            public ArrayList<FeeTransaction> getUpcomingInstalments() {
                return upcomingInstalments;
            }

            public ArrayList<FeeTransaction> getPaidInstalments() {
                return paidInstalments;
            }
        }
    }
}
