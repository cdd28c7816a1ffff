/*
 * Runs the delete and edit actions for one announcement, for either a batch announcement or an
 * online-course announcement, and derives display strings from attachment URLs and posting
 * details. Each network call shows the view's loading state, subscribes on the io scheduler,
 * delivers on the ui scheduler and is added to the shared composite disposable. On success a
 * handler tells the view the item changed, hides loading and records the action. On failure a
 * handler hides loading, shows a toast and packs the call's arguments into a Bundle under an API
 * name that retryApiCall maps back to the same call. Every handler returns early when no view is
 * attached.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import javax.inject.Inject;

public class AnnouncementPresenterImpl<V extends AnnouncementView> extends BasePresenter<V> implements AnnouncementPresenter<V> {

    /**
     * The collaborators are injected and handed to the base presenter, which exposes them through
     * getDataManager, getSchedulerProvider and getCompositeDisposable.
     */
    @Inject
    public AnnouncementPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Returns the text after the last slash, so "a/b/notes.pdf" gives "notes.pdf". With no slash,
     * lastIndexOf is -1, the start becomes 0 and the whole string comes back.
     */
    @Override
    public String getFileName(String attachmentUrl) {
        return attachmentUrl.substring(attachmentUrl.lastIndexOf("/") + 1);
    }

    /**
     * Keeps the dot and counts only the last one, so "a/b/notes.tar.gz" gives ".gz".
     */
    @Override
    public String getFileExtension(String attachmentUrl) {
        return attachmentUrl.substring(attachmentUrl.lastIndexOf("."));
    }

    @Override
    public String getBlurredUrl(String attachUrl) {
        // Insert the blur transformation right after the "upload/" segment of the URL
        String blurTransformation = "w_300,h_300,e_blur:500/";
        // The 7 added below is the length of "upload/", so the offset points just past that
        // segment; an index of 20 gives an offset of 27.
        int index = attachUrl.indexOf("upload/");
        return DateUtils.applyUrlTransformation(attachUrl, blurTransformation, index + 7);
    }

    /**
     * Delegates to the view, so a view must be attached.
     */
    @Override
    public String getBatchCode() {
        return getMvpView().getBatchCode();
    }

    /**
     * The access token is read when the call is made. Because the subscription is added to the
     * composite disposable, disposing it stops a pending result from reaching either handler.
     */
    @Override
    public void deleteAnnouncement(String batchCode, int id) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteAnnouncement(getDataManager().getAccessToken(), batchCode, id)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onDeleteSuccess(baseResponseModel),
                        throwable -> onDeleteError(batchCode, id, throwable)));
    }

    /**
     * Calls onAnnouncementDeleted before hideLoading. The activity's version of that method
     * finishes the screen, so the later view calls run on a finishing activity.
     */
    private void onDeleteSuccess(BaseResponseModel baseResponseModel) throws Exception {
        // The response can arrive after the view has detached, and in that case nothing on the
        // view is touched.
        if (!isViewAttached())
            return;
        getMvpView().onAnnouncementDeleted();
        getMvpView().hideLoading();
        getMvpView().trackDeleteSuccess();
    }

    /**
     * The two Bundle keys and "Delete_API" must match the lookups in retryApiCall. A missing
     * string key reads back as null and a missing int key as 0.
     */
    private void onDeleteError(String batchCode, int id, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().hideLoading();
        getMvpView().showToast("Error deleting announcement !!\nTry again");
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putInt("param_announcement_id", id);
        // handleError gets the Bundle and the API name, which is the same pair retryApiCall takes
        // to repeat this call.
        handleError((RetrofitException) throwable, bundle, "Delete_API");
    }

    /**
     * Same flow as deleteAnnouncement, but keyed by course id and reported under
     * "Course_Delete_API".
     */
    @Override
    public void deleteCourseAnnouncement(int courseId, int announcementId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteCourseAnnouncement(getDataManager().getAccessToken(), courseId, announcementId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onCourseDeleteSuccess(baseResponseModel),
                        throwable -> onCourseDeleteError(courseId, announcementId, throwable)));
    }

    private void onCourseDeleteSuccess(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().onAnnouncementDeleted();
        getMvpView().hideLoading();
        getMvpView().trackDeleteSuccess();
    }

    /**
     * The course key is upper case "PARAM_COURSE_ID" while the announcement key is lower case, and
     * retryApiCall reads both with exactly this spelling.
     */
    private void onCourseDeleteError(int courseId, int announcementId, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().showToast("Error deleting announcement !!\nTry again");
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putInt("param_announcement_id", announcementId);
        handleError((RetrofitException) throwable, bundle, "Course_Delete_API");
    }

    /**
     * The new text goes into a JSON body and is also captured by both handlers. Success passes it
     * to the view, and failure stores it so a retry resends the same text.
     */
    @Override
    public void editAnnouncement(String batchCode, int id, String newDescription) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateAnnouncement(getDataManager().getAccessToken(), batchCode, id, buildDescriptionBody(newDescription))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onEditSuccess(newDescription, baseResponseModel),
                        throwable -> onEditError(batchCode, id, newDescription, throwable)));
    }

    private void onEditSuccess(String newDescription, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().onAnnouncementEdited(newDescription);
        getMvpView().hideLoading();
        getMvpView().trackEditSuccess();
    }

    private void onEditError(String batchCode, int id, String newDescription, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().showToast("Error editing announcement !!\nTry again");
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putInt("param_announcement_id", id);
        bundle.putString("param_description", newDescription);
        handleError((RetrofitException) throwable, bundle, "Edit_API");
    }

    /**
     * Course version of editAnnouncement; its retry name is "Course_Edit_API".
     */
    @Override
    public void editCourseAnnouncement(int courseId, int id, String newDescription) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCourseAnnouncement(getDataManager().getAccessToken(), courseId, id, buildDescriptionBody(newDescription))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onCourseEditSuccess(newDescription, baseResponseModel),
                        throwable -> onCourseEditError(courseId, id, newDescription, throwable)));
    }

    private void onCourseEditSuccess(String newDescription, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().onAnnouncementEdited(newDescription);
        getMvpView().hideLoading();
        getMvpView().trackEditSuccess();
    }

    private void onCourseEditError(int courseId, int id, String newDescription, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().showToast("Error editing announcement !!\nTry again");
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putInt("param_announcement_id", id);
        bundle.putString("param_description", newDescription);
        handleError((RetrofitException) throwable, bundle, "Course_Edit_API");
    }

    /**
     * Builds a body with a single property, so the text "Hi" gives {"description":"Hi"}.
     */
    private JsonObject buildDescriptionBody(String description) {
        JsonObject object = new JsonObject();
        object.addProperty("description", description);
        return object;
    }

    /**
     * Reparses the server time from the GMT pattern into the chat pattern, with both patterns read
     * from the activity's string resources. A tutorName of "Sam" gives "by Sam at " followed by
     * the formatted date, and an attached view is required.
     */
    @Override
    public String formatDetails(String time, String tutorName) {
        StringBuilder builder = new StringBuilder("by " + tutorName + " at ");
        String date = DateUtils.formatDate(time, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), getMvpView().getBaseActivity().getString(R.string.chat_date_format));
        builder.append(date);
        return builder.toString();
    }

    /**
     * True only when the given owner id equals the tutor id held by the data manager.
     */
    @Override
    public boolean isBatchOwner(int batchOwnerId) {
        return batchOwnerId == getDataManager().getTutorId();
    }

    /**
     * Dispatches on the name stored by an error handler and rereads its arguments with the same
     * keys; an unknown name does nothing. Each branch runs the whole call again, including showing
     * the loading state.
     */
    @Override
    public void retryApiCall(Bundle bundle, String apiName) {
        if (apiName.equals("Delete_API")) {
            deleteAnnouncement(bundle.getString("param_batch_code"), bundle.getInt("param_announcement_id"));
        } else if (apiName.equals("Edit_API")) {
            editAnnouncement(bundle.getString("param_batch_code"),
                    bundle.getInt("param_announcement_id"),
                    bundle.getString("param_description"));
        } else if (apiName.equals("Course_Delete_API")) {
            deleteCourseAnnouncement(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("param_announcement_id"));
        } else if (apiName.equals("Course_Edit_API")) {
            editCourseAnnouncement(bundle.getInt("PARAM_COURSE_ID"),
                    bundle.getInt("param_announcement_id"),
                    bundle.getString("param_description"));
        }
    }
}
