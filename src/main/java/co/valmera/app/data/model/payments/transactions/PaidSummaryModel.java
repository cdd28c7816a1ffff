/*
 * Holds the paid summary: a total plus its cash and card amounts as doubles. Each amount is
 * returned exactly as stored, with no value derived from the others.
 */
package co.valmera.app.data.model.payments.transactions;

public class PaidSummaryModel {
    private Summary paidSummary;

    public Summary getPaidSummary() {
        return paidSummary;
    }

    public static class Summary {
        private double totalAmount;
        private double cashAmount;
        private double cardAmount;

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getCashAmount() {
            return cashAmount;
        }

        public double getCardAmount() {
            return cardAmount;
        }
    }
}
