/*
 * Loads the current students of a batch in one request and passes the list to the view. The
 * loading indicator shown first is hidden on success or failure while the view is attached.
 * Failures go to onApiError tagged API_BATCH_STUDENTS, with anything other than a
 * RetrofitException passed as null.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class SelectStudentsPresenterImpl<V extends SelectStudentsView> extends BasePresenter<V> implements SelectStudentsPresenter<V> {

    /**
     * Passed as an argument of the only students request made here; there is no follow-up request
     * for more.
     */
    private static final int MAX_STUDENTS = 500;

    @Inject
    public SelectStudentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchStudents(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchStudents(getDataManager().getAccessToken(), batchCode, AppConstants.BatchRequestTab.CURRENT.getValue(), 1, MAX_STUDENTS, 0, null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing response or missing data hides the indicator without calling
                    // showStudents, so the view keeps whatever it showed before.
                    if (response != null && response.getData() != null) getMvpView().showStudents(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_BATCH_STUDENTS");
                }));
    }
}
