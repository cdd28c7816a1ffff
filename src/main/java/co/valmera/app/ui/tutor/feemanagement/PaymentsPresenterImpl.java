package co.valmera.app.ui.tutor.feemanagement;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class PaymentsPresenterImpl<V extends PaymentsMvpView> extends BasePresenter<V> implements PaymentsMvpPresenter<V> {

    @Inject
    public PaymentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchTutors() {
        if (!isTutor()) return;
        getCompositeDisposable().add(getDataManager().getCaretakerTutors(getDataManager().getAccessToken(), "payments")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    if (response != null && response.getGetTutors() != null && response.getGetTutors().getTutorsList() != null)
                        getMvpView().showTutors(response);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FEE_TUTORS");
                }));
    }

    @Override
    public int getSelectedTutorId() {
        return getDataManager().getFeeTutorId();
    }

    @Override
    public void setSelectedTutorId(int tutorId) {
        getDataManager().setFeeTutorId(tutorId);
    }

    @Override
    public int getLoggedInTutorId() {
        return getDataManager().getTutorId();
    }
}
