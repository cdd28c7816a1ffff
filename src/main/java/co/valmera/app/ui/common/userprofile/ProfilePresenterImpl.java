/*
 * Backs the profile screens by building each request through DataManager with the stored access
 * token. Each request runs on the io scheduler and reports back on the ui scheduler. Every
 * callback first checks that the view is still attached, because a response can arrive after the
 * screen has gone. Errors from the mutating calls pass through onFailed, which ends the spinner
 * and hands Retrofit failures to onApiError. All subscriptions go into the CompositeDisposable
 * supplied by injection.
 */
package co.valmera.app.ui.common.userprofile;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/** Loads a user's profile and runs the profile actions (picture, active state, delete). */
public class ProfilePresenterImpl<V extends ProfileView> extends BasePresenter<V> implements ProfilePresenter<V> {

    @Inject
    public ProfilePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public boolean isLoggedIn() {
        // The user counts as logged in only when the stored login mode equals the logged-in mode's
        // type value; any other mode returns false.
        return getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType();
    }

    @Override
    public void fetchProfile(int userId) {
        // The spinner starts before the request, and both the success path and the error path end
        // it.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getUserProfile(getDataManager().getAccessToken(), userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onProfileLoaded, throwable -> {
                    // On the error path the view is told the profile failed before the shared
                    // handler reports the error itself.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onProfileError();
                    onFailed(throwable);
                }));
    }

    private void onProfileLoaded(TabsResponseModel response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showTabs(response.getData());
    }

    @Override
    public void updateProfileImage(String url, int userId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        // A null url is sent as an empty string. Together with the isEmpty check below, both null
        // and "" end in onProfileImageRemoved.
        body.addProperty("imageUrl", url == null ? "" : url);
        getCompositeDisposable().add(getDataManager()
                .updateProfileImage(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The stored own-image url changes only when the edited user is the logged-in
                    // one. This happens before the attach check, so it is kept even if the screen
                    // closed in the meantime.
                    if (userId == getDataManager().getUserId()) getDataManager().setUserImageUrl(url);
                    if (!isViewAttached()) return;
                    if (TextUtils.isEmpty(url)) getMvpView().onProfileImageRemoved();
                    else getMvpView().onProfileImageUpdated(url);
                }, this::onFailed));
    }

    @Override
    public void changeStudentStatus(int studentId, int currentActive) {
        // Toggles the state. If currentActive equals YES, the request sends NO; any other value,
        // NO or the third state, sends YES. For example, currentActive YES gives active NO and the
        // toast "Student is inactive".
        int active = currentActive == AppConstants.TriState.YES.getValue()
                ? AppConstants.TriState.NO.getValue() : AppConstants.TriState.YES.getValue();
        JsonObject body = new JsonObject();
        body.addProperty("studentId", studentId);
        body.addProperty("isActive", active);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .changeStudentStatus(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast(active == AppConstants.TriState.YES.getValue() ? "Student is active" : "Student is inactive");
                    getMvpView().onActiveChanged(active);
                }, this::onFailed));
    }

    @Override
    public void deleteUser(int userId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteUser(getDataManager().getAccessToken(), userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("User removed");
                    getMvpView().closeScreen();
                }, this::onFailed));
    }

    @Override
    public boolean shouldHideFab() {
        // The button is hidden unless the user is a student or a premium tutor. A student gives
        // false (shown); a non-premium tutor or any other role gives true.
        return !(isStudent() || (isTutor() && isPremiumTutor()));
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Throwables that are not a RetrofitException reach onApiError as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
