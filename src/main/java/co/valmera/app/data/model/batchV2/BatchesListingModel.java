/*
 * Defines a lighter batch listing than BatchList. TotalBatchesNew holds a list of BatchNew entries
 * plus total and archived batch counts. Each BatchNew carries an id, a code, a name, the owner
 * name, a tutor image URL, a label description, student counts and the students themselves. None
 * of these types is Parcelable.
 */
package co.valmera.app.data.model.batchV2;

import co.valmera.app.data.model.base.StudentBaseModel;
import java.util.ArrayList;

public class BatchesListingModel {
    private TotalBatchesNew totalBatches;

    public TotalBatchesNew getTotalBatches() {
        return totalBatches;
    }

    public static class BatchNew {
        private int batchId;
        private String batchCode;
        private String name;
        private String ownerName;
        private String tutorImageUrl;
        private String labelDesc;
        private int currentStudentsCount;
        /**
         * Unlike currentStudentsCount, this is an Integer, so it can be null and must be checked
         * before unboxing.
         */
        private Integer requestedStudentsCount;
        private ArrayList<StudentBaseModel> students;

        public int getBatchId() {
            return batchId;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public String getName() {
            return name;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getTutorImageUrl() {
            return tutorImageUrl;
        }

        public String getLabelDesc() {
            return labelDesc;
        }

        public int getCurrentStudentsCount() {
            return currentStudentsCount;
        }

        public Integer getRequestedStudentsCount() {
            return requestedStudentsCount;
        }

        public ArrayList<StudentBaseModel> getStudents() {
            return students;
        }
    }

    public static class TotalBatchesNew {
        private ArrayList<BatchNew> batchList;
        /**
         * Both counts are Integer and may be null. Nothing here ties totalBatchesCount to the size
         * of batchList.
         */
        private Integer totalBatchesCount;
        private Integer archivedBatchesCount;

        public ArrayList<BatchNew> getBatchList() {
            return batchList;
        }

        public Integer getTotalBatchesCount() {
            return totalBatchesCount;
        }

        public Integer getArchivedBatchesCount() {
            return archivedBatchesCount;
        }
    }
}
