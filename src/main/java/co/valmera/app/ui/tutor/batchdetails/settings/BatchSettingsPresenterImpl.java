/*
 * Turns the settings screen's actions into network calls and reports results to the view. Most
 * calls show loading, hide it on success and call one view method, and failures go through a
 * shared handler that does nothing once the view is detached. Permission toggles skip the loading
 * state and report success or failure for each permission. The ownership and duplicate checks read
 * only the stored account, with no network call.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A batch's settings: owner and faculty with their permissions, archive, delete.
 */
public class BatchSettingsPresenterImpl<V extends BatchSettingsView> extends BasePresenter<V> implements BatchSettingsPresenter<V> {

    @Inject
    public BatchSettingsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchBatchSettings(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchSettings(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without settings still hides loading but calls nothing else on
                    // the view.
                    if (response != null && response.getBatchSettings() != null)
                        getMvpView().onBatchSettingsFetched(response.getBatchSettings());
                }, throwable -> onError(throwable, "API_BATCH_SETTINGS")));
    }

    /**
     * The help videos come with the org details; they are fetched again only when none are stored.
     */
    @Override
    public void fetchHelpVideos() {
        if (getHelpVideos() == null || getHelpVideos().isEmpty()) fetchOrgDetails();
    }

    @Override
    public void updatePermission(String batchCode, BatchCoownerSettings.PERMISSIONS permission, boolean enabled) {
        JsonObject body = new JsonObject();
        // The body holds a single key, the permission's value string, set to the TriState YES or
        // NO value.
        body.addProperty(permission.getValue(), enabled ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue());
        getCompositeDisposable().add(getDataManager()
                .updateCoownerPermission(getDataManager().getAccessToken(), batchCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Neither path touches loading; both hand back the permission so the view can
                    // tell which setting the result concerns.
                    if (isViewAttached()) getMvpView().onPermissionUpdated(permission);
                }, throwable -> {
                    if (isViewAttached()) getMvpView().onPermissionUpdateFailed(permission);
                }));
    }

    @Override
    public void archiveBatch(String batchCode, int isArchive, int isForcefully) {
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.addProperty("isArchive", isArchive);
        body.addProperty("isForcefully", isForcefully);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .archiveBatch(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // With isForcefully YES, the view is told the new archive state before
                    // onArchiveResponse. With any other value only onArchiveResponse is called,
                    // and it carries the flag back.
                    if (isForcefully == AppConstants.TriState.YES.getValue())
                        getMvpView().onArchiveStatusChanged(isArchive);
                    getMvpView().onArchiveResponse(response.getData(), isForcefully);
                }, throwable -> onError(throwable, "API_ARCHIVE_BATCH")));
    }

    @Override
    public void deleteBatch(String batchCode) {
        // Success only signals the deletion; the response body is not read.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteBatch(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onBatchDeleted();
                }, throwable -> onError(throwable, "API_DELETE_BATCH")));
    }

    @Override
    public void removeFaculty(int batchId, int tutorId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .removeBatchFaculty(getDataManager().getAccessToken(), batchId, tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The server's message is shown when present; a null response or an empty
                    // message falls back to a fixed text.
                    getMvpView().onFacultyRemoved(response != null && !TextUtils.isEmpty(response.getMessage())
                            ? response.getMessage() : "Faculty removed");
                }, throwable -> onError(throwable, "API_REMOVE_FACULTY")));
    }

    /**
     * A throwable that is not a RetrofitException reaches onApiError as null.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public boolean isBatchOwner(int ownerId) {
        // Needs both a tutor login and a match with the stored tutor id; any other role is never
        // the owner.
        return isTutor() && ownerId == getDataManager().getTutorId();
    }

    @Override
    public boolean isProUser() {
        // Pro here is simply the inherited premium-tutor check.
        return isPremiumTutor();
    }

    @Override
    public boolean isDuplicateEnabled() {
        return isTutor();
    }

    /**
     * A faculty account creates no batches, so it is not offered duplication.
     */
    @Override
    public boolean shouldHideDuplicate() {
        // Example: a tutor login whose premium type is faculty has duplication enabled but hidden,
        // while a non-tutor is hidden whatever its type.
        return !isDuplicateEnabled() || "faculty".equals(getDataManager().getPremiumType());
    }

    @Override
    public boolean isHelpVideosEnabled() {
        // Help videos, like duplication, depend on the tutor login alone.
        return isTutor();
    }
}
