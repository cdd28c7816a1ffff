/*
 * Pages a notification tab from the server with offset-based requests of PAGE_SIZE items. The
 * paging state lives in offset, loading, hasMore and lastType, which fetches and replies update. A
 * refresh resets offset and hasMore. Each successful page advances offset by the number of items
 * returned and leaves hasMore true only when a full page came back. markAllAsRead refreshes the
 * last tab, while markAsRead ignores its outcome. Every request runs on io, delivers on ui and is
 * held in the CompositeDisposable.
 */
package co.valmera.app.ui.common.notifications.recieve;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/** Pages the notification panel's tabs, PAGE_SIZE at a time, and marks notifications read. */
public class NotificationPresenterImpl<V extends NotificationView> extends BasePresenter<V> implements NotificationPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Number of items already loaded for lastType, used as the next request's offset.
     */
    private int offset = 0;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * The tab sent to the server, always lower-cased, and reused whenever a call passes a null
     * type.
     */
    private String lastType = "received";

    @Inject
    public NotificationPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchNotifications(boolean refresh, String type) {
        // A null type keeps the previous tab. For example, "SENT" is stored and sent as "sent".
        if (type != null) lastType = type.toLowerCase();
        if (refresh) {
            offset = 0;
            hasMore = true;
        }
        // Computed before the reply arrives. The view is told to replace its list on a refresh or
        // on any fetch from offset 0, such as a retry after the first page failed.
        boolean initialFetch = refresh || offset == 0;
        // This method does not check loading itself, so overlapping calls both run. Both reply
        // paths clear the flag.
        loading = true;
        getCompositeDisposable().add(getDataManager()
                .getNotifications(getDataManager().getAccessToken(), lastType, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onNotificationsLoaded(response, initialFetch), this::onNotificationsFailed));
    }

    private void onNotificationsLoaded(NotificationResponseModel response, boolean initialFetch) {
        // Cleared before the attach check, so a detached view cannot leave paging stuck in
        // loading.
        loading = false;
        if (!isViewAttached()) return;
        NotificationResponseModel.NotificationResponse data = response.getData();
        // A null data or list counts as 0 items, and this runs only with an attached view. For
        // example, offset 20 and a 7-item reply give offset 27 with hasMore false. A reply of
        // exactly 20 items keeps hasMore true, so the next request may return 0 items and then
        // stop.
        int count = data == null || data.getNotificationResponseList() == null ? 0 : data.getNotificationResponseList().size();
        offset += count;
        hasMore = count >= PAGE_SIZE;
        getMvpView().onNotificationsFetched(initialFetch, data);
    }

    private void onNotificationsFailed(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;
        // Only a failed first page is reported to the view. A failed later page leaves the loaded
        // items and the offset as they were, so the next fetch asks for the same offset.
        if (offset == 0) getMvpView().onListUpdated();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }

    @Override
    public void markAsRead(Integer notificationId) {
        // A null id makes no request.
        if (notificationId == null) return;
        getCompositeDisposable().add(getDataManager()
                .markNotificationRead(getDataManager().getAccessToken(), notificationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> { }, throwable -> { }));
    }

    @Override
    public void markAllAsRead() {
        getCompositeDisposable().add(getDataManager()
                .markAllNotificationsRead(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Refetches the current tab from offset 0, so the read states shown come from
                    // the server.
                    if (isViewAttached()) fetchNotifications(true, lastType);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    /** Help videos show when the org has any. */
    @Override
    public boolean isHelpVideoEnabled() {
        // True only for a non-null, non-empty help video list.
        return getHelpVideos() != null && !getHelpVideos().isEmpty();
    }

    @Override
    public int getDeeplinkSource() {
        // Returns -1 when no current user model is stored; otherwise it returns that user's type.
        return getCurrentUserModel() != null ? getCurrentUserModel().getType() : -1;
    }
}
