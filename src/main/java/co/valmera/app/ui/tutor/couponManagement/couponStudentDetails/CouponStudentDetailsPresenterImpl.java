/*
 * Loads a coupon's students page by page using an offset and hands each page to the view.
 * fetchStudents sends the current offset. On success it moves the offset by the number of users
 * returned and keeps paging only after a full page. hasMorePages and isLoading expose that state
 * so the caller can decide when to request the next page. Every request runs on the io scheduler,
 * returns on the ui scheduler and is held in the shared CompositeDisposable. A failure clears the
 * loading flag and then goes to the shared API error handling.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails;

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** The students a coupon is given to, 20 a page. */
public class CouponStudentDetailsPresenterImpl<V extends CouponStudentDetailsView> extends BasePresenter<V> implements CouponStudentDetailsPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Number of users received so far; sent as the next request's offset and reset to 0 on
     * refresh.
     */
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * True from the start of a request until its success or error handler runs.
     */
    private boolean loading = false;

    @Inject
    public CouponStudentDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchStudents(boolean refresh, String couponCode) {
        if (refresh) offset = 0;
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCouponStudents(getDataManager().getAccessToken(), couponCode, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((CouponStudentBaseModel response) -> {
                    // Cleared before the attach check so a response that arrives after the view is
                    // gone does not leave isLoading stuck at true.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // If the response or any level inside it is null, the page counts as zero
                    // users, which also ends paging.
                    int size = response == null || response.getCouponObject() == null || response.getCouponObject().getCouponData() == null || response.getCouponObject().getCouponData().getUsers() == null ? 0 : response.getCouponObject().getCouponData().getUsers().size();
                    // A short page marks the end. For example, offset 20 with 20 users gives
                    // offset 40 and paging continues. With 7 users the offset becomes 27 and
                    // hasMore turns false. A last page of exactly 20 needs one more empty request
                    // before hasMore becomes false.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().onStudentsLoaded(refresh, response);
                }, this::onError));
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private void onError(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
