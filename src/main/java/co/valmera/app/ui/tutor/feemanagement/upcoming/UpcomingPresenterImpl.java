/*
 * Upcoming-fees presenter built on the shared fee-list base. It names its list type, maps the role
 * checks onto the tab's flags, and forwards each load to a base helper whose callback passes the
 * result to the view. Transaction pages go through the base pager. The summary comes from the
 * upcoming-summary endpoint, with parameters built by the base params helper.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import java.util.HashSet;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.tutor.feemanagement.FeeListPresenterBase;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class UpcomingPresenterImpl<V extends UpcomingView> extends FeeListPresenterBase<V> implements UpcomingPresenter<V> {

    @Inject
    public UpcomingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    protected String listType() {
        // Identifies this list to the shared base class.
        return "upcoming";
    }

    @Override
    public int getCurrentPage() {
        // A tutor gets the fee tutor id from the base; every other role gets its own user id.
        return isTutor() ? getFeeTutorId() : getUserId();
    }

    @Override
    public void loadFirstPage(int tutorId) {
        // Students and parents never see the batch filter, so no batch request is made for them.
        if (isOwnerMode() || isPaymentsDisabled()) return;
        loadBatches(tutorId, batches -> getMvpView().showBatches(batches));
    }

    @Override
    public void fetchTransactions(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        loadTransactions(startDate, endDate, tutorId, batchIds, transactions -> getMvpView().showTransactions(transactions));
    }

    @Override
    public void fetchSummary(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        loadSummary(getDataManager().getUpcomingSummary(getDataManager().getAccessToken(), params(startDate, endDate, tutorId, batchIds, false)),
                summary -> getMvpView().showSummary(summary));
    }

    @Override
    public void resetPagination() {
        resetPaging();
    }

    @Override
    public boolean isOwnerMode() {
        return isStudent();
    }

    @Override
    public boolean isPaymentsDisabled() {
        return isParent();
    }

    @Override
    public boolean isNameSearchEnabled() {
        return isTutor();
    }
}
