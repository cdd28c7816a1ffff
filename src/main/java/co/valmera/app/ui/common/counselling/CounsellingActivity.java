/*
 * Shows a heading and a paged list of counselling videos fetched through an injected presenter,
 * which calls back into showCounselling. onCreate binds the views, injects and attaches the
 * presenter, then builds the toolbar, adapter and listeners before the first load. The first load
 * and pull-to-refresh empty the adapter and reset the presenter's paging. Scrolling the outer
 * scroll view to its exact bottom requests the next page if the presenter is idle and reports more
 * items. The presenter is detached in onDestroy.
 */
package co.valmera.app.ui.common.counselling;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class CounsellingActivity extends BaseActivity implements CounsellingView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_videos)
    RecyclerView rv_videos;
    @BindView(R.id.tv_heading)
    TextView tv_heading;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;

    /**
     * Set in injectDependencies; onDestroy checks for null in case it was never injected.
     */
    @Inject
    CounsellingPresenter<CounsellingView> presenter;
    /**
     * Created with an empty list in setupViews; each fetched page is appended to it by
     * showCounselling.
     */
    private CounsellingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselling);
        // Must come before setupViews and loadVideos, which read the bound views and call the
        // presenter.
        injectDependencies();

        setupViews();
        loadVideos(true);
    }

    private void injectDependencies() {
        // Binding must follow setContentView so the views exist; the returned unbinder is handed
        // to the base class.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViews() {
        setupToolbar();
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer view scrolls. For that reason load-more watches the scroll view rather than
        // the RecyclerView.
        ViewCompat.setNestedScrollingEnabled(rv_videos, false);

        adapter = new CounsellingAdapter(new ArrayList<>(), this);
        rv_videos.setLayoutManager(new LinearLayoutManager(this));
        rv_videos.setAdapter(adapter);

        // Fires on every scroll change in the view tree, so checkLoadMore runs often and relies on
        // isLoading to avoid duplicate requests.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> checkLoadMore());
        swipe_refresh_layout.setOnRefreshListener(() -> onRefresh());
    }


    // Loads the next page once the list is scrolled to its bottom.
    private void checkLoadMore() {
        View view = nestedScrollView.findViewById(R.id.rv_videos);
        // diff is the gap between the list's bottom and the visible bottom edge. With a list
        // bottom of 2400, a height of 800 and scrollY 1600 it is 0 and a page loads; at scrollY
        // 1590 it is 10 and nothing happens.
        int diff = view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
        if (diff == 0) {
            if (presenter.isLoading()) {
                return;
            }
            if (presenter.hasMoreItems()) {
                loadVideos(false);
            }
        }
    }

    private void onRefresh() {
        // The refresh spinner is hidden at once rather than after the data arrives.
        swipe_refresh_layout.setRefreshing(false);
        loadVideos(true);
    }

    /**
     * true means start over, clearing shown videos and resetting paging first; false fetches the
     * next page and appends it.
     */
    private void loadVideos(boolean isPaginationRequired) {
        if (isPaginationRequired) {
            adapter.clearVideos();
            presenter.resetPagination();
        }
        // In both cases the presenter picks the page from its own paging state.
        presenter.fetchCounselling();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Reports every menu item as handled, not only the Up button.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void showCounselling(CounsellingModel counsellingData) {
        // The two-argument fromHtml exists from API 24; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_heading.setText(Html.fromHtml(counsellingData.getCounsellingData().getHeading(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_heading.setText(Html.fromHtml(counsellingData.getCounsellingData().getHeading()));
        }

        // Appends rather than replaces, so pages accumulate until the next reset clears the
        // adapter.
        adapter.addVideos(counsellingData.getCounsellingData().getVideosList());
    }

}
