/*
 * Keeps a batch's tests for its screen in two lists, the unsearched list and the current search
 * results, each paged PAGE_SIZE at a time with its own has-more flag. fetchTests and searchTests
 * replace their list with a first page. loadMoreTests appends the next page to whichever list the
 * query selects, allowing one load at a time. Lists reach the view as rows grouped by date type,
 * with a title above each non-empty section. startTest fetches a test's link, and the role checks
 * defer to the base class.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.BatchTestsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A batch's tests, 20 a page, grouped under Ongoing / Upcoming / Past; searched by name.
 */
public class BatchDetailsTestsPresenterImpl<V extends BatchDetailsTestsView> extends BasePresenter<V> implements BatchDetailsTestsPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Unsearched tests: replaced by fetchTests, extended by loadMoreTests when the query is empty.
     */
    private final ArrayList<TestBaseModel> tests = new ArrayList<>();
    /**
     * Current search results: cleared by resetSearch and replaced by searchTests, but kept when a
     * search fails, so the view is sent the previous results again.
     */
    private final ArrayList<TestBaseModel> searchResults = new ArrayList<>();
    private boolean hasMore = true;
    private boolean hasMoreResults = true;
    /**
     * Shared by both lists, so one page load at most is in flight across them.
     */
    private boolean loadingMore = false;

    @Inject
    public BatchDetailsTestsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * A student id is sent only for a parent whose selected id is not -1; in every other case null
     * is sent.
     */
    private Integer studentId() {
        return isParent() && getDataManager().getSelectedStudentId() != -1 ? getDataManager().getSelectedStudentId() : null;
    }

    @Override
    public void fetchTests(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchTests(getDataManager().getAccessToken(), batchCode, PAGE_SIZE, 0, null, studentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    tests.clear();
                    if (response != null && response.getTests() != null) tests.addAll(response.getTests());
                    // A first page of exactly 20 allows further loads; a page of 7 sets hasMore
                    // false.
                    hasMore = tests.size() == PAGE_SIZE;
                    // A null response still shows the empty list, with createTest -1 and no
                    // scoreboard or footer.
                    getMvpView().showTestList(toRows(tests), response == null ? -1 : response.getCreateTest(),
                            response == null ? null : response.getScoreboardSummary(), response == null ? null : response.getFooterCard());
                }, throwable -> onError(throwable, "API_BATCH_TESTS")));
    }

    @Override
    public void searchTests(String batchCode, String query) {
        getMvpView().setRefreshing(true);
        getCompositeDisposable().add(getDataManager()
                .getBatchTests(getDataManager().getAccessToken(), batchCode, PAGE_SIZE, 0, query, studentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().setRefreshing(false);
                    searchResults.clear();
                    if (response != null && response.getTests() != null) searchResults.addAll(response.getTests());
                    hasMoreResults = searchResults.size() == PAGE_SIZE;
                    getMvpView().updateTests(query, true, toRows(searchResults));
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().setRefreshing(false);
                    getMvpView().updateTests(query, false, toRows(searchResults));
                }));
    }

    @Override
    public void loadMoreTests(String batchCode, String query, Callable<Boolean> queryChanged) {
        // A null or empty query pages the unsearched list; any other query pages the search
        // results.
        boolean searching = query != null && !query.isEmpty();
        ArrayList<TestBaseModel> target = searching ? searchResults : tests;
        // Returns early while a load is running or the chosen list has no more pages, so repeated
        // scroll events cannot stack requests.
        if (loadingMore || !(searching ? hasMoreResults : hasMore)) return;
        loadingMore = true;
        getMvpView().setRefreshing(true);
        // The offset is the chosen list's current size: with 40 tests held, the request starts at
        // 40.
        getCompositeDisposable().add(getDataManager()
                .getBatchTests(getDataManager().getAccessToken(), batchCode, PAGE_SIZE, target.size(), searching ? query : null, studentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attach check so a detached view cannot leave later loads
                    // blocked.
                    loadingMore = false;
                    if (!isViewAttached()) return;
                    getMvpView().setRefreshing(false);
                    // If the query changed meanwhile, the page is dropped so it cannot mix into
                    // another query's results; the spinner is still stopped.
                    if (queryChanged != null && Boolean.TRUE.equals(queryChanged.call())) return;
                    // A missing page counts as empty, which clears the chosen list's has-more
                    // flag.
                    ArrayList<TestBaseModel> page = response == null || response.getTests() == null ? new ArrayList<>() : response.getTests();
                    target.addAll(page);
                    if (searching) hasMoreResults = page.size() == PAGE_SIZE;
                    else hasMore = page.size() == PAGE_SIZE;
                    getMvpView().updateTests(searching ? query : null, true, toRows(target));
                }, throwable -> {
                    // On failure the list and its flag stay as they were, so the same offset is
                    // requested on the next call.
                    loadingMore = false;
                    if (!isViewAttached()) return;
                    getMvpView().setRefreshing(false);
                }));
    }

    @Override
    public void resetSearch() {
        searchResults.clear();
        hasMoreResults = true;
    }

    @Override
    public List<BatchDetailsUiModel> getTests() {
        return toRows(tests);
    }

    /**
     * Sections appear in the order Ongoing, Upcoming, Past. For example, two upcoming tests and
     * one past test give an Upcoming title, two items, a Past title and one item, with no Ongoing
     * title.
     */
    private static List<BatchDetailsUiModel> toRows(List<TestBaseModel> list) {
        ArrayList<BatchDetailsUiModel> rows = new ArrayList<>();
        addSection(rows, list, TestBaseModel.TestDateType.OnGoing, "Ongoing");
        addSection(rows, list, TestBaseModel.TestDateType.Upcoming, "Upcoming");
        addSection(rows, list, TestBaseModel.TestDateType.Past, "Past");
        return rows;
    }

    private static void addSection(List<BatchDetailsUiModel> rows, List<TestBaseModel> list, TestBaseModel.TestDateType type, String title) {
        boolean titled = false;
        for (TestBaseModel test : list) {
            // The int from getTestDateType is compared with the enum's ordinal, so it must follow
            // the order in which OnGoing, Upcoming and Past are declared.
            if (test.getTestDateType() != type.ordinal()) continue;
            if (!titled) {
                rows.add(new TestTitleUiModel(title));
                titled = true;
            }
            rows.add(new TestItemUiModel(test));
        }
    }

    @Override
    public void startTest(TestBaseModel test) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getTestLink(getDataManager().getAccessToken(), test.getBatchTestId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without a link only hides the spinner; nothing is opened.
                    if (response != null && response.getTestLink() != null) getMvpView().openTestLink(response.getTestLink(), test);
                }, throwable -> onError(throwable, "TEST_LINK_API")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public boolean canAssignTests() {
        return isTutor();
    }

    @Override
    public boolean isBatchOwner(int ownerId) {
        // Owner only when the user is a tutor and the stored tutor id equals ownerId.
        return isTutor() && ownerId == getDataManager().getTutorId();
    }
}
