/*
 * Data pairs the transaction list with an int totalCount that is kept apart from the list's size.
 * totalCount defaults to 0, and the list is null when it was never populated.
 */
package co.valmera.app.data.model.payments.transactions;

import java.util.ArrayList;

/** A page of fee instalments (paid, unpaid or upcoming): {data:{transactions:[FeeTransaction], totalCount}}. */
public class FeeTransactionsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<FeeTransaction> transactions;
        private int totalCount;

        public ArrayList<FeeTransaction> getTransactions() {
            return transactions;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
