/*
 * Student fee totals held as boxed Doubles, so each getter may return null and callers must check
 * before unboxing.
 */
package co.valmera.app.data.model.payments.studentpayments;

public class StudentSummary {
    private Double totalFees;
    private Double totalPaid;
    private Double totalUnpaid;

    public Double getTotalFees() {
        return totalFees;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getTotalUnpaid() {
        return totalUnpaid;
    }
}
