/*
 * Pages the store's courses by offset and limit, keeping offset, loading and end-of-list state
 * between calls so the view can ask for the next page while scrolling. Each fetch merges the
 * screen filters, sheet picks, search text and sort into one query map. It runs on the io
 * scheduler and hands the page to the view on the ui scheduler. A reset drops the request in
 * flight and restarts at offset zero.
 */
package co.valmera.app.ui.common.videostore.courseListing;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/** Pages the store's courses of a tab, PAGE_SIZE at a time, with its subcategories and filters. */
public class CourseListingPresenterImpl<V extends CourseListingView> extends BasePresenter<V> implements CourseListingPresenter<V> {

    /**
     * Sent as limit; a page with fewer courses than this ends the list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Courses received since the last reset, used as the next page's offset.
     */
    private int offset = 0;
    private boolean loading = false;
    private boolean hasMore = true;
    private int tabCategoryId = -1;
    private final ArrayList<String> selectedCategoryIds = new ArrayList<>();
    /**
     * Kept so that a reset can remove it from the composite disposable, which also disposes it.
     */
    private Disposable pageRequest;

    @Inject
    public CourseListingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                      CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCourses(boolean reset, String query, HashMap<String, String> filterParams,
                             HashMap<String, String> selectedFilters, String sortBy) {
        if (reset) {
            // Disposing the old request stops a slow earlier page from landing after the reset.
            if (pageRequest != null) getCompositeDisposable().remove(pageRequest);
            offset = 0;
            hasMore = true;
        }
        HashMap<String, String> params = new HashMap<>();
        if (filterParams != null) params.putAll(filterParams);
        // Added after the screen filters, so a key present in both maps keeps the selectedFilters
        // value.
        if (selectedFilters != null) params.putAll(selectedFilters);
        // Empty text and the literal text "null" are skipped; any other text is trimmed.
        if (!TextUtils.isEmpty(query) && !"null".equals(query)) params.put("query", query.trim());
        if (!TextUtils.isEmpty(sortBy)) params.put("sortBy", sortBy);
        params.put("limit", String.valueOf(PAGE_SIZE));
        // Written last, so any limit or offset in the filter maps is overridden by the paging
        // state.
        params.put("offset", String.valueOf(offset));
        loading = true;
        getMvpView().showLoading();
        pageRequest = getDataManager()
                .getStoreCourses(getDataManager().getAccessToken(), params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onCoursesLoaded(response, reset), this::onFailed);
        getCompositeDisposable().add(pageRequest);
    }

    private void onCoursesLoaded(CourseListModel response, boolean reset) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // A missing list or courses array counts as zero courses, which ends paging.
        int count = response.getCourseList() == null || response.getCourseList().getCourses() == null
                ? 0 : response.getCourseList().getCourses().size();
        offset += count;
        // Example: offset 40 and a page of 20 give offset 60, with more to load; a page of 7 gives
        // offset 47 and no more.
        hasMore = count >= PAGE_SIZE;
        // Paging state is updated even when the view is not called.
        if (response.getCourseList() != null) getMvpView().showCourses(reset, response);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMoreCourses() {
        return hasMore;
    }

    @Override
    public void setTabCategoryId(int tabCategoryId) {
        // The subcategory and filter requests run in parallel, so their results can arrive in
        // either order.
        this.tabCategoryId = tabCategoryId;
        getCompositeDisposable().add(getDataManager()
                .getStoreSubCategories(getDataManager().getAccessToken(), tabCategoryId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) getMvpView().showSubCategories(response.getData());
                }, this::onFailed));
        getCompositeDisposable().add(getDataManager()
                .getStoreFilters(getDataManager().getAccessToken(), tabCategoryId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) getMvpView().showGenericFilters(response);
                }, this::onFailed));
    }

    @Override
    public void setSelectedCategoryIds(ArrayList<String> categoryIds) {
        selectedCategoryIds.clear();
        if (categoryIds != null) selectedCategoryIds.addAll(categoryIds);
    }

    private void onFailed(Throwable throwable) {
        // Cleared before the attached check, so a detached view does not leave isLoading true.
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
