/*
 * Keeps a parent's children as a JSON array string in DataManager, which Gson reads and rewrites
 * whole, and calls the server for search and linking. searchStudents and linkStudent follow one
 * pattern: show loading, run on the io scheduler, return on ui, and stop if the view has detached.
 * Errors go through onError to onApiError under a per-call key. linkStudent only reports success;
 * storing the child is a separate addStudent call.
 */
package co.valmera.app.ui.parent.linkstudent;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * A parent finds a student by name or number, proves the link with the OTP sent to the student's
 * mobile, and the linked student joins the parent's stored children.
 */
public class SearchStudentPresenterImpl<V extends SearchStudentView> extends BasePresenter<V> implements SearchStudentPresenter<V> {

    @Inject
    public SearchStudentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public ArrayList<StudentBaseModel> getExistingStudents() {
        String json = getDataManager().getParentChildrenJson();
        // When nothing is stored yet the result is empty. The list returned is always a new
        // mutable one that the caller may add to.
        if (json == null || json.isEmpty()) return new ArrayList<>();
        ArrayList<StudentBaseModel> children = new Gson().fromJson(json, new TypeToken<ArrayList<StudentBaseModel>>() {
        }.getType());
        // Gson yields null for the JSON text null, hence this second fallback.
        return children == null ? new ArrayList<>() : children;
    }

    @Override
    public void searchStudents(String query) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().searchStudentsToLink(getDataManager().getAccessToken(), query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(students -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null result becomes an empty list, so the view never receives null.
                    getMvpView().showSearchResults(students != null ? students : new ArrayList<>());
                }, throwable -> onError(throwable, "API_SEARCH_STUDENTS")));
    }

    @Override
    public String requestOtp(String mobile) {
        // Makes no request; it only returns the cleaned number. A null input gives an empty
        // string.
        if (mobile == null) return "";
        // Keeps digits only, then the last ten. For example, "+1 555 010 2030" becomes 15550102030
        // and is trimmed to 5550102030; ten or fewer digits pass through unchanged.
        String digits = mobile.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    @Override
    public void linkStudent(int studentId, String otpToken) {
        // The body is built by hand with exactly the keys studentId and otpToken.
        JsonObject body = new JsonObject();
        body.addProperty("studentId", studentId);
        body.addProperty("otpToken", otpToken);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().linkStudent(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onLinkSuccess();
                }, throwable -> onError(throwable, "API_LINK_STUDENT")));
    }

    @Override
    public void addStudent(StudentBaseModel student) {
        ArrayList<StudentBaseModel> children = getExistingStudents();
        // Appends without a duplicate check, so adding the same student twice stores it twice.
        children.add(student);
        // Rewrites the whole stored array, which getExistingStudents and
        // StudentBatchDetailsPresenterImpl.hasChildren then read.
        getDataManager().setParentChildrenJson(new Gson().toJson(children));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Errors that are not Retrofit errors pass null. No retry bundle is given for these calls.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
