/*
 * Sends a new or edited timetable event to the server with the stored access token. createEvent
 * and updateEvent build the same JSON body and share save. save runs the request on the io
 * scheduler, returns to the ui scheduler and, on success, tells the view to close.
 * isBeforeCurrentTime works on a copy and needs no request.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import com.google.gson.JsonObject;

import java.util.Calendar;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Creates or edits a timetable event of the tutor.
 */
public class CreateEventPresenterImpl<V extends CreateEventView> extends BasePresenter<V> implements CreateEventPresenter<V> {

    @Inject
    public CreateEventPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public boolean isBeforeCurrentTime(Calendar date, int hour, int minute) {
        // Cloned so the check does not move the activity's start calendar.
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.HOUR_OF_DAY, hour);
        picked.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so the current minute already counts as past: at
        // 10:15:30, picking 10:15 gives 10:15:00, which is before now, while 10:16 passes.
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.before(Calendar.getInstance());
    }

    @Override
    public void createEvent(String name, String date, String startTime, String endTime) {
        save(getDataManager().createTimetableEvent(getDataManager().getAccessToken(), buildBody(name, date, startTime, endTime)));
    }

    @Override
    public void updateEvent(int eventId, String name, String date, String startTime, String endTime) {
        save(getDataManager().updateTimetableEvent(getDataManager().getAccessToken(), eventId, buildBody(name, date, startTime, endTime)));
    }

    private JsonObject buildBody(String name, String date, String startTime, String endTime) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("date", date);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        return body;
    }

    private void save(Observable<BaseResponseModel> request) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A result that comes after the view detaches is dropped, and the loading
                    // indicator is not hidden.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onEventSaved();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Errors other than RetrofitException reach onApiError as null, tagged
                    // API_SAVE_EVENT.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_SAVE_EVENT");
                }));
    }
}
