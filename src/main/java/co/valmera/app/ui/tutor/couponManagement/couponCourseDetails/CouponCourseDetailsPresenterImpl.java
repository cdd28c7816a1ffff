package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import co.valmera.app.data.model.coupon.CouponCreateModel;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** Step 3 of a coupon: the courses it applies to. */
public class CouponCourseDetailsPresenterImpl<V extends CouponCourseDetailsView> extends BasePresenter<V> implements CouponCourseDetailsPresenter<V> {

    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    @Inject
    public CouponCourseDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    static JsonObject filtersOf(HashMap<String, String> filterParams, HashMap<String, String> selectedFilters) {
        JsonObject filters = new JsonObject();
        if (filterParams != null) for (String key : filterParams.keySet()) filters.addProperty(key, filterParams.get(key));
        if (selectedFilters != null) for (String key : selectedFilters.keySet()) filters.addProperty(key, selectedFilters.get(key));
        return filters;
    }

    @Override
    public void loadCourses(boolean fresh, String searchTerm, HashMap<String, String> filterParams, HashMap<String, String> selectedFilters, String couponCode) {
        if (fresh) offset = 0;
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCouponCourseOptions(getDataManager().getAccessToken(), PAGE_SIZE, offset, searchTerm, couponCode,
                        filtersOf(filterParams, selectedFilters).toString())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    int size = response == null || response.getCourseList() == null || response.getCourseList().getCourses() == null ? 0 : response.getCourseList().getCourses().size();
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().onCoursesLoaded(fresh, response);
                }, this::onError));
    }

    @Override
    public void setTab(int tab) {
        getCompositeDisposable().add(getDataManager()
                .getCouponFilters(getDataManager().getAccessToken(), "COURSES", tab)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached() && response != null) getMvpView().onGenericFiltersLoaded(response);
                }, this::onError));
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void saveCoupon(CouponCreateModel coupon, boolean isEdit) {
        if (coupon == null) return;
        JsonObject body = new Gson().toJsonTree(coupon).getAsJsonObject();
        getMvpView().showLoading();
        getCompositeDisposable().add((isEdit
                ? getDataManager().updateCoupon(getDataManager().getAccessToken(), coupon.getCode(), body)
                : getDataManager().createCoupon(getDataManager().getAccessToken(), body))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponSaved(response);
                }, this::onError));
    }

    @Override
    public void updateCourses(JsonArray events, String couponCode) {
        JsonObject body = new JsonObject();
        body.add("events", events);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCouponCourses(getDataManager().getAccessToken(), couponCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponCoursesUpdated(response);
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
