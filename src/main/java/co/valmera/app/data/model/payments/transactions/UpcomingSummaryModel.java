/*
 * Wraps a single upcoming amount; getUpcomingSummary returns null when that object was never
 * populated.
 */
package co.valmera.app.data.model.payments.transactions;

public class UpcomingSummaryModel {
    private Summary upcomingSummary;

    public Summary getUpcomingSummary() {
        return upcomingSummary;
    }

    public static class Summary {
        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
