package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Creates an assignment for a batch (attachments are already uploaded).
 */
public class AddHomeworkPresenterImpl<V extends AddHomeworkView> extends BasePresenter<V> implements AddHomeworkPresenter<V> {

    @Inject
    public AddHomeworkPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void createAssignment(int batchId, JsonObject assignment) {
        assignment.addProperty("batchId", batchId);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .createTutorHomework(getDataManager().getAccessToken(), assignment)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onAssignmentCreated();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_CREATE_TUTOR_HW");
                }));
    }
}
