/*
 * Describes one EMI scheme with its name, code, tenure, price bounds, total EMI, down payment,
 * processing fee and subvention charges; all values are read-only.
 */
package co.valmera.app.data.model.payments.ezcredit;

public class EzCreditScheme {
    private String name;
    private String scheme;
    private int effectiveTenure;
    /**
     * minPrice and maxPrice are doubles, so a check such as price between them compares
     * floating-point values exactly.
     */
    private double minPrice;
    private double maxPrice;
    private double totalEMI;
    private double downpayment;
    private String processingFee;
    private double subventionCharges;

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public int getEffectiveTenure() {
        return effectiveTenure;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getTotalEMI() {
        return totalEMI;
    }

    public double getDownpayment() {
        return downpayment;
    }

    /**
     * Kept as a String, not a number like the other amounts, so any arithmetic on it requires
     * parsing first.
     */
    public String getProcessingFee() {
        return processingFee;
    }

    public double getSubventionCharges() {
        return subventionCharges;
    }
}
