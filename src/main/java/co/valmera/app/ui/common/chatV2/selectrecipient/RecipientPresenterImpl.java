/*
 * Pages the recipients a conversation can go to, and the filter sections used to narrow them.
 * fetchRecipients posts a JSON body with the search text, the four filter id arrays, the limit and
 * the recipient offset. loadFilters fetches every section at once, and loadRecipients pages a
 * single batch or course section. Recipients and filters keep separate offsets and more-pages
 * flags. A single loading flag covers every request, so while one is in flight isLoading is true
 * for both. updateGroupMembers adds or removes the chosen users and then lets the view finish with
 * a result.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.RecipientsResponse;
import co.valmera.app.data.model.chatV2.filters.FiltersData;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Pages the users a chat, group or broadcast can go to (filtered by batches, courses, app
 * downloads and user types) and the filter sections themselves, PAGE_SIZE at a time.
 */
public class RecipientPresenterImpl<V extends SelectRecipientView> extends BasePresenter<V> implements RecipientPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Counts the non-null recipients received since the last refresh.
     */
    private int recipientsOffset = 0;
    /**
     * Counts the batches or courses received since the last refresh of loadRecipients.
     */
    private int filtersOffset = 0;
    /**
     * Shared by recipient, filter and member requests. It is cleared on every success path except
     * updateGroupMembers, and in onFailed.
     */
    private boolean loading = false;
    private boolean hasMoreRecipients = true;
    private boolean hasMoreFilters = true;

    @Inject
    public RecipientPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchRecipients(int conversationId, boolean refresh, String query, HashSet<Integer> batchIds,
                                HashSet<Integer> courseIds, HashSet<Integer> appDownloadIds, HashSet<Integer> userTypeIds) {
        fetchRecipients(conversationId, refresh, query, batchIds, courseIds, appDownloadIds, userTypeIds, false);
    }

    @Override
    public void fetchRecipients(int conversationId, boolean refresh, String query, HashSet<Integer> batchIds,
                                HashSet<Integer> courseIds, HashSet<Integer> appDownloadIds, HashSet<Integer> userTypeIds,
                                boolean clearSelections) {
        // Without refresh, the body carries the current offset, so changed filters need refresh
        // true to start from the first page.
        if (refresh) {
            recipientsOffset = 0;
            hasMoreRecipients = true;
        }
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", conversationId);
        // An empty query, or the literal text "null", leaves the query key out of the body.
        // Otherwise the query is trimmed before it is sent.
        if (!TextUtils.isEmpty(query) && !"null".equals(query)) body.addProperty("query", query.trim());
        // Each filter set becomes an array even when it is null, so all four keys are always
        // present.
        body.add("batchIds", toArray(batchIds));
        body.add("courseIds", toArray(courseIds));
        body.add("appDownloadIds", toArray(appDownloadIds));
        body.add("userTypes", toArray(userTypeIds));
        body.addProperty("limit", PAGE_SIZE);
        body.addProperty("offset", recipientsOffset);
        loading = true;
        // Only a refresh shows the full spinner. Later pages load without it, although hideLoading
        // runs on every response.
        if (refresh) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getChatRecipients(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onRecipientsLoaded(response, refresh, clearSelections), this::onFailed));
    }

    private void onRecipientsLoaded(RecipientsResponse response, boolean refresh, boolean clearSelections) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        RecipientsResponse.RecipientsData data = response.getData();
        ArrayList<ChatUser> users = new ArrayList<>();
        if (data != null && data.getUsers() != null) {
            for (ChatUser user : data.getUsers()) {
                if (user != null) users.add(user);
            }
        }
        recipientsOffset += users.size();
        // Same rule as the page size: 20 non-null users move the offset by 20 and keep paging on,
        // while 12 users end it. Null entries are dropped before counting.
        hasMoreRecipients = users.size() >= PAGE_SIZE;
        // -1 is passed for both counts when the response has no data.
        getMvpView().showRecipients(refresh, users, data != null ? data.getTotalCount() : -1,
                data != null ? data.getRecipientAllowed() : -1, clearSelections);
    }

    @Override
    public void loadFilters(boolean refresh, String type, String query) {
        // Sends 0 as both limit and offset and leaves filtersOffset and hasMoreFilters untouched.
        // The refresh flag only reaches the view.
        loading = true;
        getCompositeDisposable().add(getDataManager()
                .getChatFilters(getDataManager().getAccessToken(), type, query, 0, 0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(filtersData -> {
                    loading = false;
                    // A response without data is dropped silently.
                    if (!isViewAttached() || filtersData.getData() == null) return;
                    getMvpView().setFilters(refresh, filtersData);
                }, this::onFailed));
    }

    @Override
    public void loadRecipients(boolean refresh, String type, String query) {
        if (refresh) {
            filtersOffset = 0;
            hasMoreFilters = true;
        }
        loading = true;
        getCompositeDisposable().add(getDataManager()
                .getChatFilters(getDataManager().getAccessToken(), type, query, PAGE_SIZE, filtersOffset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(filtersData -> onFilterPageLoaded(filtersData, type, refresh), this::onFailed));
    }

    private void onFilterPageLoaded(FiltersData filtersData, String type, boolean refresh) {
        loading = false;
        if (!isViewAttached()) return;
        // Runs before the null-data check, so the progress indicator stops even when the page is
        // empty.
        getMvpView().hideProgress();
        if (filtersData.getData() == null) return;
        int count;
        // Type "1" counts the batches list, and any other type counts the courses list. For
        // example, type "2" with 20 courses moves filtersOffset by 20 and keeps hasMoreFilters
        // true. A missing list counts as 0 and ends paging.
        if ("1".equals(type)) {
            count = filtersData.getData().getBatchData() == null || filtersData.getData().getBatchData().getBatchesList() == null
                    ? 0 : filtersData.getData().getBatchData().getBatchesList().size();
        } else {
            count = filtersData.getData().getCourseData() == null || filtersData.getData().getCourseData().getCoursesList() == null
                    ? 0 : filtersData.getData().getCourseData().getCoursesList().size();
        }
        filtersOffset += count;
        hasMoreFilters = count >= PAGE_SIZE;
        getMvpView().onFiltersLoaded(refresh, filtersData);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean canLoadMore() {
        return hasMoreRecipients;
    }

    @Override
    public boolean hasMorePages() {
        return hasMoreFilters;
    }

    @Override
    public void updateGroupMembers(int conversationId, HashMap<Integer, ChatUser> users, int isAdd) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", conversationId);
        // The user ids are the map's keys. A null map sends an empty array.
        body.add("userIds", toArray(users != null ? users.keySet() : new HashSet<>()));
        body.addProperty("isAdd", isAdd);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateConversationMembers(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().finishWithResult();
                }, this::onFailed));
    }

    /**
     * Shared by all requests. It clears loading before the attach check, so a failed page can be
     * requested again.
     */
    private void onFailed(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }

    /**
     * A null collection yields an empty array rather than a missing key.
     */
    private static JsonArray toArray(java.util.Collection<Integer> ids) {
        JsonArray array = new JsonArray();
        if (ids != null) {
            for (Integer id : ids) array.add(id);
        }
        return array;
    }
}
