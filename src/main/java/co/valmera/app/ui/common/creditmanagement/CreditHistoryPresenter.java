/*
 * Fetches the user's credit history page by page and hands each page and the total to the view.
 * loadHistory requests `limit` entries starting at `offset` on the io scheduler and delivers the
 * result on the ui scheduler. A full page advances the offset and keeps hasMore true, while a
 * short page sets hasMore false. The loading flag is set here but cleared by the view once it
 * shows a page, and the view checks both flags before asking for the next page.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.credit.CreditsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class CreditHistoryPresenter<V extends CreditManagementView> extends BasePresenter<V>
        implements CreditHistoryMvpPresenter<V> {

    //offset for credit request
    private int offset = 0;
    //limit of credits items to return per request
    private int limit = 20;
    //checks if more items exists in server
    private boolean hasMore = true;
    //checks if async task is loading
    private boolean loading = false;

    @Inject
    public CreditHistoryPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadHistory() {
        // Without a connection nothing is requested and the loading flag is left as it was; only a
        // message is shown.
        if (getMvpView().isNetworkConnected()) {
            getMvpView().showLoading();
            setLoading(true);

            getCompositeDisposable().add(getDataManager()
                    .getCreditsHistory(getDataManager().getAccessToken(), limit, offset)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(this::onHistoryLoaded, this::onHistoryError));
        } else {
            getMvpView().showSnackbarFromRes(R.string.no_internet_error);
        }
    }

    private void onHistoryLoaded(CreditsModel creditsModel) throws Exception {
        // Responses that arrive after the view has detached are dropped.
        if (!isViewAttached()) {
            return;
        }

        // With a limit of 20, a page of 20 moves the offset from 0 to 20 for the next request,
        // while a page of 7 marks the end and leaves the offset unchanged. A final page of exactly
        // 20 still sets hasMore, so one more request follows and returns a short or empty page.
        if (creditsModel.getCredit().getCreditsHistory().size() < limit) {
            setHasMore(false);
        } else {
            setHasMore(true);
            offset += limit;
        }

        getMvpView().hideLoading();
        getMvpView().showCreditHistory(creditsModel.getCredit().getTotalCredits(), creditsModel.getCredit().getCreditsHistory());
    }

    private void onHistoryError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // The error goes to the base handler with the tag that retryApiCall matches. Since a
        // failed request never advances the offset, a retry asks for the same page.
        onApiError((RetrofitException) throwable, null, "API_CREDIT_HISTORY");
    }


    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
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
    public String formatDate(String date) {
        // Converts the date from the pattern in date_format_Z_gmt to the one in
        // date_format_month_full, both read from the attached activity's resources.
        return DateUtils.convertDateFormat(date,
                getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt),
                getMvpView().getBaseActivity().getString(R.string.date_format_month_full));
    }

    @Override
    public void retryApiCall(Bundle bundle, String tag) {
        // Only this tag triggers a reload; any other tag is ignored.
        if (tag.equals("API_CREDIT_HISTORY")) {
            loadHistory();
        }
    }
}
