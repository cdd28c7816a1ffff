/*
 * Loads the enquiry list 100 at a time by offset and fetches the tutors the user may view
 * enquiries as. Each request's query is built from the search text, sort order and selected filter
 * items held here. fetchEnquiries advances offset and hasMore after each page, resetPaging rewinds
 * them, and the screen sets filters through the setters in between. The chosen tutor is kept in
 * the DataManager rather than in this object. Requests run on the io scheduler, answer on the ui
 * scheduler and are added to the injected CompositeDisposable.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/** Enquiry list: pages of 100 with the screen's search, sort and filters. */
public class EnquiriesPresenter<V extends DateSource> extends BasePresenter<V> implements DateFormatter<V> {

    /**
     * A page of exactly this size is the only sign that more enquiries may follow.
     */
    private static final int PAGE_SIZE = 100;

    private int offset = 0;
    /**
     * False once a page comes back shorter than PAGE_SIZE; only resetPaging makes it true again.
     */
    private boolean hasMore = true;
    /**
     * True from a request's start until its response or error arrives; setLoading lets a caller
     * set it directly.
     */
    private boolean loading = false;
    /**
     * The search and filter state below is null until set, and a null or empty value adds no
     * request parameter.
     */
    private String searchQuery;
    private AppConstants.LeadSortOrder sortType;
    /**
     * The setters keep the caller's lists themselves rather than copies, so selected flags changed
     * on a returned list take effect on the next fetch.
     */
    private ArrayList<EnquiryStatus> statuses;
    private ArrayList<EnquiryFollowup> followups;
    private ArrayList<EnquiryDate> dates;
    private ArrayList<EnquiryDate> activityStatuses;
    private ArrayList<NameId> sources;
    private ArrayList<NameId> assignees;
    private ArrayList<NameId> classSubjects;
    private String startDate;
    private String endDate;

    @Inject
    public EnquiriesPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchTutors() {
        getMvpView().showLoading();
        // The "enquiry" argument is passed to the caretaker tutors request. Tutors reach the view
        // only when the response holds a non-null tutor list; otherwise the call just hides the
        // loading indicator.
        getCompositeDisposable().add(getDataManager().getCaretakerTutors(getDataManager().getAccessToken(), "enquiry")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response != null && response.getGetTutors() != null && response.getGetTutors().getTutorsList() != null)
                        getMvpView().showTutors(response);
                }, throwable -> onError(throwable, "API_ENQUIRY_TUTORS")));
    }

    @Override
    public void fetchEnquiries(int tutorId) {
        // Example: with offset 200, search text set, no sort and no filter selected, the
        // parameters are limit 100, offset 200 and search only.
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(PAGE_SIZE));
        params.put("offset", String.valueOf(offset));
        put(params, "search", searchQuery);
        if (sortType != null) params.put("sortBy", sortType.getValue());
        put(params, "status", getStatusString());
        put(params, "followUpType", getFollowUpTypeString());
        put(params, "activitystatus", getActivityStatusString());
        // Sources and subjects are sent by name, and assignees by id.
        put(params, "source", joinFilterIds(sources, 1));
        put(params, "assignedTo", joinFilterIds(assignees, 2));
        put(params, "subject", joinFilterIds(classSubjects, 1));
        put(params, "date", joinValues(dates));
        put(params, "startDate", startDate);
        put(params, "endDate", endDate);

        loading = true;
        getMvpView().showLoading();
        // A tutorId of -1 sends a null tutor id, meaning the logged-in user's own enquiries.
        getCompositeDisposable().add(getDataManager().getEnquiries(getDataManager().getAccessToken(), params, tutorId == -1 ? null : tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Reset before the attachment check, so a detached view does not leave the
                    // flag set.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without an enquiry model changes neither offset nor hasMore, so
                    // the same page can be requested again.
                    if (response == null || response.getEnquiryModel() == null) return;
                    int size = response.getEnquiryModel().getEnquiries() == null ? 0 : response.getEnquiryModel().getEnquiries().size();
                    if (response.getEnquiryModel().getEnquiries() == null) return;
                    // Example: a page of 100 leaves hasMore true and offset 100; a following page
                    // of 37 makes hasMore false and offset 137.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().showEnquiries(response);
                }, throwable -> {
                    // On failure, offset and hasMore stay as they were, so a retry asks for the
                    // same page.
                    loading = false;
                    onError(throwable, "API_ENQUIRIES");
                }));
    }

    /**
     * Skips null and empty values, so unset filters add no key at all.
     */
    private static void put(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) params.put(key, value);
    }

    /**
     * The shared error path: failures that are not a RetrofitException reach onApiError with a
     * null exception.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public void resetPaging() {
        offset = 0;
        hasMore = true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public int getLoggedInUserId() {
        return getDataManager().getTutorId();
    }

    @Override
    public boolean isHelpVideoEnabled() {
        // True only when isTutor() holds and getHelpVideos() returns a non-empty list.
        return isTutor() && getHelpVideos() != null && !getHelpVideos().isEmpty();
    }

    @Override
    public int getSelectedTutorId() {
        return getDataManager().getEnquiryTutorId();
    }

    @Override
    public void setSelectedTutorId(int tutorId) {
        // Written through the DataManager's setEnquiryTutorId; the history and edit presenters
        // read getEnquiryTutorId to choose the tutor they act for.
        getDataManager().setEnquiryTutorId(tutorId);
    }

    @Override
    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    @Override
    public AppConstants.LeadSortOrder getSortType() {
        return sortType;
    }

    @Override
    public void setSortType(AppConstants.LeadSortOrder sortType) {
        this.sortType = sortType;
    }

    @Override
    public ArrayList<EnquiryStatus> getStatuses() {
        return statuses;
    }

    @Override
    public void setStatuses(ArrayList<EnquiryStatus> statuses) {
        this.statuses = statuses;
    }

    @Override
    public ArrayList<EnquiryFollowup> getFollowups() {
        return followups;
    }

    @Override
    public void setFollowups(ArrayList<EnquiryFollowup> followups) {
        this.followups = followups;
    }

    @Override
    public ArrayList<EnquiryDate> getDates() {
        return dates;
    }

    @Override
    public void setDates(ArrayList<EnquiryDate> dates) {
        this.dates = dates;
    }

    @Override
    public ArrayList<EnquiryDate> getActivityStatuses() {
        return activityStatuses;
    }

    @Override
    public void setActivityStatuses(ArrayList<EnquiryDate> activityStatuses) {
        this.activityStatuses = activityStatuses;
    }

    @Override
    public ArrayList<NameId> getSources() {
        return sources;
    }

    @Override
    public void setSources(ArrayList<NameId> sources) {
        this.sources = sources;
    }

    @Override
    public ArrayList<NameId> getAssignees() {
        return assignees;
    }

    @Override
    public void setAssignees(ArrayList<NameId> assignees) {
        this.assignees = assignees;
    }

    @Override
    public ArrayList<NameId> getClassSubjects() {
        return classSubjects;
    }

    @Override
    public void setClassSubjects(ArrayList<NameId> classSubjects) {
        this.classSubjects = classSubjects;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Joins the value of each selected item: getValue for statuses, follow-up types and dates, and
     * getItemId for any other Selectable. A null list, or one with nothing selected, gives null,
     * so fetchEnquiries omits the parameter. Example: three statuses whose first and third are
     * selected, with values A and C, give "A,C".
     */
    private static String joinValues(ArrayList<? extends Selectable> items) {
        if (items == null) return null;
        ArrayList<String> values = new ArrayList<>();
        for (Selectable item : items) {
            if (!item.isSelected()) continue;
            if (item instanceof EnquiryStatus) values.add(((EnquiryStatus) item).getValue());
            else if (item instanceof EnquiryFollowup) values.add(((EnquiryFollowup) item).getValue());
            else if (item instanceof EnquiryDate) values.add(((EnquiryDate) item).getValue());
            else values.add(item.getItemId());
        }
        return values.isEmpty() ? null : TextUtils.join(",", values);
    }

    @Override
    public String getStatusString() {
        return joinValues(statuses);
    }

    @Override
    public String getFollowUpTypeString() {
        return joinValues(followups);
    }

    @Override
    public String getActivityStatusString() {
        return joinValues(activityStatuses);
    }

    @Override
    public String joinFilterIds(ArrayList<NameId> items, int type) {
        if (items == null) return null;
        ArrayList<String> values = new ArrayList<>();
        for (NameId item : items) {
            // Type 2 takes the numeric id; any other type takes the name.
            if (item.isSelected()) values.add(type == 2 ? String.valueOf(item.getId()) : item.getName());
        }
        return values.isEmpty() ? null : TextUtils.join(",", values);
    }

    @Override
    public boolean isTimePassed(String date, String pattern) {
        // A null or empty date, or one that DateUtils cannot parse to a Date, counts as not
        // passed.
        if (TextUtils.isEmpty(date)) return false;
        Date parsed = DateUtils.parseDate(date, pattern);
        return parsed != null && parsed.before(Calendar.getInstance().getTime());
    }

    @Override
    public String formatDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return "";
        // Unlike the history screen's format, this output has no year.
        return DateUtils.formatDate(date, pattern, "dd MMM, hh:mm a");
    }
}
