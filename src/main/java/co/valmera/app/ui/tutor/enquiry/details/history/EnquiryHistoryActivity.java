/*
 * Shows the history entries of one enquiry as a paged list. The enquiry comes in the intent under
 * "param_enquiry". onCreate binds views, injects and attaches the presenter, builds an empty
 * adapter and asks for the first page. The scroll listener asks for the next page once the last
 * row is visible, the presenter is not loading and it reports more pages. The presenter answers
 * through onHistoryFetched, which appends the rows. Tapping a row's view control opens a bottom
 * sheet with that entry's message. onDestroy detaches the presenter.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import javax.inject.Inject;

public class EnquiryHistoryActivity extends BaseActivity implements EnquiryHistoryAdapter.OnEnquiryViewClickListener, EnquiryHistoryView {
    private Enquiry enquiry;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_enquiry_history)
    RecyclerView rv_enquiry_history;
    @Inject
    EnquiryHistoryPresenter<EnquiryHistoryView> presenter;
    private EnquiryHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_history);

        // Finishing here happens before injection, so the presenter is still null; onDestroy
        // checks for that.
        if (getIntent() == null || getIntent().getParcelableExtra("param_enquiry") == null) {
            showToast("Error in displaying enquiry history !!");
            finish();
            return;
        }

        enquiry = getIntent().getParcelableExtra("param_enquiry");
        // Dependencies must come first: the adapter takes the presenter, and setupToolbar reads
        // the toolbar field that ButterKnife fills.
        initDependencies();
        setupRecyclerView();
        // The page argument is -1 when the current page equals the last page, otherwise the
        // current page; for example current 2 and last 5 sends 2, while current 5 and last 5 sends
        // -1.
        presenter.fetchEnquiryHistory(enquiry.getId(), presenter.getCurrentPage() == presenter.getLastPage() ? -1 : presenter.getCurrentPage());
    }

    private void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupRecyclerView() {
        setupToolbar();
        // The adapter starts with a new empty list; rows appear only through onHistoryFetched.
        adapter = new EnquiryHistoryAdapter(new ArrayList<>(), this, presenter, this);
        rv_enquiry_history.setAdapter(adapter);
        rv_enquiry_history.setLayoutManager(new LinearLayoutManager(this));
        rv_enquiry_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item becomes visible
                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMorePages()) {
                        presenter.fetchEnquiryHistory(enquiry.getId(), presenter.getCurrentPage() == presenter.getLastPage() ? -1 : presenter.getCurrentPage());
                    }
                }
            }
        });
    }

    private void showMessageBottomSheet(String message) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_fee_remarks, null);

        TextView label = sheetView.findViewById(R.id.tv_notes_label);
        TextView messageTV = sheetView.findViewById(R.id.tv_remarks);
        NestedScrollView nestedScrollView = sheetView.findViewById(R.id.nested_scroll_view);

        label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reciept_colorsecondarytext, 0, 0, 0);
        label.setText("Message");
        messageTV.setText(message);

        // Nested scrolling lets a long message scroll inside the sheet instead of fighting the
        // sheet's own drag.
        ViewCompat.setNestedScrollingEnabled(nestedScrollView, true);

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The presenter is null when onCreate finished early because the extra was missing.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onHistoryFetched(ArrayList<EnquiryHistory> enquiryHistoryItems) {
        // Clearing the loading flag before appending lets the scroll listener request the next
        // page again.
        presenter.setLoading(false);
        adapter.addHistoryItems(enquiryHistoryItems);
    }

    @Override
    public void onViewEnquiryClicked(EnquiryHistory enquiryHistory) {
        // The adapter hides this control when the message is null, so trim() is reached only with
        // a non-null message.
        showMessageBottomSheet(enquiryHistory.getMessageText().trim());
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
