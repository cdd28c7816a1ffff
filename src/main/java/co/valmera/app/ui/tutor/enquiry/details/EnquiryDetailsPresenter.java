/*
 * Runs the enquiry details screen: it loads an enquiry's activities, changes its status, adds or
 * updates activities, deletes the enquiry, lists offline batches and enrols the enquirer as a
 * student, each through a DataManager call that carries the stored access token. Each request
 * shows the loader, runs on the io scheduler, delivers on the ui scheduler and is kept in the
 * shared CompositeDisposable. Each result handler first checks that the view is still attached.
 * Each error handler puts the request's arguments into a Bundle with a tag and passes both to
 * onApiError, and retryApiCall reads those same keys back to repeat the call. A caretaker tutor id
 * of -1 means none and is sent as null.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchBaseListModel;
import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ShareUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

// MVP Presenter pattern
public class EnquiryDetailsPresenter<V extends EnquiryDetailsMvpView> extends BasePresenter<V>
        implements EnquiryDetailsMvpPresenter<V> {

    /**
     * The injected dependencies are only handed to the base presenter, which exposes them through
     * the getters used below.
     */
    @Inject
    public EnquiryDetailsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Fetches the activity list for one enquiry; the loader shown here stays up until the success
     * or error handler hides it.
     */
    @Override
    public void loadEnquiryActivities(final int enquiryId, final int caretakerTutorId) {
        getMvpView().showLoading();//show loader
        // A caretaker tutor id of -1 becomes null, so no tutor is sent; any other value, including
        // 0, is passed unchanged.
        getCompositeDisposable().add(getDataManager().getEnquiryActivities(getDataManager().getAccessToken(), enquiryId, caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<EnquiryListActivityModel>() {
                    //when data return from api
                    @Override
                    public void accept(EnquiryListActivityModel response) throws Exception {
                        onActivitiesLoaded(response);
                    }
                }, new Consumer<Throwable>() {
                    //case of error
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onActivitiesLoadError(enquiryId, caretakerTutorId, throwable);
                    }
                }));
    }

    /**
     * If the view detached while the request ran, the result is dropped; otherwise the whole
     * response model goes to the view.
     */
    private void onActivitiesLoaded(EnquiryListActivityModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showEnquiryActivities(response);
    }

    private void onActivitiesLoadError(int enquiryId, int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // These key names must match the ones retryApiCall reads; -1 is stored unchanged, so a
        // retry maps it back to null again.
        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId);
        // The error is cast to RetrofitException and passed on with the arguments and the tag that
        // selects the retry branch.
        onApiError((RetrofitException) throwable, bundle, "Get_Enquiry_Activities_API");
    }

    /**
     * Sends the new status in a body from buildStatusBody; on success the view receives the same
     * status object that was requested.
     */
    @Override
    public void updateEnquiryStatus(final int enquiryId, final EnquiryStatus status, final int caretakerTutorId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateEnquiryStatus(getDataManager().getAccessToken(), enquiryId, buildStatusBody(status), caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel baseResponseModel) throws Exception {
                        onStatusUpdated(status, baseResponseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onStatusUpdateError(enquiryId, status, caretakerTutorId, throwable);
                    }
                }));
    }

    private void onStatusUpdated(EnquiryStatus status, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().onEnquiryStatusUpdated(status);
    }

    private void onStatusUpdateError(int enquiryId, EnquiryStatus status, int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        // The status is stored as a Parcelable so that retryApiCall can restore it with
        // getParcelable.
        bundle.putParcelable("param_enquiry_status", status);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId);
        onApiError((RetrofitException) throwable, bundle, "Update_Enquiry_Status_API");
    }

    /**
     * Produces a body of the form {"status": value}, where value comes from the enum's getValue().
     */
    private JsonObject buildStatusBody(EnquiryStatus status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status.getValue());
        return body;
    }

    /**
     * Changes one activity's status; on success the view is not told directly, and the activity
     * list is fetched again instead.
     */
    @Override
    public void updateActivity(final int enquiryId, final int activityId, final String activityStatus, final int caretakerTutorId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateEnquiryActivity(getDataManager().getAccessToken(), enquiryId, activityId, buildActivityStatusBody(activityStatus), caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel baseResponseModel) throws Exception {
                        onActivityUpdated(enquiryId, caretakerTutorId, baseResponseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onActivityUpdateError(enquiryId, activityId, activityStatus, caretakerTutorId, throwable);
                    }
                }));
    }

    private void onActivityUpdated(int enquiryId, int caretakerTutorId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Reloading shows the loader again right after it was hidden, and the refreshed list
        // reaches the view through showEnquiryActivities.
        loadEnquiryActivities(enquiryId, caretakerTutorId);
    }

    private void onActivityUpdateError(int enquiryId, int activityId, String activityStatus, int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putInt("param_activity_id", activityId);
        bundle.putString("param_activity_status", activityStatus);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId);
        onApiError((RetrofitException) throwable, bundle, "Update_Activity_API");
    }

    /**
     * Unlike buildStatusBody, the status here is a raw string and goes into the body unchanged.
     */
    private JsonObject buildActivityStatusBody(String activityStatus) {
        JsonObject body = new JsonObject();
        body.addProperty("status", activityStatus);
        return body;
    }

    /**
     * Deletes the enquiry; success leads to a toast, a view callback and the closing of the
     * screen, while an error keeps the screen open.
     */
    @Override
    public void deleteEnquiry(final int enquiryId, final int caretakerTutorId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().deleteEnquiry(getDataManager().getAccessToken(), enquiryId, caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel baseResponseModel) throws Exception {
                        onEnquiryDeleted(baseResponseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onDeleteEnquiryError(enquiryId, caretakerTutorId, throwable);
                    }
                }));
    }

    private void onEnquiryDeleted(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The toast and onEnquiryDeleted run before finishScreen asks the view to close the
        // screen.
        getMvpView().showToast("Enquiry Deleted successfully !!");
        getMvpView().onEnquiryDeleted();
        getMvpView().finishScreen();
    }

    private void onDeleteEnquiryError(int enquiryId, int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId);
        onApiError((RetrofitException) throwable, bundle, "Delete_Enquiry_API");
    }

    /**
     * Posts a new activity built from the EnquiryActivity; on success the list is reloaded and the
     * view is told.
     */
    @Override
    public void addActivity(final int enquiryId, final EnquiryActivity enquiryActivity, final int caretakerTutorId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().addEnquiryActivity(getDataManager().getAccessToken(), enquiryId, buildActivityBody(enquiryActivity), caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel baseResponseModel) throws Exception {
                        onActivityAdded(enquiryId, caretakerTutorId, baseResponseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onAddActivityError(enquiryId, enquiryActivity, caretakerTutorId, throwable);
                    }
                }));
    }

    private void onActivityAdded(int enquiryId, int caretakerTutorId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The reload starts first, so the loader is already showing again when the view's
        // onActivityAdded callback runs.
        loadEnquiryActivities(enquiryId, caretakerTutorId);
        getMvpView().onActivityAdded();
    }

    private void onAddActivityError(int enquiryId, EnquiryActivity enquiryActivity, int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        // The whole activity is stored as a Parcelable, so a retry rebuilds the body from the same
        // object.
        bundle.putParcelable("param_enquiry_activity", enquiryActivity);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId);
        onApiError((RetrofitException) throwable, bundle, "Add_Activity_API");
    }

    private JsonObject buildActivityBody(EnquiryActivity enquiryActivity) {
        JsonObject body = new JsonObject();
        body.addProperty("type", enquiryActivity.getType());
        // The "time" field is filled from the activity's end time; only type and time are sent.
        body.addProperty("time", enquiryActivity.getEndTime());
        return body;
    }

    /**
     * Checks whether a chosen day and time lie in the past: the year, month and day come from
     * calendar, the hour and minute from the arguments. Seconds and milliseconds stay as they were
     * when c was created, just before now, so choosing the current minute usually counts as before
     * now. For example, at 14:05 a choice of 14:04 today gives true and 14:06 gives false.
     */
    @Override
    public boolean isBeforeNow(Calendar calendar, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        Calendar now = Calendar.getInstance();

        return (c.getTime().before(now.getTime()));
    }

    /**
     * Converts the string from the caller's pattern to the fixed dd MMM yyyy display pattern; the
     * parsing itself is done in DateUtils.
     */
    @Override
    public String formatDate(String date, String format) {
        return DateUtils.convertDateFormat(date, format, "dd MMM yyyy");
    }

    @Override
    public String formatTime(String time, String format) {
        // Same conversion as formatDate, but to a 12-hour clock with an AM/PM marker.
        return DateUtils.convertDateFormat(time, format, "hh:mm a");
    }

    @Override
    public String formatDisplayDate(Calendar calendar) {
        // The pattern comes from a string resource through the view's context, so this needs an
        // attached view.
        return DateUtils.formatDate(calendar.getTime(), getMvpView().getContext().getString(R.string.valmera_date_format));
    }

    /**
     * Loads offline batches that the user may manage students in, filtered by tutor only when the
     * user is not the tutor that resolveTutorId returns.
     */
    @Override
    public void loadBatches() {
        // get the list of batches
        boolean isTutorSame = getUserId() == resolveTutorId();
        // For example, a tutor whose user id and tutor id are both 7 sends null, so no filter is
        // applied; a non-tutor with user id 7 gets -1 from resolveTutorId, which does not match,
        // so 7 is sent.
        int tutorIdOrNull = isTutorSame ? -1 : getUserId();

        getMvpView().showLoading();
        // The permission value and the offline batch type narrow the list on the request itself.
        getCompositeDisposable().add(getDataManager().getBatchList(getDataManager().getAccessToken(),
                AppConstants.StaffPermission.CAN_MANAGE_STUDENTS.getValue(),
                ShareUtils.BatchType.OFFLINE.getValue(),
                tutorIdOrNull == -1 ? null : tutorIdOrNull)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BatchBaseListModel>() {
                    @Override
                    public void accept(BatchBaseListModel batchBaseListModel) throws Exception {
                        onBatchesLoaded(batchBaseListModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBatchesLoadError(throwable);
                    }
                }));
    }

    private void onBatchesLoaded(BatchBaseListModel batchBaseListModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Only the data list inside the response is passed to the view, not the wrapper model.
        getMvpView().showBatches(batchBaseListModel.getData());
    }

    private void onBatchesLoadError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // No arguments are stored, because the retry branch for this tag calls loadBatches with
        // none.
        onApiError((RetrofitException) throwable, null, "BATCH_LIST_API");
    }

    /**
     * Enrols the enquirer as a student in the chosen batches; an invalid mobile number is caught
     * here, before any network call.
     */
    @Override
    public void addStudent(String name, String phoneNo, ArrayList<BatchBaseModel> activeBatches, final int enquiryId) {
        getMvpView().showLoading();
        final JsonObject body = buildStudentBody(name, phoneNo, activeBatches, enquiryId);
        // buildStudentBody returns null only when the mobile number fails normalisation, so the
        // loader is hidden and the view shows a mobile error without calling the API.
        if (body == null) {
            getMvpView().hideLoading();
            getMvpView().showInvalidMobileError();
            return;
        }
        getCompositeDisposable().add(getDataManager().addStudent(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel baseResponseModel) throws Exception {
                        onStudentAdded(baseResponseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onAddStudentError(name, phoneNo, enquiryId, activeBatches, throwable);
                    }
                }));
    }

    private void onStudentAdded(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().onStudentAdded();
    }

    private void onAddStudentError(String name, String phoneNo, int enquiryId, ArrayList activeBatches, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle args = new Bundle();
        args.putString("PARAM_NAME", name);
        args.putString("PARAM_MOBILE", phoneNo);
        args.putInt("param_enquiry_id", enquiryId);
        // The raw, unnormalised phone number is stored, so a retry runs normalisation again from
        // the start.
        args.putParcelableArrayList("PARAM_BATCHES", activeBatches);

        onApiError((RetrofitException) throwable, args, "API_ADD_STUDENT");
    }

    /**
     * Collects each batch's code into batchCodeColl and adds the enquiry id and name before
     * checking the mobile number; an empty batch list gives an empty array.
     */
    private JsonObject buildStudentBody(String name, String phoneNo, ArrayList<BatchBaseModel> activeBatches, int enquiryId) {
        final JsonObject body = new JsonObject();
        JsonArray batchCodes = new JsonArray();
        for (BatchBaseModel batch : activeBatches) {
            batchCodes.add(batch.getBatchCode());
        }
        body.addProperty("enquiryId", enquiryId);
        body.add("batchCodeColl", batchCodes);
        body.addProperty("name", name);
        //auto correct mobile no. to be prefixed with 91
        final String mno = normalizeMobile(phoneNo);
        //return null if number is invalid
        if (mno == null) {
            return null;
        }
        body.addProperty("mobile", mno);
        return body;
    }

    /**
     * Turns user input into a 12-character number or returns null. For example, "98765-43210"
     * loses its dash to become "9876543210", which has 10 characters and so becomes
     * "919876543210"; that passes the final check if the DateUtils step leaves its length at 12.
     */
    private String normalizeMobile(String originalMobile) {
        String mobile = originalMobile.replaceAll(" ", "");
        mobile = mobile.replaceAll("-", "");
        mobile = mobile.trim();
        // Fewer than 10 characters after stripping is rejected at once; longer input keeps
        // whatever prefix it already has.
        if (mobile.length() < 10) {
            return null;
        }
        // Only input of exactly 10 characters gets the 91 prefix added; 11 characters or more are
        // left as typed.
        mobile = mobile.length() == 10 ? "91" + mobile : mobile;

        // A further normalisation is applied using the country code taken from the view's context,
        // so this also needs an attached view.
        mobile = DateUtils.normalizeMobileNumber(
                mobile,
                DateUtils.getCountryCode(getMvpView().getContext()));
        // Whatever the earlier steps produced, only a result of exactly 12 characters is accepted.
        if (mobile.length() != 12) {
            return null;
        }
        return mobile;
    }

    /**
     * Returns the stored tutor id when the user's role is TUTOR, and -1 for any other role;
     * loadBatches compares this value with the user id.
     */
    @Override
    public int resolveTutorId() {
        // get the tutor id
        final int roleId = getDataManager().getUserType();
        final boolean isTutor = roleId == AppConstants.UserRole.TUTOR.getValue();
        return isTutor ? getDataManager().getTutorId() : -1;
    }

    /**
     * Repeats a failed request from the tag and Bundle that its error handler built; each case
     * reads back the same keys, with the same types, that the matching handler stored.
     */
    @Override
    public void retryApiCall(Bundle bundle, String API_TAG) {
        switch (API_TAG) {
            // handle enquiry details API cases
            case "Get_Enquiry_Activities_API":
                loadEnquiryActivities(bundle.getInt("param_enquiry_id"),
                        bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID"));
                break;

            case "Update_Enquiry_Status_API":
                updateEnquiryStatus(bundle.getInt("param_enquiry_id"),
                                   bundle.getParcelable("param_enquiry_status"),
                        bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID"));
                break;

            case "Update_Activity_API":
                updateActivity(bundle.getInt("param_enquiry_id"),
                        bundle.getInt("param_activity_id"),
                        bundle.getString("param_activity_status"),
                        bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID"));
                break;

            case "Delete_Enquiry_API":
                deleteEnquiry(bundle.getInt("param_enquiry_id"),
                              bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID"));
                break;

            case "Add_Activity_API":
                addActivity(bundle.getInt("param_enquiry_id"),
                            bundle.getParcelable("param_enquiry_activity"),
                            bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID"));
                break;
            //Handle specific batch data Fetching retry calls
            case "BATCH_LIST_API":
                loadBatches();
                break;
            // Add Student Case
            case "API_ADD_STUDENT":
                addStudent(bundle.getString("PARAM_NAME"),
                        bundle.getString("PARAM_MOBILE"),
                        bundle.getParcelableArrayList("PARAM_BATCHES"),
                        bundle.getInt("param_enquiry_id"));
                break;
            // An unknown tag is ignored and nothing is retried.
            default:
                break;
        }
    }
}
