/*
 * Pairs the history entries with currentPage and lastPage so a caller can tell whether more pages
 * remain; for example, currentPage 2 with lastPage 3 leaves one more page to load.
 */
package co.valmera.app.data.model.enquiry;

import java.util.ArrayList;

/** A page of an enquiry's history: {data:{history:[EnquiryHistory], currentPage, lastPage}}. */
public class EnquiryHistoryModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<EnquiryHistory> history;
        private int currentPage;
        private int lastPage;

        public ArrayList<EnquiryHistory> getHistory() {
            return history;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getLastPage() {
            return lastPage;
        }
    }
}
