/*
 * Wraps one CourseDetailModel under data; getData returns null when data is unset.
 */
package co.valmera.app.data.model.videostore.course;

/** {data: CourseDetailModel} */
public class CourseDetailResponse {

    private CourseDetailModel data;

    public CourseDetailModel getData() {
        return data;
    }
}
