/*
 * Loads announcement history one page at a time for a batch or a course, adds date headers to the
 * list for the view, and handles deleting and responding to announcements. Both fetch methods read
 * the shared offset and limit, and they also send the stored batch code. Their success handlers
 * set hasMore and move offset forward by the page size, so resetPaging must be called before a new
 * list is loaded from the start. Fetch failures put the batch code or course id into a Bundle
 * under the Notice_History_API tag, and retryApiCall reads it to repeat the same fetch. Delete and
 * respond do not change the list here; they ask the view to reload.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.model.notices.history.NoticeHistoryModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import com.google.gson.JsonObject;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import io.reactivex.Observable;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeHistoryPresenter<V extends AnnouncementHistoryView>
        extends BasePresenter<V>
        implements AnnouncementHistoryPresenter<V> {

    /**
     * offset counts the items loaded so far and is sent with each request, and limit is the page
     * size; resetPaging sets them back to 0 and 10.
     */
    private int offset = 0, limit = 10;
    /**
     * hasMore tells the view whether another page may exist; loading is set by the view through
     * setLoading and is cleared here when a fetch ends, whether it succeeds or fails.
     */
    private boolean hasMore = false, loading = false;
    /**
     * Set through setBatchCode and sent with every fetch, alongside any batch code passed as an
     * argument.
     */
    private String batchCode;

    @Inject
    public NoticeHistoryPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchNoticesByBatch(final String batchCode) {
        getMvpView().showLoading();
        // Tutors use the tutor endpoint. Everyone else uses the batch endpoint, which also takes
        // the selected user id, sent as null when it is -1.
        Observable<NoticeHistoryModel> apiCall = isTutor() ? getDataManager().getTutorBatchNotices
                (getDataManager().getAccessToken(), batchCode, limit, offset, this.batchCode)
                : getDataManager().getBatchNotices
                (getDataManager().getAccessToken(), batchCode, limit, offset,
                        this.batchCode, getDataManager().getSelectedUserId() == -1 ? null : Integer.valueOf(getDataManager().getSelectedUserId()));

        // The request runs on the io scheduler and its result is delivered on the ui scheduler;
        // adding it to the composite disposable ties its lifetime to the presenter's.
        getCompositeDisposable().add(apiCall
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onNoticesLoaded(response), error -> onNoticesError(batchCode, error)));

    }

    private void onNoticesLoaded(final NoticeHistoryModel response) throws Exception {
        // Returns before any view call when the view has detached while the request was running.
        if (!isViewAttached()) return;
        setLoading(false);
        // A short page marks the last page. With limit 10, a page of 7 sets hasMore to false and
        // leaves offset unchanged; a page of 10 sets hasMore to true and moves offset from 0 to
        // 10, so the next request starts at item 10.
        if (response.getData().size() < limit) {
            hasMore = false;
        } else {
            hasMore = true;
            offset += response.getData().size();
        }
        getMvpView().onNoticesFetched(response.getData());
        getMvpView().hideLoading();
    }

    private void onNoticesError(final String batchCode, Throwable error) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        // Stores the batch code so that retryApiCall can repeat the batch fetch.
        final Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        // Hands the error to the base error handling with the tag that retryApiCall checks.
        onApiError((RetrofitException) error, bundle, "Notice_History_API");
    }

    @Override
    public void fetchAnnouncementsByCourse(final int courseId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCourseAnnouncements(getDataManager().getAccessToken(), courseId, limit, offset, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onAnnouncementsLoaded(response), error -> onAnnouncementsError(courseId, error)));
    }

    private void onAnnouncementsLoaded(GetAnnouncementResponseModel response) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        // Uses the same paging rule as batch notices, applied to the announcements list inside the
        // response.
        if (response.getAnnouncementDataModel().getAnnouncements().size() < limit) {
            hasMore = false;
        } else {
            hasMore = true;
            offset += response.getAnnouncementDataModel().getAnnouncements().size();
        }
        getMvpView().onNoticesFetched(response.getAnnouncementDataModel().getAnnouncements());
        getMvpView().hideLoading();
    }

    private void onAnnouncementsError(final int courseId, Throwable error) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        final Bundle bundle = new Bundle();
        // Stores the course id under the key that retryApiCall checks first, so a retry goes to
        // the course fetch and not the batch fetch.
        bundle.putInt("param_course_id", courseId);
        onApiError((RetrofitException) error, bundle, "Notice_History_API");
    }

    @Override
    public void deleteAnnouncement(int tutorId, int courseId, int announcementId) {
        // Loading is shown only while a view is attached; the request itself is sent only for
        // tutors.
        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        if (isTutor()) {
            getDataManager().deleteAnnouncement(getDataManager().getAccessToken(), tutorId, courseId, announcementId)
                    .enqueue(new Callback<BaseResponseModel>() {
                        @Override
                        public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // Retrofit calls onResponse for any HTTP reply, including error status
                            // codes, so every reply leads to a reload request.
                            getMvpView().onReloadRequested();
                            getMvpView().hideLoading();
                        }

                        @Override
                        public void onFailure(Call<BaseResponseModel> call, Throwable error) {
                            if (!isViewAttached()) {
                                return;
                            }
                            getMvpView().hideLoading();
                            // Only RetrofitException failures reach onApiError. No bundle is
                            // passed, so retryApiCall does not repeat a delete.
                            if (error instanceof RetrofitException) {
                                onApiError((RetrofitException) error, null, "Notice_History_API");
                            }
                        }
                    });
        }
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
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
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public void resetPaging() {
        offset = 0;
        limit = 10;
        hasMore = false;
        loading = false;
    }

    @Override
    public String formatDate(String time) {
        // Converts the server time format taken from resources into day, month and year; the
        // pattern puts two spaces between its parts. addDateHeaders compares days through this
        // method.
        return DateUtils.convertDateFormat(time, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), "dd  MMM  yyyy");
    }

    @Override
    public String formatSubtitle(String time, String userName) {
        // Builds "by <userName> at <time>", with the time in the chat date format.
        return "by " + userName + " at " + DateUtils.convertDateFormat(time, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), getMvpView().getBaseActivity().getString(R.string.chat_date_format));
    }

    // Inserts a date header item wherever the day changes between consecutive items
    @Override
    public ArrayList<NoticeHistoryItem> addDateHeaders(boolean forMe, NoticeHistoryItem previous, ArrayList<NoticeHistoryItem> announcements) {
        // previous is the last item already shown. Passing it when a later page is appended avoids
        // a repeated header if that page starts on the same day.
        final ArrayList<NoticeHistoryItem> announcementArrayList = new ArrayList<>();

        for (int i = 0; i < announcements.size(); i++) {

            final NoticeHistoryItem previousItem, currentItem = announcements.get(i);

            // With no previous item, the first item always gets a header.
            if (previous == null && i == 0) {
                announcementArrayList.add(new NoticeHistoryItem(announcements.get(i).getTime(), true));
                // When forMe is false, every item passed in gets status -1, so the caller's list
                // objects are changed as well as copied.
                if (!forMe) announcements.get(i).setStatus(-1);
                announcementArrayList.add(announcements.get(i));
            } else {

                // The first item of an appended page is compared with previous, and every other
                // item with the item before it in this page.
                previousItem = i == 0 ? previous : announcements.get(i - 1);

                // Days are compared as formatted strings. For items on 10 Mar, 10 Mar and 11 Mar
                // with previous null, the result is header, item, item, header, item.
                if (!formatDate(currentItem.getTime())
                        .equals(formatDate(previousItem.getTime()))) {
                    announcementArrayList.add(new NoticeHistoryItem(currentItem.getTime(), true));
                }
                if (!forMe) currentItem.setStatus(-1);
                announcementArrayList.add(currentItem);
            }
        }

        return announcementArrayList;
    }

    @Override
    public boolean isTutor(int senderId) {
        // A sender counts as the tutor when the id matches the stored tutor id.
        return senderId == getDataManager().getTutorId();
    }

    @Override
    public boolean canManageAnnouncements() {
        return isTutor();
    }

    @Override
    public boolean isStoreApp() {
        Integer storeEnabled = getDataManager().getStoreEnabled();
        // A missing store flag is treated as not enabled.
        return storeEnabled != null && storeEnabled == 1;
    }

    @Override
    public void sendNoticeResponse(int courseId, int announcementId, int response) {
        // The request body is {"status": response}.
        JsonObject body = new JsonObject();
        body.addProperty("status", response);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .respondToAnnouncement(getDataManager().getAccessToken(), courseId, announcementId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(result -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onReloadRequested();
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Non-Retrofit errors are passed on as null. The tag is Notice_Response_API
                    // and no bundle is given, so retryApiCall ignores it.
                    onApiError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "Notice_Response_API");
                }));
    }

    @Override
    public void retryApiCall(Bundle bundle, String tag) {
        // Only this tag is retried. Course requests store param_course_id, batch requests store
        // param_batch_code, and a request without a bundle is not retried.
        if (tag.equals("Notice_History_API") && bundle != null) {
            if (bundle.containsKey("param_course_id")) {
                fetchAnnouncementsByCourse(bundle.getInt("param_course_id"));
            } else {
                fetchNoticesByBatch(bundle.getString("param_batch_code"));
            }
        }
    }
}
