/*
 * Presenter for a tutor's batch resources screen that fetches free resources, folder contents,
 * tags and paged resource lists, and deletes or hides folders and videos, all through the data
 * manager. Each call runs on the io scheduler and reports on the ui scheduler. Its result handlers
 * first check that the view is still attached, then hide the loading indicator and pass the data
 * or an event to the view. On failure a handler packs the call's arguments into a Bundle with a
 * tag string and hands them to onApiError, and retryApiCall switches on those same tags to reissue
 * the call. The shared fields batch, showingFolders, folderId, offset and limit must be set before
 * the calls that read them; for example, setBatch must come before any call that uses
 * batch.getBatchCode().
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItemModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class ResourcesPresenterImpl<V extends FreeResourcesView> extends BasePresenter<V> implements ResourcesPresenter<V> {

    /**
     * Only hasCoownerAccess reads this, and while it is null a tutor who is not premium gets no
     * co-owner access.
     */
    BatchCoownerSettings coownerSettings;
    /**
     * Dereferenced by loadResources, setVideoActive, deleteVideo outside folder mode and loadTags
     * outside folder mode, so setBatch must run before any of them.
     */
    private BatchBaseModel batch;

    /**
     * Passed unchanged as the search argument to both the tutor and the batch resource queries.
     */
    private String searchText;
    /**
     * Chooses between the folder and batch endpoints in deleteVideo and loadTags, and gates
     * refreshContent.
     */
    private boolean showingFolders;
    private boolean freeResource;
    /**
     * Parent folder that loadCurrentFolder, fetchResources and fetchBatchDetails request, and that
     * the refresh error stores for retry.
     */
    private String folderId = "";

    /**
     * Paging cursor for loadResources, advanced in onResourcesLoaded and set back to 0 by reset.
     */
    private int offset = 0;
    private int limit = 20;
    private boolean hasMorePages = false;
    /**
     * Set true by the fetch methods before a request and cleared by the load and error handlers of
     * the resource calls, but not by the delete, hide or tag handlers.
     */
    private boolean isLoading = false;

    @Inject
    public ResourcesPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void refreshContent() {
        // When folders are not shown this is a no-op, so no non-folder refresh happens here.
        if(showingFolders)
            loadCurrentFolder();
    }


    /**
     * batchId may be null, which is what fetchBatchDetails passes.
     */
    @Override
    public void loadFreeResources(String batchId, String parentFolderId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().getBatchFreeResources(getDataManager().getAccessToken(), batchId, parentFolderId)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(freeResourceV2ApiModel -> onFreeResourcesLoaded(freeResourceV2ApiModel), throwable -> onFreeResourcesError(parentFolderId, batchId, throwable))
        );
    }

    private void onFreeResourcesLoaded(FreeResourceV2ApiModel freeResourceV2ApiModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);
        getMvpView().showFreeResources(freeResourceV2ApiModel);
        getMvpView().hideLoading();
    }

    /**
     * The cast assumes every failure from this call arrives as a RetrofitException.
     */
    private void onFreeResourcesError(String parentFolderId, String batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);
        getMvpView().hideLoading();
        // The retry tag maps to loadCurrentFolder in retryApiCall, so a retry reloads the folderId
        // field rather than the parentFolderId saved here.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_PARENT_FOLDER_ID", parentFolderId);
        bundle.putString("PARAM_BATCH_ID",batchId);
        onApiError((RetrofitException) throwable, bundle, "Get_Free_Resources_API");
    }


    /**
     * Same flow as loadFreeResources against the folder endpoint, and its failures reuse the same
     * retry tag.
     */
    @Override
    public void loadFolderResources(String batchId, String parentFolderId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().getFolderResources(getDataManager().getAccessToken(), batchId, parentFolderId)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(freeResourceV2ApiModel -> onFolderResourcesLoaded(freeResourceV2ApiModel), throwable -> onFolderResourcesError(parentFolderId, batchId, throwable))
        );
    }

    private void onFolderResourcesLoaded(FreeResourceV2ApiModel freeResourceV2ApiModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);
        getMvpView().showFreeResources(freeResourceV2ApiModel);
        getMvpView().hideLoading();
    }

    private void onFolderResourcesError(String parentFolderId, String batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_PARENT_FOLDER_ID", parentFolderId);
        bundle.putString("PARAM_BATCH_ID",batchId);
        onApiError((RetrofitException) throwable, bundle, "Get_Free_Resources_API");
    }


    /**
     * Both endpoints take the body from buildFolderIdParams; for folder 42 the body is
     * {"folderIdColl":[42]}.
     */
    @Override
    public void setFolderHidden(int folderId, boolean hidden) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                (hidden ? getDataManager().hideFolders(getDataManager().getAccessToken(), buildFolderIdParams(folderId)) :
                        getDataManager().unhideFolders(getDataManager().getAccessToken(), buildFolderIdParams(folderId)))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(baseResponseModel -> onSetHiddenSuccess(baseResponseModel), throwable -> onSetHiddenError(throwable))
        );
    }

    private void onSetHiddenSuccess(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        getMvpView().onFoldersUpdated();
    }

    private void onSetHiddenError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // retryApiCall has no case for this tag, so a retry of a hide or unhide failure does
        // nothing.
        onApiError((RetrofitException) throwable, null, "API_DELETE_FOLDER");
    }



    /**
     * Errors raised while the request chain is assembled are caught and printed instead of
     * reaching the caller.
     */
    @Override
    public void deleteFolder(int itemId, String batchId) {

        getMvpView().showLoading();
        try {
            getCompositeDisposable().add(
                    getDataManager().deleteFolders(getDataManager().getAccessToken(), batchId, buildFolderIdParams(itemId))
                            .subscribeOn(getSchedulerProvider().io())
                            .observeOn(getSchedulerProvider().ui())
                            .subscribe(deleteResponse -> onDeleteFolderSuccess(deleteResponse), throwable -> onDeleteFolderError(throwable))
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onDeleteFolderSuccess(BaseResponseModel deleteResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        getMvpView().onFoldersUpdated();
    }

    private void onDeleteFolderError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Shares the unhandled retry tag with the hide and unhide failure.
        onApiError((RetrofitException) throwable, null, "API_DELETE_FOLDER");
    }

    /**
     * Tutors get the tutor endpoint, and anyone else gets the batch endpoint with the selected
     * student id. Both send limit, the current offset and the sort type's API key.
     */
    private void loadResources(String tags, ResourcesAdapter.SortType sortType) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                (isTutor() ?
                        getDataManager().getTutorResources(getDataManager().getAccessToken(), batch.getBatchCode(), tags, limit, offset, sortType.getApiKeyValue(), searchText) :
                        // -1 means no student is selected
                        getDataManager().getBatchResources(getDataManager().getAccessToken(), batch.getBatchCode(), tags, limit, offset, sortType.getApiKeyValue(), searchText,
                                getDataManager().getSelectedStudentId() == -1 ? null : Integer.valueOf(getDataManager().getSelectedStudentId())))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(resourceResponse -> onResourcesLoaded(resourceResponse), throwable -> onResourcesLoadError(sortType, tags, throwable))
        );
    }

    private void onResourcesLoaded(ResourceItemModel resourceItemModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);

        // A short page ends paging. With limit 20, a page of 7 items clears hasMorePages and
        // leaves offset alone, while a full page of 20 sets the flag and moves offset from 0 to 20
        // for the next request.
        if (resourceItemModel.getResourceData().getResourceItems().size() < limit)
            hasMorePages = false;
        else {
            hasMorePages = true;
            offset += resourceItemModel.getResourceData().getResourceItems().size();
        }

        // The total count comes from the server and does not depend on how many pages have been
        // loaded.
        getMvpView().showResources(resourceItemModel.getResourceData().getResourceItems(), resourceItemModel.getResourceData().getTotalCount());
        getMvpView().hideLoading();
    }

    private void onResourcesLoadError(ResourcesAdapter.SortType sortType, String tags, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        setLoading(false);
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // The sort type is stored as a Serializable so that retryApiCall can cast it back and
        // replay the same query.
        bundle.putSerializable("param_sort_by", sortType);
        bundle.putString("param_tags", tags);
        onApiError((RetrofitException) throwable, bundle, "Get_Resources_API");
    }

    /**
     * Refreshes the folder held in folderId with the fixed "createdAt" argument, and this is also
     * the path taken by every "Get_Free_Resources_API" retry.
     */
    private void loadCurrentFolder() {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().getFolderContents(getDataManager().getAccessToken(), folderId, "createdAt")
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(freeResourceV2ApiModel -> onFreeResourcesRefreshed(freeResourceV2ApiModel), throwable -> onRefreshError(throwable))
        );
    }

    private void onFreeResourcesRefreshed(FreeResourceV2ApiModel freeResourceV2ApiModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);
        getMvpView().showFreeResources(freeResourceV2ApiModel);
        getMvpView().hideLoading();
    }

    private void onRefreshError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        setLoading(false);
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // retryApiCall ignores this bundle for this tag and reads the folderId field again.
        bundle.putSerializable("PARAM_PARENT_FOLDER_ID", folderId);
        onApiError((RetrofitException) throwable, bundle, "Get_Free_Resources_API");
    }


    /**
     * In folder mode the body from buildVideoIdsParams is sent; otherwise the batch code and the
     * id go directly to the batch endpoint.
     */
    @Override
    public void deleteVideo(int videoId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                (showingFolders ? getDataManager().deleteFolderVideos(getDataManager().getAccessToken(), buildVideoIdsParams(videoId)) :
                        getDataManager().deleteBatchVideo(getDataManager().getAccessToken(), batch.getBatchCode(), videoId))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(baseResponseModel -> onVideoDeleted(baseResponseModel), throwable -> onDeleteVideoError(videoId, throwable))
        );
    }

    private void onVideoDeleted(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // After the toast, the view is told about both the deletion and the change in data.
        getMvpView().showToast("Deleted Successfully !!");
        getMvpView().onResourceDeleted();
        getMvpView().onDataChanged();
    }

    private void onDeleteVideoError(int videoId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // Saving the id lets a retry call deleteVideo again with the same video, taking the branch
        // chosen by showingFolders at that time.
        bundle.putInt("param_video_id", videoId);
        onApiError((RetrofitException) throwable, bundle, "Delete_Resources_API");
    }


    @Override
    public void setVideoActive(int videoId, boolean active) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().updateVideoVisibility(getDataManager().getAccessToken(), batch.getBatchCode(), videoId, buildHiddenParams(active))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(baseResponseModel -> onVideoActiveChanged(active, baseResponseModel), throwable -> onVideoActiveError(videoId, active, throwable))
        );
    }

    private void onVideoActiveChanged(boolean active, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // The requested state is passed back so that the view can update without reloading.
        getMvpView().onVisibilityChanged(active);
    }

    private void onVideoActiveError(int videoId, boolean active, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_video_id", videoId);
        bundle.putBoolean("PARAM_ACTIVE_INACTIVE", active);
        onApiError((RetrofitException) throwable, bundle, "API_ACTIVE_INACTIVE");
    }


    /**
     * Wraps a single id in the array the folder video delete expects, so 7 becomes
     * {"videosIdColl":[7]}.
     */
    private JsonObject buildVideoIdsParams(int itemId) {
        JsonObject jsonObject = new JsonObject();

        JsonArray videoIdColl = new JsonArray();
        videoIdColl.add(itemId);
        jsonObject.add("videosIdColl", videoIdColl);
        return jsonObject;
    }

    // An active video is sent as not hidden
    private JsonObject buildHiddenParams(boolean active) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isHidden", active ? AppConstants.TriState.NO.getValue() : AppConstants.TriState.YES.getValue());
        return jsonObject;
    }


    @Override
    public void loadTags() {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                (showingFolders ?
                        getDataManager().getTags(getDataManager().getAccessToken(), AppConstants.TriState.YES.getValue(), null, null) :
                        getDataManager().getTags(getDataManager().getAccessToken(), AppConstants.TriState.YES.getValue(), batch.getBatchCode(), null))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(tagsListModel -> onTagsLoaded(tagsListModel), throwable -> onTagsError(throwable))
        );
    }

    private void onTagsLoaded(TagsListModel tagsListModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        getMvpView().showTags(tagsListModel.getTagsList().getList());
    }

    private void onTagsError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // There is no bundle because a retry calls loadTags with no arguments.
        onApiError((RetrofitException) throwable, null, "Get_Tags_API");
    }


    /**
     * Parses the timestamp with the pattern from the string resource, then builds "HH:MM:SS" from
     * the Calendar fields in the device's default zone. Each nonzero part goes through
     * DateUtils.padZero and each zero part becomes "00", so midnight yields "00:00:00".
     */
    @Override
    public String formatTime(String timeStamp) {
        Date date = DateUtils.parseDate(timeStamp, getMvpView().getBaseActivity().getString(R.string.time_format_date_chat));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String timeString = "";
        // HOUR_OF_DAY uses the 0–23 clock, so afternoon times are not folded to 12-hour values.
        if (calendar.get(Calendar.HOUR_OF_DAY) != 0)
            timeString += DateUtils.padZero(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))) + ":";
        else
            timeString += "00:";

        if (calendar.get(Calendar.MINUTE) != 0)
            timeString += DateUtils.padZero(String.valueOf(calendar.get(Calendar.MINUTE))) + ":";
        else
            timeString += "00:";

        if (calendar.get(Calendar.SECOND) != 0)
            timeString += DateUtils.padZero(String.valueOf(calendar.get(Calendar.SECOND)));
        else
            timeString += "00";

        if (timeString.equals("00"))
            timeString = "00:00";

        return timeString;
    }

    @Override
    public String joinNames(ArrayList<NameId> nameIds) {
        // Null and empty lists both give an empty string.
        if (nameIds == null || nameIds.size() == 0)
            return "";

        // Names are joined in list order with ", ", so Math then Physics gives "Math, Physics". If
        // the first name is empty, the builder is still empty and the next name is added without a
        // separator.
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < nameIds.size(); i++) {
            NameId nameIdTagObj = nameIds.get(i);

            if (tags.length() == 0) {
                tags.append(nameIdTagObj.getName());
            } else {
                tags.append(", ").append(nameIdTagObj.getName());
            }
        }

        return tags.toString();
    }

    @Override
    public boolean isCurrentTutor(int tutorId) {
        // Compares against the tutor id stored by the data manager.
        return tutorId == getDataManager().getTutorId();
    }


    @Override
    public BatchBaseModel getBatch() {
        return batch;
    }

    @Override
    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    @Override
    public boolean isShowingFolders() {
        return showingFolders;
    }

    @Override
    public void setShowingFolders(boolean showingFolders) {
        this.showingFolders = showingFolders;
    }

    @Override
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }


    /**
     * Builds {"folderIdColl":[folderId]} for the delete, hide and unhide calls, and returns null
     * only if building the object throws.
     */
    private JsonObject buildFolderIdParams(int folderId){
        try {
            JsonObject jsonObject = new JsonObject();
            JsonArray folderIdColl = new JsonArray();
            folderIdColl.add(folderId);
            jsonObject.add("folderIdColl", folderIdColl);
            return jsonObject;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Public but not part of the presenter interface, and it only records the flag.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    @Override
    public void fetchResources(String batchCode, String offset) {
        // A non-numeric offset throws NumberFormatException here, before any request starts.
        this.offset = Integer.parseInt(offset);
        setLoading(true);
        // The batch code is sent as the batch id, with folderId as the parent folder.
        loadFolderResources(batchCode, folderId);
    }

    @Override
    public void fetchTutorResources(String batchCode, String offset) {
        // Tutors follow exactly the same path as fetchResources.
        fetchResources(batchCode, offset);
    }

    @Override
    public void fetchBatchDetails() {
        setLoading(true);
        // The null batch id asks for free resources without a batch.
        loadFreeResources(null, folderId);
    }

    @Override
    public boolean isFreeResource() {
        return freeResource;
    }

    @Override
    public void setFreeResource(boolean freeResource) {
        this.freeResource = freeResource;
    }

    @Override
    public boolean hasCoownerAccess() {
        // A premium tutor always has access; any other tutor needs settings whose resource
        // management permission equals the TriState YES value.
        return isPremiumTutor() || (coownerSettings != null
                && coownerSettings.getResourceManagementPermission() == AppConstants.TriState.YES.getValue());
    }

    @Override
    public void reset() {
        // Only paging and loading state go back to the first page; batch, folder and search fields
        // are kept.
        this.offset = 0;
        this.limit = 20;
        this.hasMorePages = false;
        this.isLoading = false;
    }

    @Override
    public void retryApiCall(Bundle bundle, String tag) {
        // These cases match the tags passed to onApiError by the error handlers above. Any other
        // tag, such as "API_DELETE_FOLDER", matches no case and does nothing.
        switch (tag) {
            case "Get_Free_Resources_API": {
                loadCurrentFolder();
                break;
            }

            case "Get_Resources_API":{
                // The cast relies on onResourcesLoadError having stored a SortType under this key.
                loadResources(bundle.getString("param_tags"), (ResourcesAdapter.SortType) bundle.getSerializable("param_sort_by"));
                break;
            }

            case "Delete_Resources_API":{
                deleteVideo(bundle.getInt("param_video_id"));
                break;
            }

            case "Get_Tags_API":{
                loadTags();
                break;
            }

            case "API_ACTIVE_INACTIVE":{
                // If the key is missing, Bundle.getBoolean returns false, which retries the call
                // as an inactive request.
                setVideoActive(bundle.getInt("param_video_id"), bundle.getBoolean("PARAM_ACTIVE_INACTIVE"));
                break;
            }
        }
    }
}
