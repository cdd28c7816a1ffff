/*
 * Holds two Topic lists under data, either of which stays null if absent. Nothing here merges or
 * removes duplicates between them.
 */
package co.valmera.app.data.model.tests;

import java.util.ArrayList;

/**
 * The online tests (topics) of a chapter: {data:{tutorTopics:[Topic], allTopics:[Topic]}}.
 * tutorTopics are the ones this tutor has already used / made, allTopics the whole library.
 */
public class TopicsResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Topic> tutorTopics;
        private ArrayList<Topic> allTopics;

        public ArrayList<Topic> getTutorTopics() {
            return tutorTopics;
        }

        public ArrayList<Topic> getAllTopics() {
            return allTopics;
        }
    }
}
