/*
 * One recommended faculty as read from the getCourseFaculties response: a name, a mobile number
 * and an image string, with no setters.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

public class RecommendedFacultyModel {
    private String name;
    private String mobile;
    private String image;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }
}
