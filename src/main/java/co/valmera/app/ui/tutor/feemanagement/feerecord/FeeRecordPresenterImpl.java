/*
 * Holds the new fee record form's state and runs its two network calls. fetchFeeStructures and
 * updateFeeSettingsEzEmi both show the loader, subscribe on io and deliver on ui. Both drop the
 * result if the view has detached in the meantime, and both send a tutor id only when acting for
 * another tutor. Errors from either go through onError, which hides the loader and passes
 * onApiError a RetrofitException, or null for any other throwable, with a key naming the call. The
 * remaining fields are plain storage that the form reads back while the user picks students, a
 * structure and a date.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class FeeRecordPresenterImpl<V extends FeeRecordView> extends BasePresenter<V> implements FeeRecordPresenter<V> {

    private ArrayList<FeeStructure> structures;
    private FeeStructure selectedStructure;
    /**
     * Starts at the current moment, so the joining date is now until the form sets another.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    private ArrayList<StudentBaseModel> deselectedStudents = new ArrayList<>();
    private int isAllSelected = 0;
    private String filters;

    @Inject
    public FeeRecordPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public int getTutorIdPref() {
        int tutorId = getDataManager().getFeeTutorId();
        // Example: a fee tutor of 0, or one equal to the user's own tutor id, gives -1. A fee
        // tutor of 42 while the user is tutor 7 gives 42, so calls are made for tutor 42.
        return tutorId <= 0 || tutorId == getDataManager().getTutorId() ? -1 : tutorId;
    }

    @Override
    public void fetchFeeStructures(int tutorId) {
        getMvpView().showLoading();
        // -1 becomes null, so the request is made without a tutor id.
        getCompositeDisposable().add(getDataManager().getFeeStructures(getDataManager().getAccessToken(), tutorId == -1 ? null : tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing response or missing data leaves an empty list, so the picker
                    // opened next never gets null from getSelectableList.
                    structures = response == null || response.getData() == null ? new ArrayList<>() : response.getData();
                    getMvpView().openFeeStructureSelection();
                }, throwable -> onError(throwable, "API_FEE_STRUCTURES")));
    }

    @Override
    public void updateFeeSettingsEzEmi(int feeSettingsId, int ezEmiActive, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("ezEMIActive", ezEmiActive);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateFeeSettings(getDataManager().getAccessToken(), feeSettingsId, body, tutorId == -1 ? null : tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The settings are reloaded only after the update succeeds, with the same
                    // tutor id.
                    fetchFeeSettings(tutorId);
                }, throwable -> onError(throwable, "API_UPDATE_FEE_SETTINGS")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Errors that are not RetrofitException pass null, so onApiError still runs with the key
        // that identifies this call.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public ArrayList<FeeStructure> getSelectableList() {
        return structures;
    }

    @Override
    public void setSelectableList(ArrayList<FeeStructure> structures) {
        this.structures = structures;
    }

    @Override
    public FeeStructure getSelectedFeeStructure() {
        return selectedStructure;
    }

    @Override
    public void setSelectedFeeStructure(FeeStructure feeStructure) {
        this.selectedStructure = feeStructure;
    }

    @Override
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void setSelectedDate(Calendar date) {
        this.selectedDate = date;
    }

    @Override
    public ArrayList<StudentBaseModel> getSelectedStudents() {
        return selectedStudents;
    }

    @Override
    public void setSelectedStudents(ArrayList<StudentBaseModel> students) {
        // Null is replaced by an empty list, so getSelectedStudents never returns null. The list
        // is stored as given, so later changes made by the caller show here.
        this.selectedStudents = students == null ? new ArrayList<>() : students;
    }

    @Override
    public ArrayList<StudentBaseModel> getDeselectedStudents() {
        return deselectedStudents;
    }

    @Override
    public void setUnselectedStudents(ArrayList<StudentBaseModel> students) {
        this.deselectedStudents = students == null ? new ArrayList<>() : students;
    }

    @Override
    public boolean isAllSelected() {
        return isAllSelected == 1;
    }

    @Override
    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    @Override
    public String getFilterString() {
        return filters;
    }

    @Override
    public void setSelectedFilters(String filters) {
        this.filters = filters;
    }
}
