/*
 * Paid-fees presenter built on FeeListPresenterBase. Each fetch first resolves whose records to
 * load, then passes the request to the base class's loaders with a callback that pushes the result
 * to PaidView. Paging state lives in the base class and is exposed through resetPagination and
 * hasMoreItems.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import java.util.HashSet;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.tutor.feemanagement.FeeListPresenterBase;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class PaidPresenterImpl<V extends PaidView> extends FeeListPresenterBase<V> implements PaidPresenter<V> {

    @Inject
    public PaidPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    protected String listType() {
        // List kind reported to FeeListPresenterBase; UnpaidPresenterImpl reports "unpaid"
        // instead.
        return "paid";
    }

    /** A tutor's own id stands for the fee tutor it acts for. */
    private int forUser(int userId) {
        // For a tutor the passed id is ignored: with fee tutor 42, forUser(7) gives 42. Students
        // and parents keep the id they pass.
        return isTutor() ? getFeeTutorId() : userId;
    }

    @Override
    public void fetchBatches(int userId) {
        // Only tutors get a batch filter, so showBatches is never called for other users.
        if (!isTutor()) return;
        loadBatches(forUser(userId), batches -> getMvpView().showBatches(batches));
    }

    @Override
    public void fetchPaidSummary(String startDate, String endDate, int userId, HashSet<Integer> batchIds) {
        loadSummary(getDataManager().getPaidSummary(getDataManager().getAccessToken(), params(startDate, endDate, forUser(userId), batchIds, false)),
                summary -> getMvpView().showSummary(summary));
    }

    @Override
    public void fetchTransactions(String startDate, String endDate, int userId, HashSet<Integer> batchIds) {
        loadTransactions(startDate, endDate, forUser(userId), batchIds, transactions -> getMvpView().showTransactions(transactions));
    }

    @Override
    public void resetPagination() {
        resetPaging();
    }

    @Override
    public boolean hasMoreItems() {
        return hasMorePages();
    }
}
