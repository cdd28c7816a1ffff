/*
 * Read-only wrapper; getData exposes the single FeeRecord held under data.
 */
package co.valmera.app.data.model.payments.feerecord;

/** One fee record with its instalments: {data: FeeRecord}. */
public class FeeRecordResponse {

    private FeeRecord data;

    public FeeRecord getData() {
        return data;
    }
}
