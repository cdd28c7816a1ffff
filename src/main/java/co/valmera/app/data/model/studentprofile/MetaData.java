/*
 * Describes the user a profile is about: ids, a type, contact fields and an active flag. Only
 * imageUrl and isActive have setters, so those two are the only fields a caller can update in
 * place after loading.
 */
package co.valmera.app.data.model.studentprofile;

public class MetaData {
    private int userId;
    private int studentId;
    private int type;
    private String name;
    private String imageUrl;
    private String mobile;
    private String email;
    /**
     * isActive is an int flag and is 0 by default.
     */
    private int isActive;

    public int getUserId() {
        return userId;
    }

    public int getStudentId() {
        return studentId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
