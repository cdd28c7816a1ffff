/*
 * Pages students twenty at a time from one of two endpoints, hands each page to the view, and
 * sends bulk approvals. Both loaders share offset, hasMore, loading and pageDisposable. startPage
 * resets the offset on refresh and cancels the page in flight, the request reads the current
 * offset, and endPage advances it when the page arrives. Because this state is shared, switching
 * from an assignment's students to a batch's students needs a refresh call first; otherwise the
 * second list starts at the first list's offset.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Pages the students of an assignment (or of its batch) and approves their submissions in bulk.
 */
public class SelectStudentPresenterImpl<V extends SelectStudentView> extends BasePresenter<V> implements SelectStudentPresenter<V> {

    /**
     * Page length sent with every request; a page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * The latest page request, kept so that a refresh can cancel it before its result lands on the
     * reset list.
     */
    private Disposable pageDisposable;

    @Inject
    public SelectStudentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * On refresh, removing the request from the composite also disposes it in RxJava, so a late
     * result cannot advance the offset that was just reset. A non-refresh call cancels nothing, so
     * a second call before the first page arrives asks for the same offset again.
     */
    private void startPage(boolean refresh) {
        if (refresh) {
            if (pageDisposable != null) getCompositeDisposable().remove(pageDisposable);
            offset = 0;
        }
        loading = true;
        getMvpView().showLoading();
    }

    /**
     * Example: a full first page of 20 leaves offset 20 and hasMore true. A next page of 7 leaves
     * offset 27 and hasMore false. An empty or null response counts as size 0 and ends paging.
     */
    private void endPage(int size) {
        loading = false;
        hasMore = size == PAGE_SIZE;
        offset += size;
    }

    @Override
    public void loadHomeworkStudents(int homeworkId, boolean refresh, String query) {
        startPage(refresh);
        getCompositeDisposable().add(pageDisposable = getDataManager()
                .getHomeworkStudents(getDataManager().getAccessToken(), homeworkId, PAGE_SIZE, offset, query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Paging state is updated before the attach check, so it stays correct even
                    // after the view has gone.
                    endPage(response == null || response.getStudents() == null ? 0 : response.getStudents().size());
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onStudentDetailsLoaded(refresh, response);
                }, throwable -> onError(throwable, "API_HOMEWORK_STUDENTS")));
    }

    @Override
    public void loadBatchStudents(String batchCode, boolean refresh, String query) {
        startPage(refresh);
        getCompositeDisposable().add(pageDisposable = getDataManager()
                .getBatchStudents(getDataManager().getAccessToken(), batchCode, AppConstants.BatchRequestTab.CURRENT.getValue(), 1, PAGE_SIZE, offset, query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A missing response, data object or list becomes an empty list, so the view
                    // never receives null and paging stops.
                    ArrayList<co.valmera.app.data.model.base.StudentBaseModel> students =
                            response == null || response.getData() == null || response.getData().getStudents() == null
                                    ? new ArrayList<>() : response.getData().getStudents();
                    endPage(students.size());
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onStudentsLoaded(refresh, students);
                }, throwable -> onError(throwable, "API_BATCH_STUDENTS")));
    }

    @Override
    public void approveStudents(int homeworkId, ArrayList<Integer> selectedIds, ArrayList<Integer> deselectedIds, boolean isAllSelected, int sendSms) {
        // Example: selected 4 and 9, none deselected, not all selected and sendSms 1 give
        // selectedStudents [4,9], unselectedStudents [], allSelected 0 and sendSMS 1.
        JsonObject body = new JsonObject();
        JsonArray selected = new JsonArray();
        for (Integer id : selectedIds) selected.add(id);
        JsonArray deselected = new JsonArray();
        for (Integer id : deselectedIds) deselected.add(id);
        body.add("selectedStudents", selected);
        body.add("unselectedStudents", deselected);
        body.addProperty("allSelected", isAllSelected ? 1 : 0);
        body.addProperty("sendSMS", sendSms);

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .approveHomeworkStudents(getDataManager().getAccessToken(), homeworkId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onBulkApproveSuccess();
                }, throwable -> onError(throwable, "API_APPROVE_HW_STUDENTS")));
    }

    /**
     * Clears the loading flag before the attach check but leaves offset and hasMore alone, so the
     * next call retries the same page. A throwable that is not a RetrofitException reaches
     * onApiError as null.
     */
    private void onError(Throwable throwable, String apiKey) {
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }
}
