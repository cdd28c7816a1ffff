/*
 * Sends the fee record requests of the instalments screen. Each request shows the loader, runs on
 * io and delivers on ui. It drops its result if the view has detached, and on failure it goes
 * through onError with a key naming the call. Create and update share save and differ only in the
 * request and in body: a new record carries the form's student selection, while an update carries
 * only the record. Every request passes feeTutorId, which is null unless the user acts for another
 * tutor.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/** Loads / creates / updates a fee record of the fee tutor (a caretaker acts for another tutor). */
public class PaymentsInstallmentsPresenterImpl<V extends PaymentsInstallmentsView> extends BasePresenter<V> implements PaymentsInstallmentsPresenter<V> {

    @Inject
    public PaymentsInstallmentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    private Integer feeTutorId() {
        int tutorId = getDataManager().getFeeTutorId();
        // Example: a fee tutor of 0, or one equal to the user's own tutor id, gives null, so no
        // tutor id is sent; 42 while the user is 7 gives 42.
        return tutorId <= 0 || tutorId == getDataManager().getTutorId() ? null : tutorId;
    }

    @Override
    public void fetchFeeRecord(int feeRecordId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getFeeRecord(getDataManager().getAccessToken(), feeRecordId, feeTutorId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without data hides the loader but leaves the screen's list
                    // untouched.
                    if (response != null && response.getData() != null) getMvpView().onFeeRecordLoaded(response.getData());
                }, throwable -> onError(throwable, "API_FEE_RECORD")));
    }

    /** The record as JSON without the screen-only fields, plus the student selection for a new one. */
    private JsonObject body(FeeRecord feeRecord, boolean withStudents) {
        // Gson serializes every field of the record first. The removed properties hold the form's
        // selections, which a new record sends in separate fields and an update does not send at
        // all.
        JsonObject body = new Gson().toJsonTree(feeRecord).getAsJsonObject();
        body.remove("localSelectedStudents");
        body.remove("localDeselectedStudents");
        body.remove("localIsAllSelected");
        body.remove("localFilterString");
        if (withStudents) {
            // The boolean is sent as 1 or 0, and batchIds is added only when a filter was chosen.
            body.addProperty("isAllSelected", feeRecord.getLocalIsAllSelected() ? 1 : 0);
            body.add("selectedStudentIds", ids(feeRecord.getLocalSelectedStudents()));
            body.add("deselectedStudentIds", ids(feeRecord.getLocalDeselectedStudents()));
            if (feeRecord.getLocalFilterString() != null) body.addProperty("batchIds", feeRecord.getLocalFilterString());
        }
        return body;
    }

    private static JsonArray ids(ArrayList<StudentBaseModel> students) {
        JsonArray array = new JsonArray();
        if (students != null) for (StudentBaseModel student : students)
            array.add(student.getStudentId() != 0 ? student.getStudentId() : student.getId());
        return array;
    }

    @Override
    public void createFeeRecord(FeeRecord feeRecord) {
        save(getDataManager().createFeeRecord(getDataManager().getAccessToken(), body(feeRecord, true), feeTutorId()), "API_CREATE_FEE_RECORD");
    }

    @Override
    public void updateFeeRecord(FeeRecord feeRecord) {
        // Updates send no student selection (withStudents is false), and the record id goes in the
        // request separately.
        save(getDataManager().updateFeeRecord(getDataManager().getAccessToken(), feeRecord.getId(), body(feeRecord, false), feeTutorId()), "API_UPDATE_FEE_RECORD");
    }

    private void save(Observable<BaseResponseModel> request, String apiKey) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The screen is told only after the request completes without error.
                    getMvpView().onFeeRecordSaved();
                }, throwable -> onError(throwable, apiKey)));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
