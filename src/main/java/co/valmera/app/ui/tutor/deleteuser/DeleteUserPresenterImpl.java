package co.valmera.app.ui.tutor.deleteuser;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Pages the org's registered users (20 at a time) and deletes one on request (premium tutor). */
public class DeleteUserPresenterImpl<V extends DeleteUserView> extends BasePresenter<V> implements DeleteUserPresenter<V> {

    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    private Disposable fetchDisposable;

    @Inject
    public DeleteUserPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchUsers(String query, boolean isRefresh) {
        if (isRefresh) {
            if (fetchDisposable != null) getCompositeDisposable().remove(fetchDisposable);
            offset = 0;
            hasMore = true;
            getMvpView().showLoading();
        }
        loading = true;
        fetchDisposable = getDataManager().getRegisteredUsers(getDataManager().getAccessToken(), query, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    ArrayList<UserBaseModel> users = response == null || response.getData() == null || response.getData().getUsers() == null
                            ? new ArrayList<>() : response.getData().getUsers();
                    hasMore = users.size() == PAGE_SIZE;
                    offset += users.size();
                    getMvpView().onUsersLoaded(users, response == null || response.getData() == null ? 0 : response.getData().getTotalCount(), isRefresh);
                }, throwable -> {
                    loading = false;
                    onError(throwable, "API_REGISTERED_USERS");
                });
        getCompositeDisposable().add(fetchDisposable);
    }

    @Override
    public void deleteUser(UserBaseModel user) {
        // Only a premium tutor may remove users.
        if (!isTutor() || !isPremiumTutor()) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().deleteUser(getDataManager().getAccessToken(), user.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    offset = Math.max(0, offset - 1);
                    getMvpView().onUserDeleted(user);
                }, throwable -> onError(throwable, "API_DELETE_USER")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public boolean hasMoreUsers() {
        return hasMore;
    }

    @Override
    public boolean isLoadingUsers() {
        return loading;
    }
}
