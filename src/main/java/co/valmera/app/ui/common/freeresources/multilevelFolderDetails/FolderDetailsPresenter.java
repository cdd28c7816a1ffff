/*
 * Runs the folder detail screen's server calls and reports each outcome to the attached view.
 * Every request method follows one path: build any Gson JSON body, call DataManager with the
 * stored access token, run the call on the io scheduler, deliver the result on the ui scheduler,
 * and add the subscription to the shared CompositeDisposable. Success handlers check that a view
 * is still attached, hide the loader and then show data or ask the view to refresh. Error handlers
 * pack the call's arguments into a Bundle under fixed string keys and pass it, with a source tag,
 * to onApiError from BasePresenter. The batch and co-owner settings fields are plain state that
 * the view sets and reads, and joinBatchNames and formatDuration are string helpers that make no
 * network call.
 */
package co.valmera.app.ui.common.freeresources.multilevelFolderDetails;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class FolderDetailsPresenter<V extends FolderDetailsView> extends BasePresenter<V> implements FolderDetailsMvpPresenter<V> {


    /**
     * Set by setBatchCoownerSettings and returned unchanged by getBatchCoownerSettings; no other
     * method in this class reads it.
     */
    BatchCoownerSettings batchCoownerSettings;

    /**
     * Written only by setBatchModel; no method in this class reads it back.
     */
    BatchBaseModel batchModel;

    @Inject
    FolderDetailsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadFolderDetails(String folderId) {
        // Unlike the other loaders, this one calls showLoading only when the view does not already
        // report a loading state.
        if(!getMvpView().isLoading()){
            getMvpView().showLoading();
        }
        // The call runs on the io scheduler and its result is observed on the ui scheduler so the
        // handlers may touch the view; adding the Disposable to the shared composite ties the
        // request's lifetime to that container.
        getCompositeDisposable().add(getDataManager().getMultilevelFolderDetails(getDataManager().getAccessToken(), folderId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onFolderDetailsLoaded(response), throwable -> onFolderDetailsError(folderId,throwable))
        );
    }

    private void onFolderDetailsLoaded(MultilevelFolderResponse response) throws Exception {
        // Results can arrive after the view has detached, so each handler returns early in that
        // case rather than calling into the view.
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showFolderDetails(response);
    }

    private void onFolderDetailsError(String folderId, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle retryBundle = new Bundle();
        // The same string serves as the bundle key holding folderId and as the source tag passed
        // to onApiError.
        String sourceMultiDetailsApi = "multi_details_api";
        retryBundle.putString(sourceMultiDetailsApi,folderId);
        onApiError((RetrofitException) throwable, retryBundle, sourceMultiDetailsApi);
    }

    /**
     * A method to load free resources
     * @param parentFolderId the parent folder id for in which the resource to be loaded
     */
    @Override
    public void loadFreeResources(String parentFolderId) {
        getMvpView().showLoading();
        // The third argument is the literal sort key "createdAt"; the parent folder id is passed
        // through unchanged.
        Observable<FreeResourceV2ApiModel> apiObservable = getDataManager().getFreeResources(getDataManager().getAccessToken(), parentFolderId, "createdAt");
        getCompositeDisposable().add(apiObservable.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(freeResourceApiModel -> onFreeResourcesLoaded(freeResourceApiModel),
                        throwable -> onFreeResourcesError(parentFolderId, throwable)));
    }

    private void onFreeResourcesLoaded(FreeResourceV2ApiModel freeResourceV2ApiModel) throws Exception {
        if(!isViewAttached()) return;
        // Here the data is shown before the loader is hidden, the reverse of the order used in
        // onFolderDetailsLoaded.
        getMvpView().showFreeResources(freeResourceV2ApiModel);
        getMvpView().hideLoading();
    }

    private void onFreeResourcesError(String parentFolderId, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle retryBundle = new Bundle();
        String sourceFreeResources = "GET_FREE_RESOURCES_API";
        String paramParentFolderId = "PARAM_PARENT_FOLDER_ID";
        // The id is stored with putSerializable, while the batch variant stores it with putString
        // under the same key; either way the value is a String.
        retryBundle.putSerializable(paramParentFolderId, parentFolderId);
        onApiError((RetrofitException) throwable, retryBundle, sourceFreeResources);
    }

    /**
     * A method to load batch resources
     * @param parentFolderId the id for parent folder of the resource
     * @param batchBaseModel the batch
     */
    @Override
    public void loadBatchResources(String parentFolderId, BatchBaseModel batchBaseModel) {
        getMvpView().showLoading();
        // batchBaseModel must be non-null, because its batch code is read while the request is
        // being built, before anything is subscribed.
        Observable<FreeResourceV2ApiModel> apiObservable = getDataManager().getBatchFreeResources(getDataManager().getAccessToken(), batchBaseModel.getBatchCode(),
                parentFolderId);
        getCompositeDisposable().add(apiObservable.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(freeResourceApiModel -> onBatchResourcesLoaded(freeResourceApiModel),
                        throwable -> onBatchResourcesError(parentFolderId, batchBaseModel, throwable)));
    }

    private void onBatchResourcesLoaded(FreeResourceV2ApiModel freeResourceV2ApiModel) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().showFreeResources(freeResourceV2ApiModel);
        getMvpView().hideLoading();
    }

    private void onBatchResourcesError(String parentFolderId, BatchBaseModel batchBaseModel, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle retryBundle = new Bundle();
        String sourceFreeResources = "GET_FREE_RESOURCES_API";
        // Uses the same source tag and parent-folder key as onFreeResourcesError; the extra
        // PARAM_BATCH_ID entry holding the batch code is what sets a batch failure's bundle apart.
        String paramParentFolderId = "PARAM_PARENT_FOLDER_ID";
        String paramBatchId = "PARAM_BATCH_ID";
        retryBundle.putString(paramParentFolderId, parentFolderId);
        retryBundle.putString(paramBatchId, batchBaseModel.getBatchCode());
        onApiError((RetrofitException) throwable, retryBundle, sourceFreeResources);
    }

    /**
     * A method hit api add a new attachment to the parent folder
     * @param parentFolderId the id of the parent folder to be updated
     * @param attachment the attachment to add in the parent folder
     */
    @Override
    public void addAttachment(int parentFolderId, Attachment attachment) {
        // No loader is shown here, and both handlers call hideProgress rather than hideLoading,
        // unlike the other request methods in this class.
        getCompositeDisposable().add(getDataManager().addFolderAttachments(getDataManager().getAccessToken(), buildAttachmentRequest(parentFolderId, attachment))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(responseBody -> onAttachmentAdded(responseBody), throwable -> onAddAttachmentError(parentFolderId, attachment, throwable)));
    }

    private void onAttachmentAdded(BaseResponseModel responseBody) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideProgress();
        getMvpView().refreshAttachments();
    }

    private void onAddAttachmentError(int parentFolderId, Attachment attachment, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideProgress();
        Bundle retryBundle = new Bundle();
        String paramId = "PARAM_FOLDER_ID";
        String paramAtt = "PARAM_ATTACHMENT";
        String sourceAddAttachment = "API_ADD_ATTACHMENT";
        // The folder id is an int for attachment calls, so it is stored with putInt, and the
        // attachment itself is stored as a Parcelable.
        retryBundle.putInt(paramId, parentFolderId);
        retryBundle.putParcelable(paramAtt, attachment);
        onApiError((RetrofitException) throwable, retryBundle, sourceAddAttachment);
    }

    /**
     * Produces a body such as {"folderId": 12, "attachments": [{"fileName": ..., "format": ...,
     * "public_id": ..., "url": ...}]}; the array always holds exactly the one attachment passed
     * in.
     */
    private JsonObject buildAttachmentRequest(int parentFolderId, Attachment attachment) {
        JsonObject parentObject = new JsonObject();
        parentObject.addProperty("folderId", parentFolderId);
        JsonArray attachArr = new JsonArray();
        JsonObject attObject = new JsonObject();
        attObject.addProperty("fileName", attachment.getFileName());
        attObject.addProperty("format", attachment.getFormat());
        attObject.addProperty("public_id", attachment.getPublic_id());
        attObject.addProperty("url", attachment.getUrl());
        attachArr.add(attObject);
        parentObject.add("attachments", attachArr);
        return parentObject;
    }

    /**
     * Updates the visibilty of a folder
     * @param folderId the id of the folder
     * @param isHidden the visibility of the folder
     */
    @Override
    public void updateFolderVisibility(int folderId, boolean isHidden) {
        getMvpView().showLoading();
        Observable<BaseResponseModel> apiObservable;
        // isHidden picks the endpoint, with true calling hideFolders and false calling
        // unhideFolders; both receive the same folderIdColl body from buildFolderIdRequest.
        if (isHidden) {
            apiObservable = getDataManager().hideFolders(getDataManager().getAccessToken(), buildFolderIdRequest(folderId));
        } else {
            apiObservable = getDataManager().unhideFolders(getDataManager().getAccessToken(), buildFolderIdRequest(folderId));
        }
        getCompositeDisposable().add(apiObservable.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onVisibilityUpdated(baseResponseModel),
                        throwable -> onVisibilityError(throwable)));
    }

    private void onVisibilityUpdated(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().hideLoading();
        getMvpView().refreshFolderList();
    }

    private void onVisibilityError(Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().hideLoading();
        // The failure is reported under the delete-folder source tag with a null bundle, so
        // neither folderId nor isHidden goes to onApiError.
        String sourceAddAttachment = "API_DELETE_FOLDER";
        onApiError((RetrofitException) throwable, null, sourceAddAttachment);
    }

    @Override
    public String joinBatchNames(ArrayList<NameId> list) {
        // A null or empty list yields an empty string instead of an error.
        if (list == null || list.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            NameId batch = list.get(i);
            // The separator is appended only once the builder already holds text, so names Math
            // and Physics come out as "Math, Physics" with no leading or trailing comma.
            if (sb.length() == 0) {
                sb.append(batch.getName());
            } else {
                sb.append(", ");
                sb.append(batch.getName());
            }
        }
        return sb.toString();
    }

    @Override
    public String formatDuration(String s) {
        String formattedDuration = "";
        // The input is parsed with the pattern from the time_format_date_chat resource, and only
        // its hour, minute and second fields are read afterwards; the date part is ignored.
        Date date = DateUtils.parseDate(s, getMvpView().getContext().getString(R.string.time_format_date_chat));
        Calendar duration = Calendar.getInstance();
        duration.setTime(date);
        // Each field is padded when nonzero and written as a literal "00" when zero; for 1 h, 5
        // min, 0 s the result is padTwoDigits("1") + ":" + padTwoDigits("5") + ":" + "00", so the
        // output always has two colons.
        if (duration.get(Calendar.HOUR_OF_DAY) != 0)
            formattedDuration += DateUtils.padTwoDigits(String.valueOf(duration.get(Calendar.HOUR_OF_DAY))) + ":";
        else
            formattedDuration += "00:";
        if (duration.get(Calendar.MINUTE) != 0)
            formattedDuration += DateUtils.padTwoDigits(String.valueOf(duration.get(Calendar.MINUTE))) + ":";
        else
            formattedDuration += "00:";
        if (duration.get(Calendar.SECOND) != 0)
            formattedDuration += DateUtils.padTwoDigits(String.valueOf(duration.get(Calendar.SECOND)));
        else
            formattedDuration += "00";
        if (formattedDuration.equals("00"))
            formattedDuration = "00:00:00";
        return formattedDuration;
    }

    /**
     * A method to update the video active/inactive status
     * @param isActive if true, the video will be marked as active, otherwise inactive
     * @param batchBaseModel the batch of the video
     * @param videoId the id of the video to set as active/inactive
     */
    @Override
    public void updateVideoStatus(int parentFolderId, boolean isActive, BatchBaseModel batchBaseModel, int videoId) {
        getMvpView().showLoading();
        // The video is addressed by the batch's code plus videoId, so batchBaseModel must be
        // non-null; the body comes from buildHiddenRequest.
        getCompositeDisposable().add(getDataManager().updateBatchVideoVisibility(getDataManager().getAccessToken(), batchBaseModel.getBatchCode(), videoId, buildHiddenRequest(isActive))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onVideoStatusUpdated(isActive, baseResponseModel),
                        throwable -> onVideoStatusError(videoId, isActive, throwable)));
    }

    private void onVideoStatusUpdated(boolean isActive, BaseResponseModel baseResponseModel) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        // The view receives the isActive value that was requested, not a value read from the
        // response.
        getMvpView().onVideoStatusChanged(isActive);
    }

    private void onVideoStatusError(int videoId, boolean isActive, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        String paramId = "PARAM_VIDEO_ID";
        String paramIsActive = "PARAM_ACTIVE_INACTIVE";
        String sourceVideoStatus = "API_ACTIVE_INACTIVE";
        Bundle retryBundle = new Bundle();
        retryBundle.putInt(paramId, videoId);
        retryBundle.putBoolean(paramIsActive, isActive);
        onApiError((RetrofitException) throwable, retryBundle, sourceVideoStatus);
    }

    /**
     * A method to delete a video from server
     * @param videoId the id of the video to be deleted
     * @param batchBaseModel the batch for which the video is to be deleted; can be null
     * @param parentFolderId the id of the folder to which the video belongs to
     */
    @Override
    public void deleteVideo(int videoId, BatchBaseModel batchBaseModel, int parentFolderId) {
        getMvpView().showLoading();

        Observable<BaseResponseModel> apiObservable;

        // A null batch selects the general delete endpoint with a body holding parentFolderId and
        // the video id; otherwise the batch endpoint is called with the batch code and video id,
        // and parentFolderId is not sent.
        if(batchBaseModel == null) apiObservable = getDataManager().deleteVideos(getDataManager().getAccessToken(), buildVideoDeleteRequest(videoId, parentFolderId));
        else apiObservable = getDataManager().deleteBatchVideo(getDataManager().getAccessToken(), batchBaseModel.getBatchCode(), videoId);

        getCompositeDisposable().add(apiObservable.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onVideoDeleted(baseResponseModel), throwable -> onDeleteVideoError(videoId, throwable)));
    }

    private void onVideoDeleted(BaseResponseModel baseResponseModel) throws Exception {
        if(!isViewAttached()) return;
        // Order matters for the view: the message is shown and the video list refreshed before
        // finishScreen is called.
        getMvpView().hideLoading();
        getMvpView().showMessage("Deleted Successfully !!");
        getMvpView().refreshVideos();
        getMvpView().finishScreen();
    }

    private void onDeleteVideoError(int videoId, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle retryBundle = new Bundle();
        String sourceDeleteVideo = "DELETE_RESOURCES_API";
        String paramId = "PARAM_VIDEO_ID";
        retryBundle.putInt(paramId, videoId);
        // Only the video id goes into the retry bundle; the batch and parent folder id are not
        // kept.
        onApiError((RetrofitException) throwable, retryBundle, sourceDeleteVideo);
    }

    /**
     * Produces a body such as {"parentFolderId": 7, "videosIdColl": [42]}, always carrying a
     * single id.
     */
    private JsonObject buildVideoDeleteRequest(int videoId, int parentFolderId) {
        JsonObject parentObject = new JsonObject();
        parentObject.addProperty("parentFolderId", parentFolderId);
        JsonArray attachArr = new JsonArray();
        attachArr.add(videoId);
        parentObject.add("videosIdColl", attachArr);
        return parentObject;
    }


    /**
     * Produces {"folderIdColl": [5]} for folder 5; the hide, unhide and delete-folder requests all
     * use this one shape.
     */
    private JsonObject buildFolderIdRequest(int folderId) {
        JsonObject parentObject = new JsonObject();
        JsonArray folderIdArr = new JsonArray();
        folderIdArr.add(folderId);
        parentObject.add("folderIdColl", folderIdArr);
        return parentObject;
    }

    @Override
    public boolean isTutorFolder(int folderId){
        // True only when the id equals the tutor id held by the DataManager.
        return (folderId == getDataManager().getTutorId());
    }

    private JsonObject buildHiddenRequest(boolean isActive) {
        JsonObject parentObject = new JsonObject();
        // The flag is inverted: an active video is sent as isHidden = TriState.NO and an inactive
        // one as TriState.YES, using the enum's getValue() rather than a JSON boolean.
        AppConstants.TriState triState = isActive ? AppConstants.TriState.NO : AppConstants.TriState.YES;
        parentObject.addProperty("isHidden", triState.getValue());
        return parentObject;
    }

    /**
     * A method to delete an attachment from a folder
     * @param parentFolderId the id of the folder from which the attachment is to be deleted
     * @param attachment the attachment to delete
     */
    @Override
    public void deleteAttachment(int parentFolderId, Attachment attachment) {
        getMvpView().showLoading();
        getCompositeDisposable()
                .add(getDataManager().deleteFolderAttachments(getDataManager().getAccessToken(), buildDeleteAttachmentRequest(parentFolderId, attachment))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(responseBody -> onAttachmentDeleted(responseBody),throwable -> onDeleteAttachmentError(attachment, throwable)));

    }

    private void onAttachmentDeleted(BaseResponseModel responseBody) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        // The deleted case calls refreshAttachmentList, a different view callback from the
        // refreshAttachments used after adding.
        getMvpView().refreshAttachmentList();
    }

    private void onDeleteAttachmentError(Attachment attachment, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle retryBundle = new Bundle();
        String paramAtt = "PARAM_ATTACHMENT";
        String sourceDeleteAttachment = "API_DELETE_ATTACHMENT";
        retryBundle.putParcelable(paramAtt, attachment);
        onApiError((RetrofitException) throwable, retryBundle, sourceDeleteAttachment);
    }

    @Override
    public void updateFolderName(String folderId, String folderName) {
        getMvpView().showLoading();
        // The folder id and new name go through getFolderResources, and the returned resource list
        // is shown just as after loadFreeResources.
        Observable<FreeResourceV2ApiModel> apiObservable = getDataManager().getFolderResources(getDataManager().getAccessToken(), folderId, folderName);
        getCompositeDisposable().add(apiObservable.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(freeResourceApiModel -> onFolderNameUpdated(freeResourceApiModel),
                        throwable -> onFolderNameError(folderId, folderName, throwable)));
    }

    private void onFolderNameUpdated(FreeResourceV2ApiModel freeResourceV2ApiModel) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().showFreeResources(freeResourceV2ApiModel);
        getMvpView().hideLoading();
    }

    private void onFolderNameError(String folderId, String folderName, Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle retryBundle = new Bundle();
        String paramParentFolderId = "PARAM_PARENT_FOLDER_ID";
        String paramBatchId = "PARAM_BATCH_ID";
        String sourceFreeResources = "GET_FREE_RESOURCES_API";
        // Under the shared free-resources source tag, the folder name is stored under the
        // parent-folder key and the folder id under the batch key.
        retryBundle.putString(paramParentFolderId, folderName);
        retryBundle.putString(paramBatchId, folderId);
        onApiError((RetrofitException) throwable, retryBundle, sourceFreeResources);
    }

    private JsonObject buildDeleteAttachmentRequest(int parentFolderId, Attachment attachment) {
        JsonObject parentObject = new JsonObject();
        parentObject.addProperty("folderId", parentFolderId);
        JsonArray attachArr = new JsonArray();
        // Only the attachment's id is sent, giving a body such as {"folderId": 3,
        // "attachmentsIdColl": [id]}.
        attachArr.add(attachment.getId());
        parentObject.add("attachmentsIdColl", attachArr);
        return parentObject;
    }

    /**
     * It hits the api to delete a folder
     * @param folderId the id of the folder to be deleted
     * @param batches the batches passed with the request
     */
    @Override
    public void deleteFolder(int folderId, String batches) {
        getMvpView().showLoading();
        try {
            // The batches string is passed to deleteFolders as its own argument, alongside the
            // folderIdColl body.
            getCompositeDisposable()
                    .add(getDataManager().deleteFolders(getDataManager().getAccessToken(), batches, buildFolderIdRequest(folderId))
                            .subscribeOn(getSchedulerProvider().io())
                            .observeOn(getSchedulerProvider().ui())
                            .subscribe(responseBody -> onFolderDeleted(responseBody), throwable -> onDeleteFolderError(throwable)));
        } catch (Exception e) {
            // Only exceptions raised while building or subscribing the chain land here, and they
            // are just printed; request failures reach onDeleteFolderError instead.
            e.printStackTrace();
        }

    }

    /**
     * Both folder-delete handlers hide the loader that deleteFolder shows.
     */
    private void onFolderDeleted(BaseResponseModel responseBody) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().refreshFolderList();
    }

    private void onDeleteFolderError(Throwable throwable) throws Exception {
        if(!isViewAttached()) return;
        getMvpView().hideLoading();
        String sourceDeleteFolder = "API_DELETE_FOLDER";
        // Reported with a null bundle, so the folder id is not kept for a retry.
        onApiError((RetrofitException) throwable, null, sourceDeleteFolder);
    }

    @Override
    public void retryApiCall(Bundle data, String tag) {

    }

    @Override
    public void setBatchModel(BatchBaseModel batchModel){
        // Stores the batch passed in; later calls overwrite it.
        this.batchModel = batchModel;
    }

    @Override
    public BatchBaseModel getBatchModel() {
        return null;
    }

    @Override
    public void setBatchCoownerSettings(BatchCoownerSettings batchCoownerSettings){
        // Stores the settings as given, null included, for getBatchCoownerSettings to return.
        this.batchCoownerSettings = batchCoownerSettings;
    }

    @Override
    public BatchCoownerSettings getBatchCoownerSettings(){
        return batchCoownerSettings;
    }
}
