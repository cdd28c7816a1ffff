/*
 * Loads an enquiry's history one server page at a time and hands each page to the view to append.
 * fetchEnquiryHistory reads and advances the fields currentPage, lastPage, hasMore and loading,
 * and the screen reads them back through the getters before asking for another page. Each request
 * runs on the io scheduler, answers on the ui scheduler and is added to the injected
 * CompositeDisposable.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.text.TextUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/** Pages an enquiry's history (messages, status changes, assignments). */
public class EnquiryHistoryPresenterImpl<V extends EnquiryHistoryView> extends BasePresenter<V> implements EnquiryHistoryPresenter<V> {

    private int currentPage = 1;
    private int lastPage = 0;
    private boolean loading = false;
    private boolean hasMore = true;

    @Inject
    public EnquiryHistoryPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchEnquiryHistory(int enquiryId, int page) {
        // Once a page reports that it is the last, or a response comes back empty, every later
        // call returns here without a request; nothing in this class sets hasMore back to true.
        if (!hasMore) return;
        // Example: page -1 while currentPage is 3 requests page 3.
        int requested = page == -1 ? currentPage : page;
        loading = true;
        getMvpView().showLoading();
        int selected = getDataManager().getEnquiryTutorId();
        // A tutor id is sent only when another tutor is being viewed as: a stored value of 0 or
        // less, or one equal to the logged-in tutor's id, gives null.
        Integer tutorId = selected <= 0 || selected == getDataManager().getTutorId() ? null : selected;
        getCompositeDisposable().add(getDataManager().getEnquiryHistory(getDataManager().getAccessToken(), enquiryId, requested, tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attachment check, so the flag does not stay set after the
                    // view has gone.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response == null || response.getData() == null) {
                        hasMore = false;
                        return;
                    }
                    lastPage = response.getData().getLastPage();
                    // Example: lastPage 3 with requested 2 gives hasMore true and currentPage 3;
                    // requested 3 gives hasMore false and currentPage 4.
                    hasMore = requested < lastPage;
                    currentPage = requested + 1;
                    getMvpView().onHistoryFetched(response.getData().getHistory() == null ? new ArrayList<>() : response.getData().getHistory());
                }, throwable -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_ENQUIRY_HISTORY");
                }));
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getLastPage() {
        return lastPage;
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

    @Override
    public String formatDate(String date) {
        if (TextUtils.isEmpty(date)) return "";
        return DateUtils.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a");
    }
}
