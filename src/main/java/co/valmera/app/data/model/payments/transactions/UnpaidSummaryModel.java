/*
 * Wraps a single unpaid amount; getUnpaidSummary returns null when that object was never
 * populated.
 */
package co.valmera.app.data.model.payments.transactions;

public class UnpaidSummaryModel {
    private Summary unpaidSummary;

    public Summary getUnpaidSummary() {
        return unpaidSummary;
    }

    public static class Summary {
        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
