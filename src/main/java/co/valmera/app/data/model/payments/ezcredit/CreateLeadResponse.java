/*
 * Unwraps a single lead link string from a data wrapper; both the wrapper and the link may be
 * null.
 */
package co.valmera.app.data.model.payments.ezcredit;

public class CreateLeadResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String lead_link;

        public String getLead_link() {
            return lead_link;
        }
    }
}
