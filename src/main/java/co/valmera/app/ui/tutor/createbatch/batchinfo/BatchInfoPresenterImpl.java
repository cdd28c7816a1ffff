/*
 * Holds the state of the batch-info step of batch creation and loads the lists it picks from. The
 * view reads and writes the batch, the update flag, the categories, courses and subjects, the
 * chosen course and subjects, and the start date through plain getters and setters. fetchCourses
 * and fetchSubjects replace the course or subject list from the network and can then ask the view
 * to open the matching picker. checkBatchCodeAvailability first reports a checking state and then
 * a final state through setBatchCodeStatus. Every request is added to the shared
 * CompositeDisposable, and its result is delivered on the UI scheduler.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class BatchInfoPresenterImpl<V extends BatchInfoView> extends BasePresenter<V> implements BatchInfoPresenter<V> {

    private BatchBaseModel batch;
    private boolean isUpdate;
    /**
     * Starts as an empty list, while courses, subjects and selectedSubjects stay null until they
     * are set or fetched.
     */
    private ArrayList<NameId> categories = new ArrayList<>();
    private ArrayList<NameId> courses;
    private NameId selectedCourse;
    private ArrayList<NameId> subjects;
    private ArrayList<NameId> selectedSubjects;
    /**
     * Holds the moment the presenter was built until setStartDate replaces it.
     */
    private Calendar startDate = Calendar.getInstance();

    @Inject
    public BatchInfoPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCourses(NameId category, boolean openSelection) {
        // A null category returns before the loading indicator is shown, so there is nothing to
        // hide later.
        if (category == null) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCourses(getDataManager().getAccessToken(), category.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response or null data becomes an empty list, so after a successful
                    // fetch getCourses is never null.
                    courses = response == null || response.getData() == null ? new ArrayList<>() : response.getData();
                    // With openSelection false the list is only stored and no picker opens.
                    if (openSelection) getMvpView().openCourseSelection();
                }, this::onError));
    }

    @Override
    public void fetchSubjects(NameId course, boolean openSelection) {
        if (course == null) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getSubjects(getDataManager().getAccessToken(), course.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Works like fetchCourses: a missing body stores an empty subject list.
                    subjects = response == null || response.getData() == null ? new ArrayList<>() : response.getData();
                    if (openSelection) getMvpView().openSubjectSelection();
                }, this::onError));
    }

    @Override
    public void checkBatchCodeAvailability(String batchCode) {
        // The first call marks the check as running with no error, and the result call clears the
        // running flag.
        getMvpView().setBatchCodeStatus(true, false);
        getCompositeDisposable().add(getDataManager()
                .checkBatchCode(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A null response counts as an error, the same as a code that is not
                    // available.
                    if (isViewAttached()) getMvpView().setBatchCodeStatus(false, response == null || !response.isAvailable());
                }, throwable -> {
                    // A failed request also ends the check with the error flag set.
                    if (isViewAttached()) getMvpView().setBatchCodeStatus(false, true);
                }));
    }

    /**
     * Shared failure path for both fetches. It hides the loading indicator shown before the
     * request and passes on only RetrofitException instances, anything else as null, with the
     * API_BATCH_INFO tag.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_BATCH_INFO");
    }

    @Override
    public BatchBaseModel getBatch() { return batch; }

    @Override
    public void setBatch(BatchBaseModel batch) { this.batch = batch; }

    @Override
    public boolean isUpdate() { return isUpdate; }

    @Override
    public void setIsUpdate(boolean isUpdate) { this.isUpdate = isUpdate; }

    @Override
    public ArrayList<NameId> getCategories() { return categories; }

    @Override
    public void setCategories(ArrayList<NameId> categories) { this.categories = categories; }

    @Override
    public ArrayList<NameId> getCourses() { return courses; }

    @Override
    public void setCourses(ArrayList<NameId> courses) { this.courses = courses; }

    @Override
    public NameId getSelectedCourse() { return selectedCourse; }

    @Override
    public void setSelectedCourse(NameId course) { this.selectedCourse = course; }

    @Override
    public ArrayList<NameId> getSubjects() { return subjects; }

    @Override
    public void setSubjects(ArrayList<NameId> subjects) { this.subjects = subjects; }

    @Override
    public ArrayList<NameId> getSelectedSubjects() { return selectedSubjects; }

    @Override
    public void setSelectedSubjects(ArrayList<NameId> subjects) { this.selectedSubjects = subjects; }

    @Override
    public Calendar getStartDate() { return startDate; }

    @Override
    public void setStartDate(Calendar startDate) { this.startDate = startDate; }
}
