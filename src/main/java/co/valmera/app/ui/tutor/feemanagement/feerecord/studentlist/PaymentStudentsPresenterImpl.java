/*
 * Pages students in fixed-size requests, keeping offset, hasMore and loading between calls. Each
 * fetchStudents sends limit and the current offset, plus search, batch filter and tutor id when
 * they are set. A successful page advances offset by the number of students received. The loading
 * flag prevents overlapping requests only if the caller checks isLoading first. After the search
 * or filter changes, resetPaging must run so that the next page starts at offset 0.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/** Pages (30 at a time) the students a fee record can be made for, of the fee tutor. */
public class PaymentStudentsPresenterImpl<V extends PaymentStudentsView> extends BasePresenter<V> implements PaymentStudentsPresenter<V> {

    private static final int PAGE_SIZE = 30;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Null means no search parameter is sent. The value is kept until it is set again, including
     * across resetPaging.
     */
    private String searchQuery;

    @Inject
    public PaymentStudentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    private Integer feeTutorId() {
        int tutorId = getDataManager().getFeeTutorId();
        return tutorId <= 0 || tutorId == getDataManager().getTutorId() ? null : tutorId;
    }

    @Override
    public void fetchStudents(String batchFilter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(PAGE_SIZE));
        params.put("offset", String.valueOf(offset));
        if (searchQuery != null) params.put("search", searchQuery);
        if (batchFilter != null) params.put("batchIds", batchFilter);
        // The tutor id is sent only when acting for another tutor.
        if (feeTutorId() != null) params.put("tutorId", String.valueOf(feeTutorId()));
        loading = true;
        // Only the first page shows the loader; later pages do not.
        if (offset == 0) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getFeeStudents(getDataManager().getAccessToken(), params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attach check, so a detached view cannot leave the flag
                    // stuck on.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response == null || response.getData() == null || response.getData().getStudents() == null) {
                        hasMore = false;
                        getMvpView().onStudentsLoaded(new ArrayList<>());
                        return;
                    }
                    int size = response.getData().getStudents().size();
                    // Example: a page of 30 students gives hasMore true and offset 30, and a next
                    // page of 12 gives hasMore false and offset 42. A full last page leads to one
                    // more request, which returns fewer students or none.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().onStudentsLoaded(response.getData().getStudents());
                }, throwable -> {
                    // On failure offset is left unchanged, so the next call asks for the same page
                    // again.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FEE_STUDENTS");
                }));
    }

    @Override
    public void fetchBatches() {
        // Batches load without the loader, and the response goes to the view as received.
        getCompositeDisposable().add(getDataManager().getFeeBatches(getDataManager().getAccessToken(), feeTutorId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) getMvpView().onBatchesLoaded(response);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FEE_BATCHES");
                }));
    }

    @Override
    public void setSearchQuery(String query) {
        this.searchQuery = query;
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
    public boolean hasMoreItems() {
        return hasMore;
    }
}
