/*
 * Wraps a list of TutorBaseModel entries in a GetTutors holder. Reaching it takes getGetTutors and
 * then getTutorsList, and either call returns null while its field is unset.
 */
package co.valmera.app.data.model.caretaker;

import co.valmera.app.data.model.base.TutorBaseModel;
import java.util.ArrayList;

public class GetTutorsModel {
    private GetTutors getTutors;

    public GetTutors getGetTutors() {
        return getTutors;
    }

    public static class GetTutors {
        private ArrayList<TutorBaseModel> tutorsList;

        public ArrayList<TutorBaseModel> getTutorsList() {
            return tutorsList;
        }
    }
}
