/*
 * Wraps the getCourseFaculties response. It holds the course's faculty list with its heading text,
 * the permission rules and a list of recommended faculties, all read-only.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

import java.util.ArrayList;

public class AllFacultiesModel {
    private FacultiesModel facultiesModel;
    private FacultyPermissionModel facultyPermissionModel;
    private ArrayList<RecommendedFacultyModel> recommendedFacultiesList;

    public FacultiesModel getFacultiesModel() {
        return facultiesModel;
    }

    public FacultyPermissionModel getFacultyPermissionModel() {
        return facultyPermissionModel;
    }

    public ArrayList<RecommendedFacultyModel> getRecommendedFacultiesList() {
        return recommendedFacultiesList;
    }

    /**
     * There are no setters, so text and facultiesInfoList come only from deserializing the
     * response, and either can be null if the response lacks it.
     */
    public static class FacultiesModel {
        private String text;
        private ArrayList<FacultiesInfoModel> facultiesInfoList;

        public String getText() {
            return text;
        }

        public ArrayList<FacultiesInfoModel> getFacultiesInfoList() {
            return facultiesInfoList;
        }
    }
}
