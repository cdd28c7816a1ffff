/*
 * Sends edits of an existing batch to the server and reports the outcome to the attached view.
 * updateBatch builds a JSON body from the edited model, runs the data manager's update call on the
 * io scheduler and handles the result on the ui scheduler. On success the view applies the edited
 * model; on failure the batch code and model are packed into a Bundle under a retry tag.
 * retryApiCall reads that Bundle to resend the same update.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class BatchUpdatePresenterImpl<V extends BatchUpdateView> extends BasePresenter<V> implements BatchUpdatePresenter<V> {
    @Inject
    public BatchUpdatePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void updateBatch(String batchCode, BatchBaseModel updatedBatch) {
        getMvpView().showLoading();
        // The request body is built right away, while the view is still attached and can supply a
        // context. The subscription is added to the shared CompositeDisposable, so it can be
        // disposed with the presenter's other work.
        getCompositeDisposable().add(getDataManager().updateBatchDetails(getDataManager().getAccessToken(), batchCode, buildUpdateRequest(updatedBatch)).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(baseResponseModel -> handleUpdateSuccess(updatedBatch, baseResponseModel), throwable -> handleUpdateError(batchCode, updatedBatch, throwable)));
    }

    private void handleUpdateSuccess(BatchBaseModel updatedBatch, BaseResponseModel baseResponseModel) throws Exception {
        // The response can arrive after the view has detached; in that case nothing is shown or
        // applied.
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        getMvpView().applyUpdatedBatch(updatedBatch);
        // This view hook runs after applyUpdatedBatch; in UpdateBatchActivity it logs analytics
        // events.
        getMvpView().onSessionExpired();
    }

    private void handleUpdateError(String batchCode, BatchBaseModel updatedBatch, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // These keys and the tag passed below must match the ones read back in retryApiCall.
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putParcelable("param_batch", updatedBatch);
        // The error stream is expected to carry a RetrofitException, and the cast depends on it.
        onApiError((RetrofitException) throwable, bundle, "Update_Info_Batch_API");
        getMvpView().hideLoading();
    }


    private JsonObject buildUpdateRequest(BatchBaseModel updatedBatch) {

        JsonObject req = new JsonObject();
        req.addProperty("batchName", updatedBatch.getName());
        req.addProperty("batchCode", updatedBatch.getBatchCode());
        // When the subject list is null, subjectIds is left out of the body; an empty list sends
        // an empty array.
        if (updatedBatch.getSubjects() != null) {
            JsonArray arrayList = new JsonArray();
            for (NameId models : updatedBatch.getSubjects()) {
                arrayList.add(models.getId());
            }
            req.add("subjectIds", arrayList);
        }
        // Converts the created date from the pattern in R.string.date_format_Z_gmt to a plain
        // yyyy-MM-dd string, and that one value is sent as both start fields.
        String createdDate = DateUtils.convertDateFormat(updatedBatch.getCreatedDate(), getMvpView().getAppContext().getString(R.string.date_format_Z_gmt), "yyyy-MM-dd");
        req.addProperty("batchStartTS", createdDate);
        req.addProperty("batchStartDate", createdDate);
        return req;
    }

    @Override
    public void retryApiCall(Bundle arg, String retryTag) {
        // Only the update tag is handled; any other tag is ignored.
        if (retryTag.equals("Update_Info_Batch_API")) {
            updateBatch(arg.getString("param_batch_code"), arg.getParcelable("param_batch"));
        }
    }
}
