/*
 * Drives the offline videos screen through OfflineHelper. loadContents reads every record on the
 * io scheduler and delivers the list on the ui scheduler. Opening a video stamps its record, and
 * removing one deletes the record before asking the view to refresh. The view must be attached
 * when loadContents starts, because showLoading runs unchecked; only the later callbacks test
 * isViewAttached.
 */
package co.valmera.app.ui.common.offline.download;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.db.offlinePlayer.OfflineContent;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.offline.manager.OfflineHelper;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The videos kept on this device for offline viewing, read from the device's offline records off
 * the main thread, most recently opened first.
 */
public class OfflineDownloadPresenterImpl<V extends OfflineDownloadView> extends BasePresenter<V> implements OfflineDownloadPresenter<V> {

    private final OfflineHelper offlineHelper;

    @Inject
    public OfflineDownloadPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable,
                                        OfflineHelper offlineHelper) {
        super(dataManager, schedulerProvider, compositeDisposable);
        this.offlineHelper = offlineHelper;
    }

    @Override
    public void loadContents() {
        getMvpView().showLoading();
        // The subscription joins the presenter's CompositeDisposable, so it is disposed along with
        // the presenter's other work.
        getCompositeDisposable().add(Observable.fromCallable(offlineHelper::getContents)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(contents -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showContents(contents);
                }, throwable -> {
                    // A failed read still clears the spinner and shows an empty list, so the
                    // screen does not stay in loading.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showContents(new ArrayList<>());
                }));
    }

    @Override
    public void onContentOpened(OfflineContent content) {
        offlineHelper.markOpened(content.getId());
    }

    @Override
    public void removeContent(String contentId) {
        offlineHelper.removeContent(contentId);
        if (isViewAttached()) getMvpView().refreshContents();
    }
}
