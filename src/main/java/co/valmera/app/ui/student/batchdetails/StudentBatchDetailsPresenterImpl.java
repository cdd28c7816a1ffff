/*
 * Loads a batch by code and, separately, its tab order, each on the io scheduler with results
 * handed to the view on ui. Nothing here chains the two loads. A failed batch load is reported
 * through onApiError with a bundle holding the batch code, and retryApiCall uses that bundle to
 * load again. A failed tab-order load is replaced by defaults and shows no error.
 */
package co.valmera.app.ui.student.batchdetails;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * A batch as its student (or the selected ward of a parent) sees it: the batch, then the order of
 * its tabs. A failed tab order still lets the screen build its default tabs.
 */
public class StudentBatchDetailsPresenterImpl<V extends StudentBatchDetailsView> extends BasePresenter<V> implements StudentBatchDetailsPresenter<V> {

    /**
     * Serves as both the retry key and the bundle key for the batch code.
     */
    private static final String API_BATCH = "API_STUDENT_BATCH";

    @Inject
    public StudentBatchDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadBatch(String batchCode) {
        // For a parent, the selected student's id goes with the request; for anyone else it is
        // null.
        Integer studentId = isParent() ? Integer.valueOf(getDataManager().getSelectedStudentId()) : null;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().fetchStudentBatchDetails(getDataManager().getAccessToken(), batchCode, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onBatchLoaded, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    Bundle bundle = new Bundle();
                    bundle.putString(API_BATCH, batchCode);
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, bundle, API_BATCH);
                }));
    }

    private void onBatchLoaded(BatchDetailResponseModel response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // A response with no data hides the spinner and shows nothing else.
        if (response.getData() != null) getMvpView().onBatchLoaded(response.getData());
    }

    @Override
    public void loadTabsOrder(String batchCode) {
        getCompositeDisposable().add(getDataManager().getBatchTabsOrder(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(settings -> {
                    if (isViewAttached()) getMvpView().onTabsOrderLoaded(settings);
                }, throwable -> {
                    // On any failure the view still receives a new BatchTabsOrderSettings, so
                    // onTabsOrderLoaded is always called.
                    if (isViewAttached()) getMvpView().onTabsOrderLoaded(new BatchTabsOrderSettings());
                }));
    }

    @Override
    public boolean hasChildren() {
        String children = getDataManager().getParentChildrenJson();
        // Null, blank, "[]" and "null", each after trimming, count as no children. This reads the
        // same string that SearchStudentPresenterImpl.addStudent writes.
        return children != null && !children.trim().isEmpty() && !children.trim().equals("[]") && !children.trim().equals("null");
    }

    @Override
    public boolean isResourcesEnabled() {
        // The org's "RESOURCES" feature turns the batch Videos tab on.
        return isFeatureEnabled("RESOURCES");
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // Only the batch call is retried. Any other key, or a missing bundle, is ignored.
        if (API_BATCH.equals(apiKey) && bundle != null) loadBatch(bundle.getString(API_BATCH));
    }
}
