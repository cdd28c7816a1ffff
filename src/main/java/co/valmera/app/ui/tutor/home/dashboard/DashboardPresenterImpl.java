/*
 * Each fetchDashboard call runs one request on the io scheduler and delivers the result on the ui
 * scheduler to showDashboard, with showLoading and hideLoading around it. The name, image and pro
 * checks read stored user data and need no request.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Loads the tutor's reports dashboard (batches, students, classes, tests, SMS and live credits).
 */
public class DashboardPresenterImpl<V extends DashboardView> extends BasePresenter<V> implements DashboardMvpPresenter<V> {

    @Inject
    public DashboardPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchDashboard() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getTutorDashboard(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDashboardLoaded(response), throwable -> onDashboardError(throwable)));
    }

    private void onDashboardLoaded(TutorDashboardModel response) {
        // A reply that comes after the view detaches is dropped, including the hideLoading call.
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // A reply without a dashboard hides the spinner but leaves the view unchanged.
        if (response != null && response.getTutorDashboard() != null)
            getMvpView().showDashboard(response);
    }

    private void onDashboardError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Errors that are not RetrofitException reach onApiError as null, under the tag
        // API_TUTOR_DASHBOARD.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_TUTOR_DASHBOARD");
    }

    @Override
    public boolean isProUser() {
        // Pro status is the inherited premium-tutor check.
        return isPremiumTutor();
    }

    @Override
    public boolean isProTagHidden() {
        // white-label apps (any org but the main one) carry no "pro" branding
        return !"clp".equals(ValmeraApplication.orgCode);
    }

    @Override
    public String getTutorName() {
        return getDataManager().getUserName();
    }

    @Override
    public String getTutorImageUrl() {
        return getDataManager().getUserImageUrl();
    }
}
