/*
 * Wraps the list of EMI schemes under data, which is null when absent.
 */
package co.valmera.app.data.model.payments.ezcredit;

import java.util.ArrayList;

/** The EzCredit EMI schemes: {data:[EzCreditScheme]}. */
public class EzCreditSchemesResponse {

    private ArrayList<EzCreditScheme> data;

    public ArrayList<EzCreditScheme> getData() {
        return data;
    }
}
