/*
 * Paging state lives only here. fetchHomeworks asks for PAGE_SIZE items starting at offset, and
 * onHomeworksLoaded moves offset forward and decides hasMore. The screen reads these through
 * isLoading and hasMoreItems and clears them with resetPagination. mergeHomeworks is a pure helper
 * that groups a received page under month headers.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.data.model.homework.HomeworkListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages a batch's assignments, 20 at a time, filtered by the search text.
 */
public class HomeworkPresenterImpl<V extends HomeworkRole> extends BasePresenter<V> implements HomeworkPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * The number of items already received; the next request starts here.
     */
    private int offset = 0;
    /**
     * Stays true until a page comes back short.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private String batchCode;
    private int batchId = -1;
    private BatchCoownerSettings coownerSettings;
    private String searchQuery;

    @Inject
    public HomeworkPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchHomeworks() {
        // Set before the request so isLoading reports true for the whole call.
        loading = true;
        getMvpView().showLoading();
        // a parent sees the homework of the selected child
        Integer studentId = isParent() && getDataManager().getSelectedStudentId() != -1 ? getDataManager().getSelectedStudentId() : null;
        getCompositeDisposable().add(getDataManager()
                .getBatchHomeworks(getDataManager().getAccessToken(), batchCode, PAGE_SIZE, offset, searchQuery, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onHomeworksLoaded(response), throwable -> {
                    // Cleared before the view check, so isLoading never stays true after a
                    // failure.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Errors other than RetrofitException are passed on as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_HOMEWORKS");
                }));
    }

    private void onHomeworksLoaded(HomeworkListModel response) {
        // Cleared before the view check for the same reason as in the error path.
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // A null response or list counts as an empty page: hasMore becomes false, offset stays
        // where it was, and both totals are sent as 0.
        ArrayList<HomeworkDateItem> homeworks = response == null || response.getHomeworks() == null ? new ArrayList<>() : response.getHomeworks();
        // A full page means there may be more. With 20 items, hasMore stays true and offset moves
        // from 40 to 60; with 7 items, paging ends. A last page of exactly 20 takes one more
        // fetch, which comes back empty.
        hasMore = homeworks.size() == PAGE_SIZE;
        offset += homeworks.size();
        getMvpView().setHomeworks(homeworks, response == null ? 0 : response.getTotalCount(), response == null ? 0 : response.getTotalStudentsInBatch());
    }

    @Override
    public void resetPagination() {
        offset = 0;
        hasMore = true;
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
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public int getBatchId() {
        return batchId;
    }

    @Override
    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    @Override
    public BatchCoownerSettings getCoownerSettings() {
        return coownerSettings;
    }

    @Override
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public boolean isBatchOwner(int batchOwnerId) {
        // True only for a tutor whose own id matches; a non-tutor with the same id is not an
        // owner.
        return isTutor() && batchOwnerId == getDataManager().getTutorId();
    }

    @Override
    public ArrayList<HomeworkDateItem> mergeHomeworks(HomeworkDateItem last, ArrayList<HomeworkDateItem> homeworks) {
        ArrayList<HomeworkDateItem> merged = new ArrayList<>();
        // Months are compared as MMM yyyy text in the default locale. Starting from the last item
        // already shown means a page that continues its month gets no repeated header.
        String previousMonth = last == null ? null : getFormattedDate(last.getSortByDateLong(), "MMM yyyy");
        for (HomeworkDateItem homework : homeworks) {
            String month = getFormattedDate(homework.getSortByDateLong(), "MMM yyyy");
            // Example: if the last shown item is in March and the page holds March, March, April,
            // the result is item, item, April header, item.
            if (!month.equals(previousMonth)) {
                // The header reuses the homework's date, with true as the second argument.
                merged.add(new HomeworkDateItem(homework.getSortByDateLong(), true));
                previousMonth = month;
            }
            merged.add(homework);
        }
        return merged;
    }

    @Override
    public String getFormattedDate(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }
}
