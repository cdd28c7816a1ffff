/*
 * Answers the chat tab's two questions from shared app state. The session check reads
 * liveSessionId on the view's application, which LiveSessionActivity sets. The user name comes
 * from DataManager and reaches the view through setUserName.
 */
package co.valmera.app.ui.live.ui.message;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * The live chat tab's presenter: whether a live session is running, and who the user is.
 */
public class MessagePresenterImpl<V extends MessageView> extends BasePresenter<V> implements MessagePresenter<V> {

    @Inject
    public MessagePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public boolean isSessionValid() {
        // Returns false when no view is attached, when the view's application is not a
        // ValmeraApplication, or when liveSessionId is still -1, the value LiveSessionActivity
        // restores on destroy.
        return isViewAttached() && getMvpView().getBaseApplication() instanceof ValmeraApplication
                && ((ValmeraApplication) getMvpView().getBaseApplication()).liveSessionId != -1;
    }

    @Override
    public void loadUserDetails() {
        // Does nothing when no view is attached.
        if (isViewAttached()) getMvpView().setUserName(getDataManager().getUserName());
    }
}
