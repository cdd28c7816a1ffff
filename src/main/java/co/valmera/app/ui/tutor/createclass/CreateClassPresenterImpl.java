/*
 * Every request follows the same path: show loading, run on the io scheduler, return on the UI
 * scheduler, then either call the view or fall into onError. Create and update share save, so both
 * end in onClassSaved and both use the same error tag. Each result first checks that the view is
 * still attached before touching it.
 */
package co.valmera.app.ui.tutor.createclass;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/** Weekly classes of a batch: create (several days and timings at once) or change one. */
public class CreateClassPresenterImpl<V extends CreateClassView> extends BasePresenter<V> implements CreateClassPresenter<V> {

    @Inject
    public CreateClassPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchSubjects(int courseId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getSubjects(getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response or null data reaches the view as an empty list, so on
                    // success onSubjectsLoaded always gets a list.
                    getMvpView().onSubjectsLoaded(response == null || response.getData() == null ? new ArrayList<>() : response.getData());
                }, this::onError));
    }

    @Override
    public void createClass(JsonObject body) {
        save(getDataManager().createBatchClass(getDataManager().getAccessToken(), body));
    }

    @Override
    public void updateClass(int timingId, JsonObject body) {
        save(getDataManager().updateBatchTiming(getDataManager().getAccessToken(), timingId, body));
    }

    /**
     * The response body is not inspected; any successful emission counts as saved.
     */
    private void save(Observable<BaseResponseModel> request) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onClassSaved();
                }, this::onError));
    }

    /**
     * Hides the loading indicator and passes on only RetrofitException instances, anything else as
     * null, tagged API_CLASS.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_CLASS");
    }
}
