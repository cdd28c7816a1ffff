/*
 * Serves the test type step by reading stored organisation settings synchronously and loading
 * offline batches asynchronously. The batch request runs on the io scheduler and delivers on the
 * ui scheduler, and its subscription joins the shared CompositeDisposable.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.app.utils.ShareUtils;
import io.reactivex.disposables.CompositeDisposable;

public class TestTypePresenterImpl<V extends TestTypeView> extends BasePresenter<V> implements TestTypePresenter<V> {

    @Inject
    public TestTypePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public OrganizationDetails getOrgSettings() {
        return getOrganizationDetailsFromPrefs();
    }

    @Override
    public void fetchBatches() {
        // Both callbacks hide the loader again, on success and on failure.
        getMvpView().showLoading();
        // Only the OFFLINE batch type value is set; the other two filters are passed as null.
        getCompositeDisposable().add(getDataManager().getBatchList(getDataManager().getAccessToken(), null,
                ShareUtils.BatchType.OFFLINE.getValue(), null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A result that arrives after the view detached is dropped, loader included.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response or null data becomes an empty list, so the view never
                    // receives null.
                    getMvpView().onBatchesLoaded(response == null || response.getData() == null ? new ArrayList<>() : response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Failures that are not RetrofitException reach onApiError as null, tagged
                    // API_TEST_BATCHES.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_TEST_BATCHES");
                }));
    }
}
