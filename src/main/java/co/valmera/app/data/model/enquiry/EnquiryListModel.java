/*
 * Wraps a list of Enquiry objects and an int totalCount inside an inner EnquiryModel; the list
 * getter can return null.
 */
package co.valmera.app.data.model.enquiry;

import java.util.ArrayList;

public class EnquiryListModel {
    private EnquiryModel enquiryModel;

    public EnquiryModel getEnquiryModel() {
        return enquiryModel;
    }

    public static class EnquiryModel {
        private ArrayList<Enquiry> enquiries;
        private int totalCount;

        public ArrayList<Enquiry> getEnquiries() {
            return enquiries;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
