/*
 * Holds one entry in an enquiry's history: a title, the assignee, a creation time and message
 * text, all strings read through getters.
 */
package co.valmera.app.data.model.enquiry;

public class EnquiryHistory {
    private String title;
    private String assignee;
    private String createdAt;
    private String messageText;

    public String getTitle() {
        return title;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMessageText() {
        return messageText;
    }
}
