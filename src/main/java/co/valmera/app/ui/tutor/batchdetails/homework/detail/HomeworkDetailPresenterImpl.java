/*
 * Drives an assignment's detail screen: loading its details, paging through the students it was
 * sent to, and deleting it. Each request runs on the io scheduler and is observed on the ui one.
 * Results reach the view only while it is attached. Student paging keeps offset, hasMore and a
 * request counter across calls; a refresh resets them, and later loads continue from the
 * accumulated offset. Failures go through one helper to the base class's API error handling,
 * tagged with a key for the endpoint.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads one assignment for its tutor: the details, then the students it went to, 20 at a time.
 */
public class HomeworkDetailPresenterImpl<V extends HomeworkDetailView> extends BasePresenter<V> implements HomeworkDetailPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Number of students received since the last refresh, sent as the next page's offset.
     */
    private int offset = 0;
    /**
     * Turns false once a page returns fewer than PAGE_SIZE students; only a refresh sets it back
     * to true.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Incremented on each refresh; responses captured under an older value are dropped, so a slow
     * earlier page cannot append to the new list.
     */
    private int studentsRequest = 0;

    @Inject
    public HomeworkDetailPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchHomeworkDetails(int homeworkId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getHomeworkDetails(getDataManager().getAccessToken(), homeworkId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response != null && response.getData() != null)
                        getMvpView().onHomeworkLoaded(response.getData());
                }, throwable -> onError(throwable, "API_HOMEWORK_DETAILS")));
    }

    @Override
    public void fetchStudents(int homeworkId, String status, String query, boolean isRefresh) {
        if (isRefresh) {
            offset = 0;
            hasMore = true;
            studentsRequest++;
        }
        final int request = studentsRequest;
        loading = true;
        getCompositeDisposable().add(getDataManager().getHomeworkStudentsStatus(getDataManager().getAccessToken(), homeworkId, PAGE_SIZE, offset, query, status)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A stale response leaves loading alone, because the newer request that set it
                    // is still running.
                    if (request != studentsRequest) return;
                    loading = false;
                    // loading is already cleared here, so a detached view or an empty body leaves
                    // offset and hasMore unchanged but does not block later loads.
                    if (!isViewAttached() || response == null || response.getData() == null) return;
                    int size = response.getData().getStudents() == null ? 0 : response.getData().getStudents().size();
                    // A full page means more may follow: a last page of exactly 20 costs one extra
                    // request, which returns 0 and ends paging.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().onStudentsLoaded(response.getData(), isRefresh);
                }, throwable -> {
                    if (request != studentsRequest) return;
                    loading = false;
                    onError(throwable, "API_HOMEWORK_STUDENTS_STATUS");
                }));
    }

    @Override
    public void deleteHomework(int homeworkId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().deleteHomework(getDataManager().getAccessToken(), homeworkId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onHomeworkDeleted();
                }, throwable -> onError(throwable, "API_DELETE_HOMEWORK")));
    }

    /**
     * A failure that is not a RetrofitException reaches onApiError as null, so only the key
     * identifies the call.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public boolean hasMoreStudents() {
        return hasMore;
    }

    @Override
    public boolean isLoadingStudents() {
        return loading;
    }
}
