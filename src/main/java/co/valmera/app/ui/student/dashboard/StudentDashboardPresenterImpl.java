/*
 * Fetches the dashboard for the signed-in student, or for the ward a parent has selected, and
 * hands it to the view. loadDashboard runs the request on the io scheduler and delivers it on the
 * ui one. A failure goes to the base retry handling, tagged API_DASHBOARD. retryApiCall matches
 * that tag and runs loadDashboard again.
 */
package co.valmera.app.ui.student.dashboard;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Loads the reports of the student, or of the parent's selected ward.
 */
public class StudentDashboardPresenterImpl<V extends StudentDashboardView> extends BasePresenter<V> implements StudentDashboardPresenter<V> {

    /**
     * Tag that links a failed dashboard call to its retry in retryApiCall.
     */
    private static final String API_DASHBOARD = "API_STUDENT_DASHBOARD";

    @Inject
    public StudentDashboardPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadDashboard() {
        // Null unless the user is a parent; then it carries the selected ward's id.
        Integer studentId = isParent() ? Integer.valueOf(getDataManager().getSelectedStudentId()) : null;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getStudentDashboard(getDataManager().getAccessToken(), studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(dashboard -> {
                    // The reply can arrive after the view has detached; then it is dropped without
                    // touching the view.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showDashboard(dashboard);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    handleRetryableError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, new Bundle(), API_DASHBOARD);
                }));
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // Any other tag is ignored here.
        if (API_DASHBOARD.equals(apiKey)) loadDashboard();
    }
}
