/*
 * Turns the screen's requests into DataManager calls that run on the io scheduler and deliver on
 * the ui scheduler, each tracked in the shared CompositeDisposable. Results and errors reach the
 * view only while it is attached. saveMarks converts the StudentMarks list into the JSON body that
 * the marks endpoint takes. The edit permission is computed locally from the tutor id and the
 * co-owner settings, with no request.
 */
package co.valmera.app.ui.tutor.testdetails;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class TestPerformancePresenterImpl<V extends TestPerformanceView> extends BasePresenter<V> implements TestPerformancePresenter<V> {

    /** The marks editor needs every student at once. */
    private static final int ALL_STUDENTS = 1000;

    @Inject
    public TestPerformancePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchBatchStats(int batchTestId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchStats(getDataManager().getAccessToken(), batchTestId, ALL_STUDENTS, 0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response reaches the view as null stats.
                    getMvpView().onBatchStatsLoaded(response == null ? null : response.getBatchStats());
                }, throwable -> onError(throwable, "API_BATCH_TEST_STATS")));
    }

    @Override
    public void saveMarks(int batchTestId, ArrayList<StudentMarks> students) {
        JsonArray array = new JsonArray();
        // A null list still sends students as an empty array.
        if (students != null) {
            for (StudentMarks student : students) {
                JsonObject row = new JsonObject();
                row.addProperty("studentId", student.getStudentId());
                Float marks = student.getMarks();
                // A null or negative mark means absent. For example, marks -1 gives isPresent NO
                // and no marks key, while marks 0 is present and sends 0.
                boolean present = marks != null && marks >= 0;
                row.addProperty("isPresent", present ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue());
                if (present) row.addProperty("marks", marks);
                // Sections are added only when the student has at least one; each section carries
                // its name and its scored marks.
                if (student.getSectionsList() != null && !student.getSectionsList().isEmpty()) {
                    JsonArray sections = new JsonArray();
                    for (TestSections section : student.getSectionsList()) {
                        JsonObject sectionJson = new JsonObject();
                        sectionJson.addProperty("sectionName", section.getSectionName());
                        sectionJson.addProperty("scoredMarks", section.getScoredMarks());
                        sections.add(sectionJson);
                    }
                    row.add("sections", sections);
                }
                array.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("students", array);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateTestMarks(getDataManager().getAccessToken(), batchTestId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onMarksSaved();
                }, throwable -> onError(throwable, "API_UPDATE_TEST_MARKS")));
    }

    @Override
    public boolean hasTestPermission(BatchBaseModel batch, BatchCoownerSettings coownerSettings) {
        // Non-tutors never get edit permission; a tutor who owns the batch always does, whatever
        // the co-owner settings say.
        if (!isTutor()) return false;
        if (batch != null && batch.getOwnerId() == getDataManager().getTutorId()) return true;
        // Otherwise a co-owner needs the settings' test permission set to YES; missing settings
        // mean no permission.
        return coownerSettings != null && coownerSettings.getTestPermission() == AppConstants.TriState.YES.getValue();
    }

    private void onError(Throwable throwable, String apiKey) {
        // A detached view gets neither the loading reset nor the error.
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Errors that are not RetrofitException reach onApiError as null; the key names which call
        // failed.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
