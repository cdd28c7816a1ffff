package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.homework.AssignmentDetailsResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads one assignment into the form and saves the tutor's changes.
 */
public class EditHomeworkPresenterImpl<V extends EditHomeworkView> extends BasePresenter<V> implements EditHomeworkPresenter<V> {

    private String batchCode;
    private int homeworkId = -1;

    @Inject
    public EditHomeworkPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    @Override
    public void fetchHomeworkDetails() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getHomeworkDetails(getDataManager().getAccessToken(), homeworkId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((AssignmentDetailsResponse response) -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response != null && response.getData() != null) getMvpView().showEditForm(response.getData());
                }, throwable -> onError(throwable, "API_HOMEWORK_DETAILS")));
    }

    @Override
    public void updateHomework(JsonObject assignment) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateHomework(getDataManager().getAccessToken(), homeworkId, assignment)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onChangesSaved();
                }, throwable -> onError(throwable, "API_UPDATE_HW")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
