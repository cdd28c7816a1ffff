/*
 * Drives the coupon student step. fetchUsers pages through selectable students using a search text
 * and a filter map, and loadFilterData fetches the filter options. addCoupon creates or updates
 * the coupon, and courseStudentSubmit sends the student changes for an existing coupon. Every call
 * runs on the io scheduler, returns on the ui scheduler and is held in the shared
 * CompositeDisposable. The paging state (offset, hasMore, loading) is changed only by fetchUsers,
 * but all four calls share one onError, which also clears loading.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection;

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

/** Step 4 of a coupon: the students it is given to. */
public class StudentSelectionPresenterImpl<V extends CouponStudentSelectionView> extends BasePresenter<V> implements StudentSelectionPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Students received since the last reset; the next page request starts at this offset.
     */
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * True from the start of a fetchUsers request until a success or error handler runs.
     */
    private boolean loading = false;

    @Inject
    public StudentSelectionPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchUsers(boolean reset, String searchQuery, HashMap<String, String> selectedFilters) {
        // A reset restarts at offset 0; hasMore keeps its old value until the response recomputes
        // it.
        if (reset) offset = 0;
        loading = true;
        JsonObject filters = new JsonObject();
        // Each selected filter becomes a string property of one JSON object, which is sent as its
        // text. For example, a map {a=1} is sent as {"a":"1"}, and a null map is sent as {}.
        if (selectedFilters != null) for (String key : selectedFilters.keySet()) filters.addProperty(key, selectedFilters.get(key));
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCouponStudentOptions(getDataManager().getAccessToken(), PAGE_SIZE, offset, searchQuery, filters.toString())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // If the response, its wrapper or its list is null, the page counts as 0
                    // students and paging stops.
                    int size = response == null || response.getSelectionData() == null || response.getSelectionData().getStudentList() == null
                            ? 0 : response.getSelectionData().getStudentList().size();
                    // For example, offset 0 with 20 students gives offset 20 and paging continues;
                    // 12 students gives offset 12 and hasMore false.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    // A null response still clears loading and ends paging, but the view receives
                    // no callback.
                    if (response != null) getMvpView().onStudentsLoaded(reset, response);
                }, this::onError));
    }

    @Override
    public void loadFilterData() {
        getCompositeDisposable().add(getDataManager()
                .getCouponFilters(getDataManager().getAccessToken(), "STUDENTS", 1)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Filter options reach the view only when it is still attached and the
                    // response is non-null.
                    if (isViewAttached() && response != null) getMvpView().onFilterModelLoaded(response);
                }, this::onError));
    }

    @Override
    public boolean isNextPageAvailable() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void addCoupon(CouponCreateModel coupon, boolean isEdit) {
        // A null coupon is ignored: no loading indicator is shown and no callback is made.
        if (coupon == null) return;
        // Gson serializes the whole model into the request body, so its fields become the JSON
        // keys.
        JsonObject body = new Gson().toJsonTree(coupon).getAsJsonObject();
        getMvpView().showLoading();
        // Editing sends the body against the coupon's own code, and both branches report to
        // onCouponSaved.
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
    public void courseStudentSubmit(JsonArray events, String couponCode) {
        JsonObject body = new JsonObject();
        // events is placed under the events key as given; nothing here checks its content.
        body.add("events", events);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCouponStudents(getDataManager().getAccessToken(), couponCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponStudentsUpdated(response);
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        // Shared by every call in this class, so a failure in loadFilterData, addCoupon or
        // courseStudentSubmit also sets loading to false.
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Any error that is not a RetrofitException is passed to onApiError as null, tagged
        // API_COUPON.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
