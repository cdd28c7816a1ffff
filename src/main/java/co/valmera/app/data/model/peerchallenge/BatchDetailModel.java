/*
 * Carries only a batch test id, read through one getter.
 */
package co.valmera.app.data.model.peerchallenge;

public class BatchDetailModel {
    private int batchTestId;

    public int getBatchTestId() {
        return batchTestId;
    }
}
