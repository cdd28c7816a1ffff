/*
 * Wraps a single BatchList under data, and getData returns it as is.
 */
package co.valmera.app.data.model.batch.list;

public class BatchDetailResponseModel {
    private BatchList data;

    public BatchList getData() {
        return data;
    }
}
