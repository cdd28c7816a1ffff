/*
 * Describes one course in full: text and links, pricing with a total payable amount, purchase and
 * expiry state, receipt details, and a list of batches. Each CourseDetailBatchModel names its
 * batch, course and subject and links a Tutor and a Resources count of videos, files and tests.
 */
package co.valmera.app.data.model.videostore.course;

import java.util.ArrayList;

public class CourseDetailModel {
    private int id;
    private String name;
    private String description;
    private String thumbnail;
    private String shareUrl;
    private String tncUrl;
    /**
     * price and discount are primitive floats and totalPayableAmount a long, so all three read 0
     * when unset and are never null. The total is received as is, not computed from price and
     * discount.
     */
    private float price;
    private float discount;
    private long totalPayableAmount;
    private int isPurchased;
    /**
     * lifetime, expiryDateValue and expiryDateType are separate ints that nothing here combines
     * into a date; unset, they all read 0.
     */
    private int lifetime;
    private int expiryDateValue;
    private int expiryDateType;
    /**
     * The receipt fields are strings that stay null when unset.
     */
    private String receiptDate;
    private String receiptUrl;
    private ArrayList<CourseDetailBatchModel> batches;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscount() {
        return discount;
    }

    public long getTotalPayableAmount() {
        return totalPayableAmount;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public int getLifetime() {
        return lifetime;
    }

    public int getExpiryDateValue() {
        return expiryDateValue;
    }

    public int getExpiryDateType() {
        return expiryDateType;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public ArrayList<CourseDetailBatchModel> getBatches() {
        return batches;
    }

    /**
     * tutor and resources are nested objects that can be null, so getTutor().getName() needs a
     * check first.
     */
    public static class CourseDetailBatchModel {
        private String name;
        private String batchCode;
        private String course;
        private String subject;
        private Tutor tutor;
        private Resources resources;

        public String getName() {
            return name;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public String getCourse() {
            return course;
        }

        public String getSubject() {
            return subject;
        }

        public Tutor getTutor() {
            return tutor;
        }

        public Resources getResources() {
            return resources;
        }
    }

    public static class Tutor {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Resources {
        private int videos;
        private int files;
        private int tests;

        public int getVideos() {
            return videos;
        }

        public int getFiles() {
            return files;
        }

        public int getTests() {
            return tests;
        }
    }
}
