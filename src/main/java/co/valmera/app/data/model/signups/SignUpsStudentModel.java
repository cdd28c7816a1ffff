package co.valmera.app.data.model.signups;

/**
 * Holds one signed-up student as read-only fields plus a selected flag. The flag is the only field
 * with a setter, so callers can mark or unmark the student without touching anything else.
 */
public class SignUpsStudentModel {
    private int id;
    private String name;
    private String mobile;
    private String imageUrl;
    private String createdDate;
    private int batchCount;
    /**
     * selected is false until setSelected is called.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
