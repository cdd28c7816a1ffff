/*
 * One row in a dated homework list. Deserialized rows carry the assignment's data, while the
 * two-argument constructor builds a row holding only a sort date and the onlyHeader flag.
 */
package co.valmera.app.data.model.homework;

public class HomeworkDateItem {
    private int id;
    private String topic;
    private String tutorName;
    private String status;
    private String statusColor;
    private Long submissionDate;
    private long sortByDateLong;
    private boolean onlyHeader;

    public HomeworkDateItem() {
    }

    /**
     * All other fields stay null or 0 here. For example, new HomeworkDateItem(t, true) has a null
     * topic and a null submissionDate, so readers must check isOnlyHeader first.
     */
    public HomeworkDateItem(long sortByDateLong, boolean onlyHeader) {
        this.sortByDateLong = sortByDateLong;
        this.onlyHeader = onlyHeader;
    }

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getTutorName() {
        return tutorName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public Long getSubmissionDate() {
        return submissionDate;
    }

    public long getSortByDateLong() {
        return sortByDateLong;
    }

    public boolean isOnlyHeader() {
        return onlyHeader;
    }
}
