package co.valmera.app.ui.tutor.feemanagement;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Shared paging / filtering of the fee tabs (paid, unpaid, upcoming): 20 instalments a page, the
 * search text, a date range and batch ids. tutorId is the fee tutor a caretaker acts for (its
 * own id or <= 0 means the user's own records).
 */
public abstract class FeeListPresenterBase<V extends MvpView> extends BasePresenter<V> {

    protected static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    private String searchQuery;

    protected FeeListPresenterBase(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** "paid", "unpaid" or "upcoming". */
    protected abstract String listType();

    /** The fee tutor the lists are for (caretakers act for another tutor). */
    public int getFeeTutorId() {
        int tutorId = getDataManager().getFeeTutorId();
        return tutorId > 0 ? tutorId : getDataManager().getTutorId();
    }

    protected HashMap<String, String> params(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds, boolean paged) {
        HashMap<String, String> params = new HashMap<>();
        if (paged) {
            params.put("limit", String.valueOf(PAGE_SIZE));
            params.put("offset", String.valueOf(offset));
        }
        if (!TextUtils.isEmpty(searchQuery)) params.put("search", searchQuery);
        if (!TextUtils.isEmpty(startDate)) params.put("startDate", startDate);
        if (!TextUtils.isEmpty(endDate)) params.put("endDate", endDate);
        if (batchIds != null && !batchIds.isEmpty()) params.put("batchIds", "[" + TextUtils.join(",", batchIds) + "]");
        if (isTutor()) {
            if (tutorId > 0 && tutorId != getDataManager().getTutorId()) params.put("tutorId", String.valueOf(tutorId));
        } else if (tutorId > 0) {
            // Students / parents: their own (or their ward's) instalments.
            params.put("userId", String.valueOf(tutorId));
        }
        return params;
    }

    protected void loadTransactions(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds, Consumer<ArrayList<FeeTransaction>> onLoaded) {
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getFeeTransactions(getDataManager().getAccessToken(), listType(), params(startDate, endDate, tutorId, batchIds, true))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    ArrayList<FeeTransaction> transactions = response == null || response.getData() == null || response.getData().getTransactions() == null
                            ? new ArrayList<>() : response.getData().getTransactions();
                    hasMore = transactions.size() == PAGE_SIZE;
                    offset += transactions.size();
                    onLoaded.accept(transactions);
                }, throwable -> {
                    loading = false;
                    onError(throwable, "API_FEE_TRANSACTIONS");
                }));
    }

    protected <T> void loadSummary(Observable<T> request, Consumer<T> onLoaded) {
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached() && response != null) onLoaded.accept(response);
                }, throwable -> onError(throwable, "API_FEE_SUMMARY")));
    }

    protected void loadBatches(int tutorId, Consumer<List<BatchList>> onLoaded) {
        Integer forTutor = tutorId > 0 && tutorId != getDataManager().getTutorId() ? tutorId : null;
        getCompositeDisposable().add(getDataManager().getFeeBatches(getDataManager().getAccessToken(), forTutor)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    List<BatchList> batches = response == null || response.getTotalBatches() == null || response.getTotalBatches().getBatchesList() == null
                            ? new ArrayList<>() : response.getTotalBatches().getBatchesList();
                    onLoaded.accept(batches);
                }, throwable -> onError(throwable, "API_FEE_BATCHES")));
    }

    /** Reminds the student (and parents) of the due instalment. */
    public void sendReminder(int userFeeId, int instalmentId, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("userFeeId", userFeeId);
        body.addProperty("instalmentId", instalmentId);
        body.addProperty("tutorId", tutorId);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().sendFeeReminder(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "Reminder sent");
                }, throwable -> onError(throwable, "API_FEE_REMINDER")));
    }

    protected void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public void resetPaging() {
        offset = 0;
        hasMore = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMorePages() {
        return hasMore;
    }
}
