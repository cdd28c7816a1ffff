/*
 * Wraps the getRecommendUsers response. data holds a list of RecommendUser entries and a boxed
 * Integer count; data, list and count can each be null.
 */
package co.valmera.app.data.model.videostore.recommendCourse;

import java.util.ArrayList;

public class RecommendUserResponseModel {
    private RecommendUserResponse data;

    public RecommendUserResponse getData() {
        return data;
    }

    public static class RecommendUserResponse {
        private ArrayList<RecommendUser> list;
        private Integer count;

        public ArrayList<RecommendUser> getList() {
            return list;
        }

        public Integer getCount() {
            return count;
        }
    }
}
