/*
 * Loads paged timetable events, fetches test links and deletes events through the data manager,
 * running each request on the io scheduler and delivering results to the attached view on the ui
 * scheduler. Paging state (offset, hasMore, loading) is shared between fetchTimetableEvents and
 * its success callback. A full page of 30 advances the offset by 30, while a shorter page ends
 * paging. Failed test-link and delete calls hand a bundle and tag to onApiError so that
 * retryApiCall can replay them. The date helpers format dates and decide whether an event is in
 * progress.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.timetable.TimetableEventModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import javax.inject.Inject;

public class TimetablePresenter<V extends TimeTableView> extends BasePresenter<V> implements TimeTablePresenter<V> {
    /**
     * Offset sent with the next page request; it moves forward only after a full page arrives.
     */
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * True from the moment a timetable request is sent until its success or error callback runs.
     */
    private boolean loading = false;

    @Inject
    public TimetablePresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Pass clearOld true to restart from offset 0. An empty batch set is sent as null; otherwise
     * HashSet.toString produces a value such as "[3, 7]".
     */
    @Override
    public void fetchTimetableEvents(String startDate, String endDate, HashSet<Integer> batchId, int filterRequest, Boolean clearOld) {
        getMvpView().showLoading();
        if (clearOld) resetPagination();
        setLoading(true);

        // Only a parent who is not also a tutor sends the associated org id; everyone else sends
        // null.
        Integer associatedOrgId = null;
        if (!isTutor() && isParent()) associatedOrgId = getDataManager().getAssociatedOrgId();

        // pages of 30 events
        getCompositeDisposable().add(getDataManager()
                .getTimetableEvents(getDataManager().getAccessToken(), startDate, associatedOrgId,
                        30,
                        offset, endDate, batchId.isEmpty() ? null : batchId.toString(), filterRequest)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(timetableEventListResponse -> onTimetableLoaded(startDate, clearOld, timetableEventListResponse), throwable -> onTimetableError(throwable)));
    }

    /**
     * The loading flag is cleared before the attachment check, so it still resets if the view has
     * gone.
     */
    private void onTimetableLoaded(String startDate, Boolean clearOld, TimetableEventModel timetableEventListResponse) throws Exception {
        setLoading(false);
        if (!isViewAttached()) return;

        getMvpView().hideLoading();

        if (timetableEventListResponse != null
                && timetableEventListResponse.getEvents() != null
                && timetableEventListResponse.getEvents().getTimetableEvents() != null) {
            // a short page means there is nothing more to load
            if (timetableEventListResponse.getEvents().getTimetableEvents().size() < 30) {
                setHasMore(false);
            } else {
                setHasMore(true);
                // For example, two full pages in a row move the offset from 0 to 30 to 60, while a
                // page of 12 leaves it unchanged and stops paging.
                offset += 30;
            }
            // startDate and clearOld are passed on so the view can either replace or append its
            // list.
            getMvpView().showEvents(timetableEventListResponse.getEvents().getTimetableEvents(), startDate, clearOld);
        }
    }

    /**
     * The offset is left unchanged here, so the next request asks for the same page again.
     */
    private void onTimetableError(Throwable throwable) throws Exception {
        setLoading(false);
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().onError(throwable.getMessage());
    }


    @Override
    public void fetchTestLink(TestBaseModel testBaseModel) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getTestLink(getDataManager().getAccessToken(), testBaseModel.getBatchTestId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(testLinkModel -> onTestLinkLoaded(testBaseModel, testLinkModel), throwable -> onTestLinkError(testBaseModel, throwable)));
    }

    /**
     * Test-link loading does not touch the paging flags; it only toggles the view's progress
     * indicator.
     */
    private void onTestLinkLoaded(TestBaseModel testBaseModel, TestLinkModel testLinkModel) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().openTest(testLinkModel.getTestLink(), testBaseModel);
    }

    private void onTestLinkError(TestBaseModel testBaseModel, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // This key must match the one read in retryApiCall.
        bundle.putParcelable("param_batch_test", testBaseModel);
        onApiError((RetrofitException) throwable, bundle, "TEST_LINK_API");
    }

    @Override
    public void deleteEvent(int eventId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteTimetableEvent(getDataManager().getAccessToken(), eventId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onEventDeleted(response), throwable -> onDeleteEventError(eventId, throwable)));
    }

    private void onEventDeleted(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().onEventDeleted();
    }

    private void onDeleteEventError(int eventId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // This key must match the one read in retryApiCall.
        bundle.putInt("PARAM_EVENT_ID", eventId);

        onApiError((RetrofitException) throwable, bundle, "DELETE_EVENT_API");
    }

    @Override
    public String formatDate(String date) {
        return DateUtils.convertDateFormat(date,
                getMvpView().getBaseActivity().getString(R.string.date_format),
                "EEEE, dd MMMM yyyy");
    }

    @Override
    public boolean isSameDate(String date, String inputformat) {
        // This is a plain string comparison, so the date must be written in exactly inputformat to
        // match today.
        return CommonUtils.formatCurrentDate(inputformat).equals(date);
    }

    /**
     * A live event is active when the current time falls in [fromTime, toTime); for example,
     * 14:30:00 becomes 143000 and is checked against values like 140000 and 150000. A non-live
     * event also needs today to lie strictly between its start and end dates. Any parse failure is
     * caught and gives false.
     */
    @Override
    public boolean isEventActive(String currentDate, String fromTime, String toTime, String startDate, String endDate, String eventDateFormat, boolean isLive) {
        try {
            if (isLive) {
                if (fromTime != null && toTime != null) {
                    // times are compared as HHmmss numbers
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    Long todays = Long.parseLong(simpleDateFormat.format(new Date()).replace(":", ""));
                    Long event_starts = Long.parseLong(fromTime.replace(":", ""));
                    Long event_ends = Long.parseLong(toTime.replace(":", ""));
                    if (event_starts <= todays
                            && event_ends > todays) {
                        return true;
                    }
                }
            } else {
                Date today = DateUtils.parseDate(currentDate, eventDateFormat);
                Date eventStart = DateUtils.parseDate(startDate, eventDateFormat);
                Date eventEnd = DateUtils.parseDate(endDate, eventDateFormat);

                // Because the date comparison is strict, this branch is false on the event's first
                // and last day; the time window is then checked through the live branch.
                if (eventStart.before(today) && today.before(eventEnd) && isEventActive(currentDate, fromTime, toTime, startDate, endDate, eventDateFormat, true)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isBeforeToday(String inputDate, String inputformat) {
        // Today is formatted and then parsed back in the same format, so when the format holds
        // only a date, the time of day is dropped before comparing.
        String today = CommonUtils.formatCurrentDate(inputformat);

        Date todayDate = DateUtils.parseDate(today, inputformat);
        Date eventDate = DateUtils.parseDate(inputDate, inputformat);
        return eventDate.before(todayDate);
    }

    @Override
    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Only offset and hasMore are reset; the loading flag is left alone.
     */
    public void resetPagination() {
        offset = 0;
        setHasMore(true);
    }

    @Override
    public boolean isRestrictedMode() {
        // a guest browses without an account, so overlapping page requests are held back
        return isGuest();
    }

    @Override
    public boolean canLoadData() {
        return !loading;
    }

    @Override
    public boolean canManageEvents() {
        return isTutor();
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiTag) {
        if (apiTag.contentEquals("Get_Timetable_API")) return;

        if (apiTag.equals("TEST_LINK_API"))
            fetchTestLink(bundle.getParcelable("param_batch_test"));
        else if (apiTag.equals("DELETE_EVENT_API"))
            deleteEvent(bundle.getInt("PARAM_EVENT_ID"));
    }
}
