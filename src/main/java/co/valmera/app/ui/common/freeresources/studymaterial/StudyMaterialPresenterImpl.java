/*
 * Keeps the paging state of one folder listing and turns view actions into DataManager requests.
 * loadData asks for PAGE_SIZE files starting at offset, and onDataLoaded moves offset and hasMore
 * on from what arrived; resetPagination starts over. The add, delete and link calls go through
 * run, which shows loading, calls back on the UI thread and ends by asking the view to reload.
 * Every failure goes to onError, which clears the loading flag and passes the error on with an api
 * key that retryApiCall checks.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.freeresources.TagsListModel;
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
 * Study material of the org (free mode) or of one batch: a folder's sub-folders and files, paged
 * PAGE_SIZE files at a time, with tag filter, search and sort; adding files and the batch's
 * external link; deleting files and folders.
 */
public class StudyMaterialPresenterImpl<V extends StudyMaterialView> extends BasePresenter<V> implements StudyMaterialPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * -1 until setBatchId is called; it is sent only when isBatch is true.
     */
    private int batchId = -1;
    private boolean isBatch;
    private int folderId;
    /**
     * Number of files already received for the current folder; the next page starts here.
     */
    private int offset = 0;
    /**
     * Set false once a page comes back short or empty, after which loadData does nothing until
     * resetPagination.
     */
    private boolean hasMore = true;
    /**
     * True from loadData until its response or error arrives; isLoading exposes it so a caller can
     * avoid a second request while one is in flight.
     */
    private boolean loading = false;

    @Inject
    public StudyMaterialPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    @Override
    public void setIsBatch(boolean isBatch) {
        this.isBatch = isBatch;
    }

    @Override
    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    @Override
    public boolean hasBatchAccess() {
        // A batch's material is run by its tutors; the org's free material by tutors who are not
        // faculty-only accounts.
        return isBatch ? isTutor() : isTutor() && !isFaculty();
    }

    @Override
    public boolean isOwner(int ownerId) {
        return isTutor() && ownerId == getDataManager().getTutorId();
    }

    @Override
    public boolean shouldUseFreeListener() {
        return isGuest();
    }

    @Override
    public int getTotalFreeMaterialCount() {
        return getDataManager().getTotalStudyMaterial();
    }

    @Override
    public void loadData(String tags, String searchQuery, String sortOrder) {
        // Only hasMore guards this call; checking isLoading is left to the caller.
        if (!hasMore) return;
        loading = true;
        getMvpView().showLoading();
        // In free mode the batch argument is null instead of batchId, so the request is not tied
        // to any batch.
        getCompositeDisposable().add(getDataManager().getStudyMaterial(getDataManager().getAccessToken(), folderId,
                isBatch ? batchId : null, tags, searchQuery, sortOrder, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onDataLoaded, throwable -> onError(throwable, "API_STUDY_MATERIAL")));
    }

    private void onDataLoaded(MultilevelFolderResponse response) {
        // Cleared before the attach check, so the flag is right even if the screen has gone.
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        MultilevelFolderResponse.MultilevelFolder folder = response.getData();
        // A response without data ends paging and leaves the view's list as it is.
        if (folder == null) {
            hasMore = false;
            return;
        }
        // Only files count toward paging; sub-folders in the same response do not. Example: 20
        // files keep hasMore true and move offset from 0 to 20; a later page of 7 moves it to 27
        // and ends paging.
        int files = folder.getAttachments() == null ? 0 : folder.getAttachments().size();
        hasMore = files >= PAGE_SIZE;
        offset += files;
        getMvpView().onFolderLoaded(folder);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public void resetPagination() {
        offset = 0;
        hasMore = true;
    }

    @Override
    public void requestFilter(String batchCode) {
        getMvpView().showLoading();
        // The batch code narrows the tags only on a batch screen with a non-empty code; otherwise
        // null is sent.
        getCompositeDisposable().add(getDataManager().getTags(getDataManager().getAccessToken(), AppConstants.TriState.YES.getValue(),
                isBatch && batchCode != null && !batchCode.isEmpty() ? batchCode : null, null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onTagsLoaded, throwable -> onError(throwable, "API_STUDY_MATERIAL_TAGS")));
    }

    private void onTagsLoaded(TagsListModel tagsListModel) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // A missing tag list leaves the view untouched after the loader is hidden.
        if (tagsListModel.getTagsList() != null && tagsListModel.getTagsList().getList() != null)
            getMvpView().onTagsSelected(tagsListModel.getTagsList().getList());
    }

    @Override
    public void saveAttachments(ArrayList<Attachment> attachments) {
        // Each attachment becomes an object with fileName, format and url. They are added to the
        // current folderId, and to batchId only for a batch.
        JsonArray array = new JsonArray();
        for (Attachment attachment : attachments) {
            JsonObject item = new JsonObject();
            item.addProperty("fileName", attachment.getFileName());
            item.addProperty("format", attachment.getFormat());
            item.addProperty("url", attachment.getUrl());
            array.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("folderId", folderId);
        if (isBatch) body.addProperty("batchId", batchId);
        body.add("attachments", array);
        run(getDataManager().addFolderAttachments(getDataManager().getAccessToken(), body), "API_ADD_STUDY_MATERIAL",
                response -> getMvpView().reloadOnEvent());
    }

    @Override
    public void saveExternalLink(String batchCode, String url, boolean isUpdate) {
        JsonObject body = new JsonObject();
        body.addProperty("batchStudyMaterialUrl", url);
        // The same endpoint adds, changes and removes the link. An empty url gives the removal
        // message whatever isUpdate is. After success the view gets onReloadRequested, not
        // reloadOnEvent.
        run(getDataManager().clearStudyMaterialUrl(getDataManager().getAccessToken(), batchCode, body), "API_STUDY_MATERIAL_LINK",
                response -> {
                    getMvpView().showToast(url.isEmpty() ? "Link removed" : isUpdate ? "Link updated" : "Link added");
                    getMvpView().onReloadRequested();
                });
    }

    @Override
    public void deleteAttachment(Attachment attachment) {
        // Deletes one file from the folder currently shown, sent as a one-item id array.
        JsonArray ids = new JsonArray();
        ids.add(attachment.getId());
        JsonObject body = new JsonObject();
        body.addProperty("folderId", folderId);
        body.add("attachmentIdColl", ids);
        run(getDataManager().deleteFolderAttachments(getDataManager().getAccessToken(), body), "API_DELETE_STUDY_MATERIAL",
                response -> getMvpView().reloadOnEvent());
    }

    @Override
    public void deleteFolder(int folderId) {
        // The parameter hides the field, so the folder deleted is the one passed in, while the
        // batch id still comes from this presenter's state.
        JsonArray ids = new JsonArray();
        ids.add(folderId);
        JsonObject body = new JsonObject();
        body.add("folderIdColl", ids);
        run(getDataManager().deleteFolders(getDataManager().getAccessToken(), isBatch ? String.valueOf(batchId) : null, body),
                "API_DELETE_STUDY_FOLDER", response -> getMvpView().reloadOnEvent());
    }

    @Override
    public PermissionType[] getMissingPermissions(String... permissions) {
        return getPermissionEnums(permissions);
    }

    /**
     * Success callback for run, given the parsed response.
     */
    private interface OnDone {
        void accept(BaseResponseModel response);
    }

    /**
     * Shared by the add, delete and link calls. It never touches offset or hasMore, and the
     * callback runs only while a view is attached.
     */
    private void run(Observable<BaseResponseModel> request, String apiKey, OnDone onDone) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onDone.accept(response);
                }, throwable -> onError(throwable, apiKey)));
    }

    private void onError(Throwable throwable, String apiKey) {
        // Clears loading on every failure, including calls that are not page loads, so a failed
        // page can be requested again.
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showHelp();
        // Errors that are not Retrofit errors are passed on as null, with the same api key.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // Only a failed list load is retried, by having the view fetch again from the first page;
        // other keys are ignored.
        if ("API_STUDY_MATERIAL".equals(apiKey)) getMvpView().fetchStudyMaterial(true);
    }
}
