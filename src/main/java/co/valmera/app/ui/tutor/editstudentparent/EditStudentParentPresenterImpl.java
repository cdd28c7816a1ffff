package co.valmera.app.ui.tutor.editstudentparent;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentprofile.StudentParentModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/** Edits the name / mobile of a student or of a student's parent, and removes a parent. */
public class EditStudentParentPresenterImpl<V extends EditStudentParentView> extends BasePresenter<V> implements EditStudentParentPresenter<V> {

    private StudentParentModel user;
    private String batchCode;
    private String name;
    private String mobile;

    @Inject
    public EditStudentParentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setUser(StudentParentModel user) {
        this.user = user;
    }

    @Override
    public StudentParentModel getUser() {
        return user;
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void updateProfile() {
        if (user == null) return;
        if (TextUtils.isEmpty(name) || name.length() < 3) {
            getMvpView().showToast("Name should be at least 3 characters long");
            return;
        }
        if (mobile != null && mobile.length() != 12) {
            getMvpView().showToast("Mobile should be 10 digits");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        if (mobile != null) {
            body.addProperty("mobile", mobile.substring(2));
            body.addProperty("countryExt", mobile.substring(0, 2));
        }
        Observable<co.valmera.app.data.model.base.BaseResponseModel> request;
        if (user.getType() == AppConstants.UserRole.PARENT.getValue()) {
            body.addProperty("parentId", user.getParentId());
            body.addProperty("type", user.getType());
            request = getDataManager().updateParent(getDataManager().getAccessToken(), body);
        } else {
            body.addProperty("studentId", user.getStudentId() != 0 ? user.getStudentId() : user.getId());
            if (batchCode != null) body.addProperty("batchCode", batchCode);
            request = getDataManager().updateStudentDetails(getDataManager().getAccessToken(), body);
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    user.setName(name);
                    if (mobile != null) user.setMobile(mobile);
                    getMvpView().onProfileUpdated(name, mobile);
                }, throwable -> onError(throwable, "API_UPDATE_STUDENT_PARENT")));
    }

    @Override
    public void deleteParent(int studentId, int parentId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().removeParent(getDataManager().getAccessToken(), studentId, parentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onParentDeleted();
                }, throwable -> onError(throwable, "API_REMOVE_PARENT")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
