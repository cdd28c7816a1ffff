/*
 * Loads a store course's details and records its purchase for the course detail screen. Detail
 * loading checks connectivity before showing the loader. A network-kind failure shows the same
 * no-connection message instead of going through the generic error path. Purchase sends the course
 * id, payment id and amount as a JSON body. Both calls run on the io scheduler, deliver on the ui
 * scheduler and are held in the composite disposable.
 */
package co.valmera.app.ui.common.videostore.coursedetail;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/** A store course's details and its purchase after a confirmed payment. */
public class CourseDetailPresenterImpl<V extends CourseDetailView> extends BasePresenter<V> implements Presenter<V> {

    @Inject
    public CourseDetailPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCourseDetail(int courseId) {
        // Checked before showLoading, so when offline the loader never appears and no request is
        // made.
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().showNoConnection("No internet connection");
            return;
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCourseDetail(getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showCourseDetail(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
                    // A connection lost mid-request gets the same no-connection message as the
                    // early check; other Retrofit errors and non-Retrofit errors go to the base
                    // handler.
                    if (error != null && error.getKind() == RetrofitException.ErrorKind.NETWORK) {
                        getMvpView().showNoConnection("No internet connection");
                    } else {
                        onApiError(error, null, null);
                    }
                }));
    }

    @Override
    public void purchaseCourse(int courseId, String razorpayPaymentId, long amount) {
        JsonObject body = new JsonObject();
        body.addProperty("courseId", courseId);
        body.addProperty("razorpayPaymentId", razorpayPaymentId);
        // amount is sent as a JSON number exactly as passed, with no unit conversion here.
        body.addProperty("amount", amount);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .purchaseCourse(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCoursePurchased();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }

    @Override
    public int getUserType() {
        // Read straight from the data manager, with no request.
        return getDataManager().getUserType();
    }
}
