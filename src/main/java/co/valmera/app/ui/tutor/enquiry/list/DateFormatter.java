/*
 * Declares the enquiry list's presenter, despite the type's name. It covers offset paging with a
 * loading flag, the tutor being viewed as, search text, sort order, and filter lists whose items
 * carry a selected flag. The string getters turn the selected items into the comma-separated
 * values sent as request parameters. The date helpers check and format the times shown in list
 * rows. Callers change filters, reset paging and then fetch again.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.utils.AppConstants;

/**
 * Presenter of the enquiry list: paging, search, sort and the filter state (the filter lists hold
 * every option with its selected flag), plus the date helpers the list rows use.
 */
public interface DateFormatter<V extends DateSource> extends MvpPresenter<V> {

    /** Loads the tutors the user can view enquiries as. */
    void fetchTutors();

    /** Next page of enquiries; tutorId -1 means the logged-in user's own. */
    void fetchEnquiries(int tutorId);

    /**
     * Call this before fetching with a changed search, sort or filter; otherwise the next request
     * continues from the old offset.
     */
    void resetPaging();

    boolean isLoading();

    void setLoading(boolean loading);

    /**
     * fetchEnquiries does not check this itself, so callers consult it before asking for another
     * page.
     */
    boolean hasMorePages();

    int getLoggedInUserId();

    boolean isHelpVideoEnabled();

    /**
     * The edit and history presenters treat a stored value of 0 or less as no other tutor being
     * selected.
     */
    int getSelectedTutorId();

    /** Remembered across screens (the list restarts itself on a tutor switch). */
    void setSelectedTutorId(int tutorId);

    void setSearchQuery(String query);

    AppConstants.LeadSortOrder getSortType();

    void setSortType(AppConstants.LeadSortOrder sortType);

    ArrayList<EnquiryStatus> getStatuses();

    void setStatuses(ArrayList<EnquiryStatus> statuses);

    ArrayList<EnquiryFollowup> getFollowups();

    void setFollowups(ArrayList<EnquiryFollowup> followups);

    ArrayList<EnquiryDate> getDates();

    void setDates(ArrayList<EnquiryDate> dates);

    /**
     * Activity statuses reuse EnquiryDate as their item type.
     */
    ArrayList<EnquiryDate> getActivityStatuses();

    void setActivityStatuses(ArrayList<EnquiryDate> activityStatuses);

    ArrayList<NameId> getSources();

    void setSources(ArrayList<NameId> sources);

    ArrayList<NameId> getAssignees();

    void setAssignees(ArrayList<NameId> assignees);

    ArrayList<NameId> getClassSubjects();

    void setClassSubjects(ArrayList<NameId> classSubjects);

    String getStartDate();

    void setStartDate(String startDate);

    String getEndDate();

    void setEndDate(String endDate);

    /** Selected statuses' values, comma separated; null when none. */
    String getStatusString();

    /** Selected follow-up types' values, comma separated; null when none. */
    String getFollowUpTypeString();

    /** Selected activity statuses' values, comma separated; null when none. */
    String getActivityStatusString();

    /** Selected items joined by commas: type 1 their names, type 2 their ids; null when none. */
    String joinFilterIds(ArrayList<NameId> items, int type);

    /** The date (in pattern) is before now. */
    boolean isTimePassed(String date, String pattern);

    /** The date (in pattern) as shown in the list, e.g. "12 Mar, 04:30 PM". */
    String formatDate(String date, String pattern);
}
