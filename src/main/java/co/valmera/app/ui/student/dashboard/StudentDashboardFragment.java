/*
 * Lists the dashboard items the presenter loads and filters them by the home's search text. The
 * presenter delivers data through showDashboard, which replaces the full item list. showItems then
 * builds the shown subset from that list and the current query, so a new search or a reload each
 * re-applies the other. Loading starts once permissions are granted and again on pull-to-refresh,
 * and the swipe indicator serves as the loading display. Tapping a card hands its deeplink and the
 * current user's type to DeeplinkRouter.
 */
package co.valmera.app.ui.student.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.app.data.model.studentdashboard.StudentDashboardModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The Reports tab of the student and parent homes: the (ward's) figures as cards, each opening
 * its screen. The home's search narrows the cards by title.
 */
public class StudentDashboardFragment extends BaseFragment implements StudentDashboardView {

    @Inject
    StudentDashboardPresenter<StudentDashboardView> presenter;

    /**
     * The full unfiltered list from the last load; the adapter holds a separate filtered list.
     */
    private final List<StudentDashboardModel.DashboardItem> items = new ArrayList<>();
    private final ItemsAdapter adapter = new ItemsAdapter();
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    /**
     * Trimmed and lower-cased; empty shows every item.
     */
    private String query = "";

    public static StudentDashboardFragment newInstance() {
        StudentDashboardFragment fragment = new StudentDashboardFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_dashboard, container, false);
        // Attached here and detached in onDestroyView, so the presenter is tied to the view's
        // lifetime rather than the fragment's.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        swipeRefresh = view.findViewById(R.id.srl_student_dashboard);
        emptyView = view.findViewById(R.id.tv_student_dashboard_empty);
        RecyclerView list = view.findViewById(R.id.rv_student_dashboard);
        // Two cards per row.
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(() -> presenter.loadDashboard());
    }

    @Override
    public void onPermissionsGranted() {
        presenter.loadDashboard();
        setTouchDisabled(true);
    }

    /** Takes the home's search while this tab is shown. */
    public void registerHomeTabListener() {
        // A host that is not a BaseHomeActivity, or no host at all, throws here; the exception is
        // logged and the search is simply not connected.
        try {
            ((BaseHomeActivity) getActivity()).setHomeListener((selectedTab, text) -> {
                // For example "  Attendance " becomes "attendance", which matches a title such as
                // "Monthly Attendance".
                query = text == null ? "" : text.trim().toLowerCase();
                showItems();
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoading() {
        // The null checks cover presenter calls that arrive before setupViews has run.
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showDashboard(StudentDashboardModel dashboard) {
        items.clear();
        // A null dashboard or item list leaves the list empty, so the empty view shows.
        if (dashboard != null && dashboard.getItems() != null) items.addAll(dashboard.getItems());
        showItems();
    }

    private void showItems() {
        List<StudentDashboardModel.DashboardItem> shown = new ArrayList<>();
        for (StudentDashboardModel.DashboardItem item : items) {
            // Matching is a case-insensitive substring test on the title; items with a null title
            // show only when there is no query.
            if (query.isEmpty() || (item.getTitle() != null && item.getTitle().toLowerCase().contains(query)))
                shown.add(item);
        }
        adapter.setItems(shown);
        // The same empty view covers both no data and no matches.
        if (emptyView != null) emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        presenter.onDetach();
        super.onDestroyView();
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.Holder> {

        private List<StudentDashboardModel.DashboardItem> shown = new ArrayList<>();

        /**
         * Keeps the passed list as it is. showItems always builds a new list, so the adapter never
         * shares the fragment's full list.
         */
        void setItems(List<StudentDashboardModel.DashboardItem> items) {
            shown = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_dashboard, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            StudentDashboardModel.DashboardItem item = shown.get(position);
            holder.value.setText(item.getValue());
            holder.title.setText(item.getTitle());
            holder.subTitle.setText(item.getSubTitle());
            // The subtitle is hidden when it is null or empty.
            holder.subTitle.setVisibility(item.getSubTitle() == null || item.getSubTitle().isEmpty() ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // A card without a deeplink does nothing on tap, and the null check skips the tap
                // once the fragment has no activity.
                if (item.getDeeplink() != null && getActivity() != null)
                    DeeplinkRouter.INSTANCE.handleDeeplink(getActivity(), item.getDeeplink(), presenter.getCurrentUserModel().getType());
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView value;
            final TextView title;
            final TextView subTitle;

            Holder(View view) {
                super(view);
                value = view.findViewById(R.id.tv_dashboard_value);
                title = view.findViewById(R.id.tv_dashboard_title);
                subTitle = view.findViewById(R.id.tv_dashboard_subtitle);
            }
        }
    }
}
