/*
 * Loads the organisation's app sign-ups page by page with an offset cursor, and adds one or many
 * of them to a batch. fetchSignUps keeps offset, hasMore and loading between calls, so later pages
 * must follow a refresh of the same query; hasMorePages and isLoadingPage expose that state to the
 * caller. Batch choices come from fetchBatches, and both add paths share one request helper that
 * reports success through onAddedToBatch. Every failure goes through onError, which reports to
 * onApiError with a key naming the request.
 */
package co.valmera.app.ui.tutor.signups;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ShareUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/** Pages the org's app sign-ups (20 at a time) and adds them to batches. */
public class SignUpsPresenter<V extends SignUpsHost> extends BasePresenter<V> implements DetailsProvider<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Number of sign-ups already received; sent as the next request's offset and reset to 0 only
     * by a refresh.
     */
    private int offset = 0;
    /**
     * Turns false once a page comes back short or empty, e.g. 45 sign-ups arrive as 20, 20 and 5,
     * and the 5 ends paging.
     */
    private boolean hasMore = true;
    /**
     * True while a page request is in flight; cleared on both success and error, before the
     * attachment check, so a detached view never leaves it stuck at true.
     */
    private boolean loading = false;

    @Inject
    public SignUpsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchSignUps(String query, boolean isRefresh) {
        // A refresh starts over from the first page; otherwise the request continues from the
        // stored offset with the same page size.
        if (isRefresh) {
            offset = 0;
            hasMore = true;
        }
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getSignUps(getDataManager().getAccessToken(), PAGE_SIZE, offset, query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing body or user list counts as the last page and still calls the view
                    // with an empty list and total 0, so the screen is always answered.
                    if (response == null || response.getData() == null || response.getData().getUsers() == null) {
                        hasMore = false;
                        getMvpView().onSignUpsLoaded(new ArrayList<>(), 0, isRefresh);
                        return;
                    }
                    int size = response.getData().getUsers().size();
                    // Only a full page suggests more remain; offset grows by what actually
                    // arrived, so the next call asks for the rows that follow.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().onSignUpsLoaded(response.getData().getUsers(), response.getData().getTotalCount(), isRefresh);
                }, throwable -> {
                    loading = false;
                    onError(throwable, "API_SIGN_UPS");
                }));
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public boolean isLoadingPage() {
        return loading;
    }

    @Override
    public void fetchBatches() {
        getMvpView().showLoading();
        // Lists offline batches for which the user holds the manage-students permission, with the
        // last filter passed as null. A missing body becomes an empty list so the view is always
        // answered.
        getCompositeDisposable().add(getDataManager().getBatchList(getDataManager().getAccessToken(),
                AppConstants.StaffPermission.CAN_MANAGE_STUDENTS.getValue(), ShareUtils.BatchType.OFFLINE.getValue(), null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onBatchesLoaded(response == null || response.getData() == null ? new ArrayList<>() : response.getData());
                }, throwable -> onError(throwable, "API_SIGN_UPS_BATCHES")));
    }

    @Override
    public void addToBatch(int studentId, BatchBaseModel batch) {
        // Single add: the student id goes in the body and the batch is addressed by its batch
        // code, not its numeric id.
        JsonObject body = new JsonObject();
        body.addProperty("studentId", studentId);
        add(getDataManager().addStudentToBatch(getDataManager().getAccessToken(), batch.getBatchCode(), body));
    }

    @Override
    public void addSelectedToBatch(int batchId, boolean isAllSelected, ArrayList<Integer> selectedIds, ArrayList<Integer> deselectedIds, String query) {
        // Bulk add addresses the batch by numeric id. isAllSelected is sent as 1 or 0, both id
        // lists are always present (empty when null, via toArray), and search is omitted when
        // query is null.
        JsonObject body = new JsonObject();
        body.addProperty("isAllSelected", isAllSelected ? 1 : 0);
        body.add("selectedIds", toArray(selectedIds));
        body.add("deselectedIds", toArray(deselectedIds));
        if (query != null) body.addProperty("search", query);
        add(getDataManager().addSignUpsToBatch(getDataManager().getAccessToken(), batchId, body));
    }

    /**
     * Copies the ids into a Gson array; a null list yields an empty array rather than a missing
     * field.
     */
    private static JsonArray toArray(ArrayList<Integer> ids) {
        JsonArray array = new JsonArray();
        if (ids != null) for (Integer id : ids) array.add(id);
        return array;
    }

    /**
     * Shared by both add paths: shows loading, runs the request off the main thread and calls
     * onAddedToBatch on any successful response.
     */
    private void add(Observable<BaseResponseModel> request) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onAddedToBatch();
                }, throwable -> onError(throwable, "API_ADD_SIGN_UPS_TO_BATCH")));
    }

    /**
     * Does nothing once the view is detached; otherwise hides loading and hands onApiError the
     * RetrofitException, or null for any other throwable, with the key of the failed request.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
