/*
 * Exposes the three filter option lists through a Data holder. Each getter returns its list as
 * stored, with no empty-list fallback, so callers must check both getData() and the list for null.
 */
package co.valmera.app.data.model.enquiry;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;

/**
 * The dynamic options of the enquiry filter: {data:{sources:[NameId], assignees:[NameId],
 * classSubjects:[NameId]}}. A section the request did not ask for is null.
 */
public class EnquiryFilterOptionsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Each entry is a NameId, so the three lists share one item type.
         */
        private ArrayList<NameId> sources;
        private ArrayList<NameId> assignees;
        private ArrayList<NameId> classSubjects;

        public ArrayList<NameId> getSources() {
            return sources;
        }

        public ArrayList<NameId> getAssignees() {
            return assignees;
        }

        public ArrayList<NameId> getClassSubjects() {
            return classSubjects;
        }
    }
}
