/*
 * Unpaid-fees presenter on FeeListPresenterBase. It maps the user's role to the id whose records
 * load and to the filters the screen offers, and it forwards fetches to the base loaders with
 * callbacks into UnpaidView.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import java.util.HashSet;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.tutor.feemanagement.FeeListPresenterBase;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class UnpaidPresenterImpl<V extends UnpaidView> extends FeeListPresenterBase<V> implements UnpaidPresenter<V> {

    @Inject
    public UnpaidPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    protected String listType() {
        return "unpaid";
    }

    @Override
    public int getCurrentPage() {
        // Tutors get the fee tutor id, which is another tutor's when acting as caretaker; everyone
        // else gets their own user id.
        return isTutor() ? getFeeTutorId() : getUserId();
    }

    @Override
    public void loadPage(int tutorId) {
        // Students and parents get no batch request at all, so showBatches never reaches them.
        if (isBatchListHidden()) return;
        loadBatches(tutorId, batches -> getMvpView().showBatches(batches));
    }

    @Override
    public void fetchTransactions(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        loadTransactions(startDate, endDate, tutorId, batchIds, transactions -> getMvpView().showTransactions(transactions));
    }

    @Override
    public void fetchSummary(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        loadSummary(getDataManager().getUnpaidSummary(getDataManager().getAccessToken(), params(startDate, endDate, tutorId, batchIds, false)),
                summary -> getMvpView().showSummary(summary));
    }

    @Override
    public boolean isBatchListHidden() {
        // Not simply the inverse of isBatchFilterDisabled: hiding depends on the student and
        // parent roles, disabling on the tutor role.
        return isStudent() || isParent();
    }

    @Override
    public boolean isBatchFilterDisabled() {
        return !isTutor();
    }

    @Override
    public boolean isSearchByNameEnabled() {
        // Only tutors can search the unpaid list by name.
        return isTutor();
    }
}
