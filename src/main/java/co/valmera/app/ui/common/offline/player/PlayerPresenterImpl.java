/*
 * Turns the player's progress and analytics calls into DataManager requests that carry the stored
 * access token. Each request runs on the io scheduler and joins the presenter's
 * CompositeDisposable. The picture-in-picture setting is read straight from DataManager.
 */
package co.valmera.app.ui.common.offline.player;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.jwplayer.SubscriberData;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Sends the player's progress and analytics in the background. Failures are not shown: playback
 * goes on, and the server keeps its last known limits.
 */
public class PlayerPresenterImpl<V extends PlayerContract> extends BasePresenter<V> implements PlayerPresenter<V> {

    @Inject
    public PlayerPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void updateProgress(String contentId, long usedDuration, int count, long lastSeek, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        // Negative values leave their field out of the body. For example, usedDuration -1, count
        // 1, lastSeek 5000 and type 1 send {"type":1,"count":1,"lastSeek":5000}.
        if (usedDuration >= 0) body.addProperty("usedDuration", usedDuration);
        if (count >= 0) body.addProperty("count", count);
        body.addProperty("lastSeek", lastSeek);
        // The success callback is empty and errors only print a stack trace; the request is not
        // retried.
        getCompositeDisposable().add(getDataManager().updateContentProgress(getDataManager().getAccessToken(), contentId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                }, Throwable::printStackTrace));
    }

    @Override
    public void sendSubscriberData(SubscriberData subscriberData) {
        // Uses the same fire-and-forget handling as updateProgress.
        getCompositeDisposable().add(getDataManager().sendSubscriberData(getDataManager().getAccessToken(), subscriberData)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                }, Throwable::printStackTrace));
    }

    @Override
    public boolean isPipEnabled() {
        return getDataManager().isPipEnabled();
    }
}
