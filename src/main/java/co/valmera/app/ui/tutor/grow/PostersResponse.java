/*
 * Wrapper for parsing the poster list. Both data and posters are null when absent from the body,
 * which PostersViewModel guards against.
 */
package co.valmera.app.ui.tutor.grow;

import java.util.ArrayList;

/** The poster templates: {data:{posters:[PosterItemModel]}}. */
public class PostersResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<PosterItemModel> posters;

        public ArrayList<PosterItemModel> getPosters() {
            return posters;
        }
    }
}
