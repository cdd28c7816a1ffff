/*
 * One student's row on an attendance sheet. Presence and marked flags are held as ints, alongside
 * an optional rating, feedback and a remark, and only presence and remark can be set.
 */
package co.valmera.app.data.model.attendance;

public class AttendanceItem implements Cloneable {
    private int studentId;
    private String name;
    private String imageUrl;
    private int isPresent;
    private int isMarked;
    /**
     * This is an Integer, so it is null when no rating was given rather than 0.
     */
    private Integer rating;
    private String feedback;
    private String remark;
    private int attendaceId;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public Integer getRating() {
        return rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAttendaceId() {
        return attendaceId;
    }

    /**
     * super.clone() copies field by field. Every field is a primitive or an immutable String or
     * Integer, so changing the clone's presence or remark leaves the original untouched.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
