/*
 * One faculty entry. id is a boxed Integer, so it can be null and must be checked before unboxing.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

public class FacultiesInfoModel {
    private Integer id;
    private String name;
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
