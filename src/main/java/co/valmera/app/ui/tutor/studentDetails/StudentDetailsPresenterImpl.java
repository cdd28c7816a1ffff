/*
 * Fetches a student's details within a batch on an I/O thread and delivers them to the view on the
 * UI thread.
 */
package co.valmera.app.ui.tutor.studentDetails;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class StudentDetailsPresenterImpl<V extends StudentDetailsView> extends BasePresenter<V> implements StudentDetailsPresenter<V> {

    @Inject
    public StudentDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchStudentDetails(int studentId, String batchCode) {
        getMvpView().showLoading();
        // The batch code and student id go straight into the request; the activity passes a null
        // batch code when it was opened without one.
        getCompositeDisposable().add(getDataManager().getBatchStudentDetails(getDataManager().getAccessToken(), batchCode, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without data only hides loading, so the view keeps what it showed
                    // before.
                    if (response != null && response.getData() != null) getMvpView().onStudentDetailsLoaded(response.getData());
                }, throwable -> {
                    // Errors arriving after detach are dropped; otherwise loading is hidden and
                    // non-Retrofit throwables reach onApiError as null, tagged with this request's
                    // key.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_STUDENT_DETAILS");
                }));
    }
}
