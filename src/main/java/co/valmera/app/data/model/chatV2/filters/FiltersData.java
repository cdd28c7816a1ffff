/*
 * Wraps a filter options reply under data, which groups four sections: user types, batches,
 * courses and app downloads. Every section's entries are UserType objects, each just an id and a
 * name, so one item type serves all the filters.
 */
package co.valmera.app.data.model.chatV2.filters;

import java.util.ArrayList;

public class FiltersData {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Any section can be null if it was never filled, since nothing here assigns these fields.
     */
    public static class Data {
        private UserTypeData userType;
        private BatchData batchData;
        private CourseData courseData;
        private AppDownloads appDownloads;

        public UserTypeData getUserType() {
            return userType;
        }

        public BatchData getBatchData() {
            return batchData;
        }

        public CourseData getCourseData() {
            return courseData;
        }

        public AppDownloads getAppDownloads() {
            return appDownloads;
        }
    }

    /**
     * Each wrapper class holds a single list, reached through one getter.
     */
    public static class UserTypeData {
        private ArrayList<UserType> userTypeList;

        public ArrayList<UserType> getUserTypeList() {
            return userTypeList;
        }
    }

    public static class BatchData {
        private ArrayList<UserType> batchesList;

        public ArrayList<UserType> getBatchesList() {
            return batchesList;
        }
    }

    public static class CourseData {
        private ArrayList<UserType> coursesList;

        public ArrayList<UserType> getCoursesList() {
            return coursesList;
        }
    }
}
