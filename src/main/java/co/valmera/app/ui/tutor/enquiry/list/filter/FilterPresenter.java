package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.ui.base.MvpPresenter;

public interface FilterPresenter<V extends FilterToggleListener> extends MvpPresenter<V> {

    /** Sources, assignees and class/subjects in one request. */
    void fetchAllFilterOptions();

    void fetchSources();

    void fetchAssignees();

    void fetchClassSubjects();
}
