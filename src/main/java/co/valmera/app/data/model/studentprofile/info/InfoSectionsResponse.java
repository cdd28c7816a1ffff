/*
 * Wraps the section list and one isEditable int flag under data. The flag covers the whole
 * response, while each field also carries its own flags.
 */
package co.valmera.app.data.model.studentprofile.info;

import java.util.ArrayList;

/** A user's info tab: the sections of fields and whether the viewer may edit them. */
public class InfoSectionsResponse {

    private InfoData data;

    public InfoData getData() {
        return data;
    }

    public static class InfoData {
        private ArrayList<InfoAdapterModel> sections;
        private int isEditable;

        public ArrayList<InfoAdapterModel> getSections() {
            return sections;
        }

        public int getIsEditable() {
            return isEditable;
        }
    }
}
