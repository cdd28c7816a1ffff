/*
 * Runs the caretaker list and removal requests on the io scheduler and delivers results on the ui
 * scheduler to CaretakerSettingsView, hiding the loader each time. Both requests share onError,
 * which drops the result when the view is gone. Otherwise it passes the failure to onApiError
 * under a key for each call.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/** The staff an owner lets handle enquiries / fees for them (premium owner). */
public class CaretakerSettingsPresenterImpl<V extends CaretakerSettingsView> extends BasePresenter<V> implements CaretakerSettingsPresenter<V> {

    @Inject
    public CaretakerSettingsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCaretakers(String module) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getCaretakers(getDataManager().getAccessToken(), module)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response, a missing getGetTutors or a missing tutors list all yield
                    // an empty list, so the view always gets a non-null list.
                    getMvpView().onCaretakersLoaded(response == null || response.getGetTutors() == null || response.getGetTutors().getTutorsList() == null
                            ? new ArrayList<>() : response.getGetTutors().getTutorsList());
                }, throwable -> onError(throwable, "API_CARETAKERS")));
    }

    @Override
    public void removeCaretaker(String module, TutorBaseModel caretaker) {
        // Checked here as well as in the screen. For a non-premium owner no request is sent and no
        // callback fires.
        if (!isPremiumTutor()) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().removeCaretaker(getDataManager().getAccessToken(), module, caretaker.getTutorId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Passes back the caretaker it was given, so the view can drop that exact row.
                    getMvpView().onCaretakerRemoved(caretaker);
                }, throwable -> onError(throwable, "API_REMOVE_CARETAKER")));
    }

    /**
     * Shared error path: it returns early when detached, and non-Retrofit errors reach onApiError
     * as null.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
