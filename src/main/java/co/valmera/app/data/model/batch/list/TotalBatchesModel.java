/*
 * Wraps a list of BatchList objects in a TotalBatches holder. Reaching it takes getTotalBatches
 * and then getBatchesList, and either call returns null while its field is unset.
 */
package co.valmera.app.data.model.batch.list;

import java.util.ArrayList;

public class TotalBatchesModel {
    private TotalBatches totalBatches;

    public TotalBatches getTotalBatches() {
        return totalBatches;
    }

    public static class TotalBatches {
        private ArrayList<BatchList> batchesList;

        public ArrayList<BatchList> getBatchesList() {
            return batchesList;
        }
    }
}
