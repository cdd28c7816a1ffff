/*
 * Builds and sends the create-test request for a batch, and passes batch data on to the view.
 * Online and offline tests are sent as the model's own Gson JSON tree. Practice tests add the
 * question-paper attachments and mark fields on top of that tree, and CMS tests also add the page
 * size. All three paths meet in send, which posts to the batch named by the test's own code. On
 * success, send either opens the CMS page the server returns or reports the created test. The code
 * passed to loadBatchByCode is kept for the later settings call.
 */
package co.valmera.app.ui.tutor.createtest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.tests.CreateTestResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Assigns a test to a batch: online, offline or practice (with an uploaded question paper).
 */
public class CreateTestPresenterImpl<V extends CreateTestView> extends BasePresenter<V> implements CreateTestPresenter<V> {

    /**
     * Set by loadBatchByCode and null until then; loadBatchSettings does nothing while it is null.
     */
    private String batchCode;

    @Inject
    public CreateTestPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public String getTutorName() {
        return getDataManager().getUserName();
    }

    @Override
    public void loadBatchByCode(String batchCode) {
        // Stored before the request starts, so a settings call made while this fetch is still
        // running can already use it.
        this.batchCode = batchCode;
        getCompositeDisposable().add(getDataManager()
                .fetchBatchDetails(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Subjects reach the view only when the response, its data and its subject
                    // list are all present. A partial response leaves the subject step unchanged
                    // and shows no error.
                    if (isViewAttached() && response != null && response.getData() != null && response.getData().getSubjects() != null)
                        getMvpView().setSubjects(response.getData().getSubjects());
                }, this::onError));
    }

    @Override
    public void loadBatchSettings(int batchId, int courseId) {
        if (batchCode == null) return;
        getCompositeDisposable().add(getDataManager()
                .getBatchSettings(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached() && response != null && response.getBatchSettings() != null)
                        getMvpView().setBatchSettings(response.getBatchSettings());
                }, this::onError));
    }

    @Override
    public void createTest(TestBaseModel test) {
        if (test == null) return;
        // The whole model is serialized as it is, so every field Gson writes for TestBaseModel
        // becomes part of the request body.
        send(new Gson().toJsonTree(test).getAsJsonObject(), test);
    }

    @Override
    public void submitTest(ArrayList<Attachment> questionPaper, TestBaseModel test, double totalMarks, double negativeMarks, double maxMarks, int questionCount) {
        if (test == null) return;
        send(practiceBody(questionPaper, test, totalMarks, negativeMarks, maxMarks, questionCount), test);
    }

    @Override
    public void submitTest(ArrayList<Attachment> questionPaper, TestBaseModel test, double totalMarks, double negativeMarks, double maxMarks, int questionCount,
                           int cmsWidth, int cmsHeight) {
        if (test == null) return;
        // Starts from the same practice body as the six-argument overload, so both overloads send
        // identical fields apart from these two.
        JsonObject body = practiceBody(questionPaper, test, totalMarks, negativeMarks, maxMarks, questionCount);
        body.addProperty("cmsWidth", cmsWidth);
        body.addProperty("cmsHeight", cmsHeight);
        send(body, test);
    }

    /**
     * Serializes the test, then adds questionPaper and the four number fields. JsonObject replaces
     * a member of the same name, so these values win over any same-named model fields.
     * questionPaper must be non-null; an empty list sends an empty array.
     */
    private static JsonObject practiceBody(ArrayList<Attachment> questionPaper, TestBaseModel test, double totalMarks, double negativeMarks,
                                           double maxMarks, int questionCount) {
        JsonObject body = new Gson().toJsonTree(test).getAsJsonObject();
        JsonArray attachments = new JsonArray();
        for (Attachment attachment : questionPaper) {
            // Only the file name, format and url of each attachment are sent, one object per file,
            // in the list's order.
            JsonObject item = new JsonObject();
            item.addProperty("fileName", attachment.getFileName());
            item.addProperty("format", attachment.getFormat());
            item.addProperty("url", attachment.getUrl());
            attachments.add(item);
        }
        body.add("questionPaper", attachments);
        body.addProperty("totalMarks", totalMarks);
        body.addProperty("negativeMarks", negativeMarks);
        body.addProperty("maxMarks", maxMarks);
        body.addProperty("questionCount", questionCount);
        return body;
    }

    /**
     * Loading is shown before subscribing. Both the success and error paths hide it again, but
     * only while the view is still attached.
     */
    private void send(JsonObject body, TestBaseModel test) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .createBatchTest(getDataManager().getAccessToken(), test.getBatchCode(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((CreateTestResponse response) -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Prefers the test the server returns and falls back to the model that was
                    // sent. This way tracking and the callbacks below always receive a non-null
                    // test.
                    TestBaseModel created = response != null && response.getData() != null ? response.getData() : test;
                    getMvpView().trackTestCreated(created);
                    // A non-empty cmsUrl sends the tutor to that page, using the server's width
                    // and height, instead of calling onTestCreated. A null or empty url counts as
                    // finished.
                    if (response != null && response.getCmsUrl() != null && !response.getCmsUrl().isEmpty())
                        getMvpView().openCmsWebview(response.getCmsUrl(), response.getWidth(), response.getHeight());
                    else
                        getMvpView().onTestCreated(created);
                }, this::onError));
    }

    /**
     * Handles failures of all three requests in this presenter. Errors that are not a
     * RetrofitException reach onApiError as null.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_CREATE_TEST");
    }
}
