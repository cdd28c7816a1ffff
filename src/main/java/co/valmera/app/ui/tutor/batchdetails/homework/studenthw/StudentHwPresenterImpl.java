/*
 * Runs the three network calls of the review screen. Each one shows loading, then on success hides
 * it and calls one view method, or sends the failure through a shared error handler. The batch
 * code is only stored and returned for the attachment provider. The file type and voice-note flag
 * are plain lookups with no network call.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.AttachmentInfoProvider;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A tutor reviews one student's submission of an assignment.
 */
public class StudentHwPresenterImpl<V extends StudentHwView> extends BasePresenter<V> implements StudentHwPresenter<V>, AttachmentInfoProvider<V> {

    private String batchCode;

    @Inject
    public StudentHwPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    /**
     * Returns what setBatchCode stored, or null if it was never called.
     */
    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void loadHomework(int homeworkId, int studentId) {
        // Loading is shown before subscribing; both the success path and the error path hide it,
        // unless the view detached first.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getStudentHomework(getDataManager().getAccessToken(), homeworkId, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response is passed on as a null detail. onStorageAccessGranted
                    // follows the detail on every successful load and never on failure.
                    getMvpView().showStudentDetail(response == null ? null : response.getData());
                    getMvpView().onStorageAccessGranted();
                }, throwable -> onError(throwable, "API_STUDENT_HW")));
    }

    @Override
    public void saveStatus(int homeworkId, int studentId, JsonObject payload) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateStudentHomework(getDataManager().getAccessToken(), homeworkId, studentId, payload)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onSaveSuccess();
                }, throwable -> onError(throwable, "API_UPDATE_STUDENT_HW")));
    }

    @Override
    public void remindToSubmit(int homeworkId, int studentId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .remindHomeworkSubmission(getDataManager().getAccessToken(), homeworkId, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Reminder sent");
                    getMvpView().onSubmitComplete();
                }, throwable -> onError(throwable, "API_REMIND_HW")));
    }

    /**
     * Does nothing once the view is detached; a throwable that is not a RetrofitException reaches
     * onApiError as null.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    /**
     * The query string is cut off first, and a dot that comes before the last slash is ignored.
     * Example: docs/Report.PDF?x=1 gives .pdf, while files/v1.2/notes gives an empty string
     * because its only dot is in a folder name.
     */
    @Override
    public String getFileType(String path) {
        if (path == null) return "";
        int query = path.indexOf('?');
        String clean = query == -1 ? path : path.substring(0, query);
        int dot = clean.lastIndexOf('.');
        return dot == -1 || dot < clean.lastIndexOf('/') ? "" : clean.substring(dot).toLowerCase();
    }

    /**
     * Maps the VOICE_NOTE feature switch to the TriState YES or NO value.
     */
    @Override
    public int getVoiceNoteFlag() {
        return isFeatureEnabled("VOICE_NOTE") ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue();
    }
}
