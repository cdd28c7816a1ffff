/*
 * Keeps one cursor over the batch's student list. offset counts the students received so far,
 * hasMore turns false once a page comes back short, and loading is true while a request is
 * outstanding. A refresh resets the cursor, so a new search or a reloaded list starts from the
 * top.
 */
package co.valmera.app.ui.tutor.createtest.assignTest;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/** Pages the batch's current, active students (30 at a time) for the test's student picker. */
public class AssignTestStudentsPresenterImpl<V extends AssignTestStudentsView> extends BasePresenter<V> implements AssignTestStudentsPresenter<V> {

    private static final int PAGE_SIZE = 30;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    @Inject
    public AssignTestStudentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchStudents(String batchCode, String query, boolean isRefresh) {
        // A refresh restarts at offset 0 and shows loading; later pages load quietly at the
        // current offset.
        if (isRefresh) {
            offset = 0;
            hasMore = true;
            getMvpView().showLoading();
        }
        // Set before the request, so the screen's scroll check does not start a second page while
        // this one is in flight.
        loading = true;
        getCompositeDisposable().add(getDataManager().getBatchStudents(getDataManager().getAccessToken(), batchCode,
                AppConstants.BatchRequestTab.CURRENT.getValue(), 1, PAGE_SIZE, offset, query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attached check, so a finished request releases the flag
                    // whether or not the view is still there.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response == null || response.getData() == null) return;
                    int size = response.getData().getStudents() == null ? 0 : response.getData().getStudents().size();
                    // A full page means more may follow. For example, 30 of 30 keeps paging and
                    // moves offset from 30 to 60, while 12 of 30 ends paging. When the list size
                    // is an exact multiple of 30, the last request returns zero.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    // The total prefers the active-student count and falls back to the overall
                    // count when the active count is zero or below.
                    getMvpView().onStudentsLoaded(response.getData().getStudents() == null ? new ArrayList<>() : response.getData().getStudents(),
                            response.getData().getActiveStudentsCount() > 0 ? response.getData().getActiveStudentsCount() : response.getData().getStudentsCount(),
                            isRefresh);
                }, throwable -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_TEST_STUDENTS");
                }));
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
