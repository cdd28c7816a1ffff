/*
 * Turns a BatchBaseModel and a list of students into the JSON body of one create-batch request,
 * then reports the resulting batch code to the view. Name, code and created date are always sent.
 * Category and course are sent only when non-zero. Subjects and students are sent as arrays of
 * ids, which are empty when their lists are null. A failure hides loading and goes to the shared
 * API error handling under API_CREATE_BATCH.
 */
package co.valmera.app.ui.tutor.createbatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class CreateBatchPresenterImpl<V extends CreateBatchView> extends BasePresenter<V> implements CreateBatchPresenter<V> {

    @Inject
    public CreateBatchPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void createBatch(BatchBaseModel batch, ArrayList<StudentBaseModel> students) {
        // batch must be non-null, because its getters are called before anything else is checked.
        JsonObject body = new JsonObject();
        body.addProperty("name", batch.getName());
        body.addProperty("batchCode", batch.getBatchCode());
        body.addProperty("createdDate", batch.getCreatedDate());
        // Zero means nothing was selected, so the key is left out. For example, categoryId 0 with
        // courseId 7 sends only courseId 7.
        if (batch.getCategoryId() != 0) body.addProperty("categoryId", batch.getCategoryId());
        if (batch.getCourseId() != 0) body.addProperty("courseId", batch.getCourseId());
        JsonArray subjects = new JsonArray();
        // Only the id of each subject is sent; a null subject list still sends subjectIds as [].
        if (batch.getSubjects() != null) for (NameId subject : batch.getSubjects()) subjects.add(subject.getId());
        body.add("subjectIds", subjects);
        JsonArray studentIds = new JsonArray();
        // A null list and an empty list both send studentIds as [].
        if (students != null) for (StudentBaseModel student : students) studentIds.add(student.getStudentId());
        body.add("studentIds", studentIds);

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .createBatch(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Uses the code the server returns, and falls back to the code that was sent
                    // when the response or its data is null.
                    getMvpView().onBatchCreated(response != null && response.getData() != null ? response.getData().getBatchCode() : batch.getBatchCode());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_CREATE_BATCH");
                }));
    }
}
