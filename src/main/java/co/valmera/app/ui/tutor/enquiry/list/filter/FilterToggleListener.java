package co.valmera.app.ui.tutor.enquiry.list.filter;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

/** View of the enquiry filter screen: the dynamic sections (sources, assignees, class & subject). */
public interface FilterToggleListener extends MvpView {

    void onSourcesLoaded(ArrayList<NameId> sources);

    void onAssigneesLoaded(ArrayList<NameId> assignees);

    void onClassSubjectsLoaded(ArrayList<NameId> classSubjects);

    void hideSources();

    void hideAssignees();

    void hideClassSubjects();

    /** Hides every section that ended up with nothing to offer. */
    void hideEmptySections();
}
