/*
 * Drives the test-marks screen by fetching batch test stats, a test link and pages of student
 * marks through DataManager. Each request runs on the io scheduler, delivers on the ui scheduler
 * and is added to the shared CompositeDisposable. Every success or error handler first checks that
 * the view is still attached before touching it. Student marks are paged twenty at a time, and
 * offset, canLoadMore and isLoading are kept here so the view can ask whether another page may be
 * requested. Failed calls pass onApiError a Bundle of their arguments and an API tag, and
 * retryApiCall reads the stats and marks tags back to repeat the request.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class EditMarksPresenter<V extends EditTestMarksView> extends BasePresenter<V> implements EditTestMarksPresenter<V> {

    /**
     * Cleared when a page shorter than the page size arrives, and set back to true by resetOffset.
     */
    private boolean canLoadMore = true;
    /**
     * Set just before a marks page request and cleared when the page arrives, so the view can
     * avoid starting overlapping page requests.
     */
    private boolean isLoading = false;
    private TestBaseModel testBaseModel;
    /**
     * Row offset of the next marks page: it advances by 20 after each full page and returns to 0
     * on resetOffset.
     */
    private int offset = 0;

    @Inject
    public EditMarksPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public String formatDate(String date) {
        // Parses the UTC string with the pattern from R.string.date_format_Z_gmt and reformats it
        // to month, day and 12-hour time. This needs an attached view, because the pattern string
        // is read from its activity.
        return DateUtils.formatUtcDate(date, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), "MMM dd, hh:mm aa");
    }

    @Override
    public String formatDateTime(String date){
        // Uses the same input and output patterns as formatDate, but goes through
        // DateUtils.formatUtcDateTime.
        return DateUtils.formatUtcDateTime(date, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), "MMM dd, hh:mm aa");
    }

    @Override
    public void loadTestStats(int batchTestId, String batchCode) {
        getMvpView().showLoading();

        // A current batch id of -1 is passed as null rather than as -1. The error callback keeps
        // the original arguments so that a retry can repeat the exact call.
        getCompositeDisposable().add(getDataManager()
                .getBatchTestStats(
                        getDataManager().getAccessToken(),
                        batchCode,
                        batchTestId,
                        getDataManager().getCurrentBatchId() == -1 ? null : getDataManager().getCurrentBatchId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(studentTestStatsModel -> onStatsLoaded(studentTestStatsModel),
                        throwable -> onStatsError(batchTestId, batchCode, throwable)));
    }

    private void onStatsLoaded(StudentTestStatsModelv2 studentTestStatsModel) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().hideLoading();
        // A response without a student stats object shows the empty state rather than an error.
        if (studentTestStatsModel.getStudentTestStats() != null) {
            getMvpView().setStudentTestStats(studentTestStatsModel.getStudentTestStats());
        } else {
            getMvpView().showNoStats();
        }
    }

    private void onStatsError(int batchTestId, String batchCode, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;
        getMvpView().hideLoading();

        RetrofitException retrofitException = (RetrofitException) throwable;
        // Error code 406 is handled like an empty response. Any other code goes to the shared API
        // error handling with the arguments needed to retry.
        if (retrofitException.getErrorCode() == 406) {
            getMvpView().showNoStats();
        } else {
            // These keys and the tag must match those read in retryApiCall, or a retry would call
            // loadTestStats with default values.
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_BATCH_TEST_ID", batchTestId);
            bundle.putString("PARAM_BATCH_CODE", batchCode);
            onApiError(retrofitException, bundle, "Get_Student_Test_Stats_API");
        }
    }

    @Override
    public TestBaseModel getTestBaseModel() {
        return testBaseModel;
    }

    @Override
    public void setTestBaseModel(TestBaseModel testBaseModel) {
        this.testBaseModel = testBaseModel;
    }

    @Override
    public void retryApiCall(Bundle extras, String apiTag) {
        // Each tag maps back to the loader that failed, reading the arguments its error handler
        // stored. For example, "GET_TEST_STATS_API" repeats loadStudentMarks with the saved clear
        // flag and test id.
        switch (apiTag) {
            case "Get_Student_Test_Stats_API":
                loadTestStats(extras.getInt("PARAM_BATCH_TEST_ID"), extras.getString("PARAM_BATCH_CODE"));
                break;
            case "GET_TEST_STATS_API":
                loadStudentMarks(extras.getBoolean("PARAM_STUDENT_CLEAR"), extras.getInt("PARAM_BATCH_TEST_ID"));
                break;
        }
    }

    @Override
    public void loadTestLink(TestBaseModel testBaseModel) {
        getMvpView().showLoading();
        // Both callbacks capture the test model, so the view gets it back along with the link and
        // the error bundle can carry it as a Parcelable.
        getCompositeDisposable().add(getDataManager()
                .getTestLink(getDataManager().getAccessToken(), testBaseModel.getBatchTestId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(testLinkModel -> onTestLinkLoaded(testBaseModel, testLinkModel),
                        throwable -> onTestLinkError(testBaseModel, throwable)));
    }

    private void onTestLinkLoaded(TestBaseModel testBaseModel, TestLinkModel testLinkModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onTestLinkReady(testLinkModel.getTestLink(), testBaseModel);
    }

    private void onTestLinkError(TestBaseModel testBaseModel, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putParcelable("param_batch_test", testBaseModel);
        onApiError((RetrofitException) throwable, bundle, "TEST_LINK_API");
    }


    @Override
    public void loadStudentMarks(boolean clear, int testId) {
        // A clearing load restarts paging from offset 0 and re-enables further loads before the
        // request is sent.
        if (clear)
            resetOffset();

        setLoading(true);
        getMvpView().showLoading();

        // 20 is the page size here, and it must match the size check and the offset step in
        // onBatchStatsLoaded.
        getCompositeDisposable().add(getDataManager()
                .getBatchStats(getDataManager().getAccessToken(), testId, 20, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(batchStatsModel -> onBatchStatsLoaded(clear, batchStatsModel),
                        throwable -> onBatchStatsError(testId, clear, throwable)));
    }

    private void onBatchStatsLoaded(boolean clear, BatchStatsModel batchStatsModel) throws Exception {
        if (!isViewAttached())
            return;

        setLoading(false);

        // a page shorter than the page size means there is nothing more to load
        if (batchStatsModel.getBatchStats().getStudents().size() < 20) {
            setCanLoadMore(false);
        } else {
            setCanLoadMore(true);
            // Example: the first page at offset 0 returns 20 students, so offset becomes 20 and
            // canLoadMore stays true. If the next page returns 7, canLoadMore turns false and
            // offset stays at 20.
            offset = offset + 20;
        }

        getMvpView().hideLoading();
        // The clear flag is passed through so the view knows whether to replace its rows or append
        // to them.
        getMvpView().onStudentMarksLoaded(batchStatsModel.getBatchStats(), clear);
    }

    private void onBatchStatsError(int testId, boolean clear, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_BATCH_TEST_ID", testId);
        bundle.putBoolean("PARAM_STUDENT_CLEAR", clear);
        // The error is reported with its retry bundle first, and only then is the loading
        // indicator hidden and the stats error shown.
        onApiError((RetrofitException) throwable, bundle, "GET_TEST_STATS_API");

        getMvpView().hideLoading();
        getMvpView().showStatsError();
    }


    @Override
    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Called by loadStudentMarks when clear is true, so a fresh listing always starts at the first
     * page.
     */
    public void resetOffset() {
        offset = 0;
        setCanLoadMore(true);
    }
}
