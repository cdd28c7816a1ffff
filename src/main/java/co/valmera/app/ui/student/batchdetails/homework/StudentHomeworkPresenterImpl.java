/*
 * Fetches one assignment's detail for the student, or for a parent's selected student, and sends
 * answers as JSON. submitAssignment and resubmitAssignment build their bodies with toJson and both
 * use submit; the two differ only in the request and in the resubmit flag handed back to the view.
 * A failed detail fetch stores the homework id in a bundle so retryApiCall can fetch it again. A
 * failed submit re-enables the view's submit button and has no retry.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

import permissions.runtime.PermissionType;

/**
 * One assignment as its student (or the student's parent) sees it, and the student's answers:
 * a first submission, or a resubmission that also names the removed answers.
 */
public class StudentHomeworkPresenterImpl<V extends StudentHomeworkView> extends BasePresenter<V> implements StudentHomeworkPresenter<V> {

    /**
     * Both the retry key and the bundle key for the homework id.
     */
    private static final String API_HOMEWORK_DETAIL = "API_STUDENT_HOMEWORK_DETAIL";

    @Inject
    public StudentHomeworkPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchHomeworkDetail(int homeworkId) {
        // A parent sends the selected student's id; everyone else sends null.
        Integer studentId = isParent() ? Integer.valueOf(getDataManager().getSelectedStudentId()) : null;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getStudentHomeworkDetail(getDataManager().getAccessToken(), homeworkId, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onDetailLoaded, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    Bundle bundle = new Bundle();
                    bundle.putInt(API_HOMEWORK_DETAIL, homeworkId);
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, bundle, API_HOMEWORK_DETAIL);
                }));
    }

    private void onDetailLoaded(AssignmentStudentDetail detail) {
        // A response that arrives after the view has detached is dropped.
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showHomeworkDetail(detail);
    }

    @Override
    public void submitAssignment(int homeworkId, ArrayList<Attachment> answers) {
        JsonObject body = new JsonObject();
        // A null answer list is sent as an empty array, never left out.
        body.add("answers", toJson(answers));
        submit(getDataManager().submitAssignment(getDataManager().getAccessToken(), homeworkId, body), false);
    }

    @Override
    public void resubmitAssignment(int homeworkId, ArrayList<Attachment> answers, ArrayList<Attachment> deletedAnswers) {
        JsonObject body = new JsonObject();
        body.add("answers", toJson(answers));
        JsonArray deletedIds = new JsonArray();
        // A null deleted list also yields an empty deletedAnswerIds array, so the key is always
        // present.
        if (deletedAnswers != null) for (Attachment answer : deletedAnswers) deletedIds.add(answer.getId());
        body.add("deletedAnswerIds", deletedIds);
        submit(getDataManager().resubmitAssignment(getDataManager().getAccessToken(), homeworkId, body), true);
    }

    private JsonArray toJson(ArrayList<Attachment> attachments) {
        JsonArray array = new JsonArray();
        // Each item carries only fileName, format and url, so the attachment's id is not part of
        // the answers array.
        if (attachments == null) return array;
        for (Attachment attachment : attachments) {
            JsonObject item = new JsonObject();
            item.addProperty("fileName", attachment.getFileName());
            item.addProperty("format", attachment.getFormat());
            item.addProperty("url", attachment.getUrl());
            array.add(item);
        }
        return array;
    }

    private void submit(Observable<BaseResponseModel> request, boolean resubmit) {
        // Loading is shown before subscribing, and both outcomes hide it if the view is still
        // attached.
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onHomeworkSubmitted(resubmit);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The submit button is re-enabled only on failure; on success the view acts on
                    // the resubmit flag.
                    getMvpView().enableSubmit();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_SUBMIT_ASSIGNMENT");
                }));
    }

    @Override
    public String getFileExtension(String fileName) {
        if (fileName == null) return "";
        // lastIndexOf finds the final dot. For example, "notes.v2.PDF" gives ".pdf", "README"
        // gives "", and a name ending in a dot gives ".".
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).toLowerCase();
    }

    @Override
    public PermissionType[] getPermissions(String... permissions) {
        return getPermissionEnums(permissions);
    }

    @Override
    public int getVoiceNoteState() {
        // Maps the org's VOICE_NOTE feature to TriState YES or NO, the only two values this
        // returns.
        return isFeatureEnabled("VOICE_NOTE") ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue();
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // Only the detail fetch is retried; submit errors carry no bundle.
        if (API_HOMEWORK_DETAIL.equals(apiKey) && bundle != null) fetchHomeworkDetail(bundle.getInt(API_HOMEWORK_DETAIL));
    }
}
