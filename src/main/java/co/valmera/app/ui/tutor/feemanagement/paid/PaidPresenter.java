/*
 * Contract for the paid-fees tab's presenter: it loads the batch filter, the paid summary and
 * pages of paid transactions for a date range and batch set, and reports paging state so the
 * screen knows when to ask for more.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import java.util.HashSet;

import co.valmera.app.ui.base.MvpPresenter;
import permissions.runtime.PermissionType;

/** userId: the fee tutor (tutor screens) or the student / parent whose payments are shown. */
public interface PaidPresenter<V extends PaidView> extends MvpPresenter<V> {

    void fetchBatches(int userId);

    void fetchPaidSummary(String startDate, String endDate, int userId, HashSet<Integer> batchIds);

    void fetchTransactions(String startDate, String endDate, int userId, HashSet<Integer> batchIds);

    void setSearchQuery(String query);

    void resetPagination();

    boolean isLoading();

    boolean hasMoreItems();

    /**
     * Turns permission name strings into PermissionType values by handing them to
     * getPermissionEnums.
     */
    default PermissionType[] getPermissions(String... permissions) {
        return getPermissionEnums(permissions);
    }
}
