/*
 * One student's view of an assignment: the tutor's identity, the assignment text, the submission
 * status with its display value and colour, the timing, the tutor's remarks and three separate
 * attachment lists. It is read-only, and every value comes from deserialization. Object fields
 * stay null unless filled, while primitives default to 0 or false.
 */
package co.valmera.app.data.model.homework;

import co.valmera.app.data.model.notices.history.Attachment;
import java.util.ArrayList;

public class AssignmentStudentDetail {
    private String topic;
    private String tutorName;
    private int tutorUserId;
    private String tutorImageUrl;
    private int conversationId;
    private String studentName;
    private String imageUrl;
    private String notes;
    private String status;
    private String statusValue;
    private String statusColor;
    /**
     * showOnPendingState is an int and canSubmit a boolean, so they are tested differently: a
     * number comparison against a plain true or false.
     */
    private int showOnPendingState;
    private boolean canSubmit;
    /**
     * Boxed Long, so an unset date stays null. Unboxing it into a long throws
     * NullPointerException.
     */
    private Long submissionDate;
    private Long submittedOn;
    private String tutorRemarks;
    /**
     * Three lists of the same Attachment type are kept apart only by their field: the assignment's
     * attachments, the student's answers and the remarks attachments.
     */
    private ArrayList<Attachment> attachments;
    private ArrayList<Attachment> answers;
    private ArrayList<Attachment> remarksAttachments;

    public String getTopic() {
        return topic;
    }

    public String getTutorName() {
        return tutorName;
    }

    public int getTutorUserId() {
        return tutorUserId;
    }

    public String getTutorImageUrl() {
        return tutorImageUrl;
    }

    public int getConversationId() {
        return conversationId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotes() {
        return notes;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public int getShowOnPendingState() {
        return showOnPendingState;
    }

    public boolean getCanSubmit() {
        return canSubmit;
    }

    public Long getSubmissionDate() {
        return submissionDate;
    }

    public Long getSubmittedOn() {
        return submittedOn;
    }

    public String getTutorRemarks() {
        return tutorRemarks;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<Attachment> getAnswers() {
        return answers;
    }

    public ArrayList<Attachment> getRemarksAttachments() {
        return remarksAttachments;
    }
}
