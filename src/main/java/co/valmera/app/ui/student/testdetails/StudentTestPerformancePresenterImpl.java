/*
 * Presenter that loads a batch test's statistics and fetches the link for starting the test,
 * driving a StudentTestPerformanceView. Both requests run on the io scheduler and deliver on the
 * ui scheduler, and they are added to the CompositeDisposable held by BasePresenter. Each request
 * shows loading first. On success it hides loading and passes the payload to the view only when
 * the payload is non-null. Every failure goes through onError, and callbacks return early once the
 * view has detached.
 */
package co.valmera.app.ui.student.testdetails;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * A test's result for the student (or the parent's ward), and the link to attempt it again.
 */
public class StudentTestPerformancePresenterImpl<V extends StudentTestPerformanceView> extends BasePresenter<V>
        implements StudentTestPerformancePresenter<V> {

    @Inject
    public StudentTestPerformancePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadStats(String batchCode, int batchTestId) {
        // A parent account asks for the selected ward's stats; for any other role studentId stays
        // null and no student is named in the request.
        Integer studentId = isParent() ? Integer.valueOf(getDataManager().getSelectedStudentId()) : null;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchTestStats(getDataManager().getAccessToken(), batchCode, batchTestId, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (model.getStudentTestStats() != null) getMvpView().showStats(model.getStudentTestStats());
                }, this::onError));
    }

    @Override
    public void startTest(int batchTestId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getTestLink(getDataManager().getAccessToken(), batchTestId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (model.getTestLink() != null) getMvpView().openTestLink(model.getTestLink());
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Only a RetrofitException is passed on; any other failure reaches onApiError as null.
        // Both requests use the same key.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_TEST_PERFORMANCE");
    }
}
