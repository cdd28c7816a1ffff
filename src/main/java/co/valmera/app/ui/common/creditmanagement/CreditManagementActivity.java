/*
 * Screen that lists the user's coin history and total, and loads more pages as the list is
 * scrolled to its end. onCreate injects the presenter, binds views and attaches itself before the
 * first load, so the presenter can call back into showCreditHistory. Each delivered page is
 * appended to the adapter, and the stored total feeds the toolbar title once the app bar is
 * collapsed. The options menu opens an info screen, and the redeem button opens a chat or deeplink
 * chosen by presenter.isTutor().
 */
package co.valmera.app.ui.common.creditmanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CreditManagementActivity extends BaseActivity implements CreditManagementView {

    private static final String TAG = CreditManagementActivity.class.getSimpleName();

    @Inject
    CreditHistoryMvpPresenter<CreditManagementView> presenter;
    @BindView(R.id.txt_credits)
    TextView txtCredits;
    @BindView(R.id.txt_num_credits)
    TextView txtNumCredits;

    //total credits of user
    private int totalCredits;
    @BindView(R.id.recycler_credits)
    RecyclerView recyclerCredits;
    private CreditHistoryAdapter adapter;
    @BindView(R.id.layout_credits_header)
    View layoutCreditsHeader;
    @BindView(R.id.layout_no_credits)
    View layoutNoCredits;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_management);

        // Injection and binding must come before setupViews, which uses the injected presenter and
        // the bound views. Attaching must come before loadHistory, which calls back into this
        // view.
        initInjection();
        setupViews();
        presenter.loadHistory();
    }

    private void initInjection() {
        getActivityComponent().inject(this);

        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    @SuppressLint("RestrictedApi")
    private void setupViews() {
        setupToolbar();

        // The adapter starts with an empty list that grows as pages are appended through
        // addHistory.
        adapter = new CreditHistoryAdapter(new ArrayList<>(), this, presenter);
        recyclerCredits.setAdapter(adapter);
        recyclerCredits.setLayoutManager(new LinearLayoutManager(this));
        recyclerCredits.setNestedScrollingEnabled(true);

        // The title switches between the total and the credit history label as the app bar
        // collapses and expands.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> updateCreditsTitle(appBarLayout, verticalOffset));

        recyclerCredits.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because the layout manager set above is a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // When the last item is visible, for example position 19 of 20 items, the next
                // page is requested unless one is already loading or the last page was short. This
                // check runs on every scroll callback, so the loading flag is what stops duplicate
                // requests.
                if (lastPosition + 1 == layoutManager.getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMore()) {
                        presenter.loadHistory();
                    }
                }
            }
        });
    }

    private void updateCreditsTitle(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar counts as collapsed once its visible height (height plus the negative offset)
        // reaches the toolbar's minimum height. A 400px layout at offset -300 with a minimum of
        // 120 gives 100 ≤ 120, so the total is shown.
        if (collapsingToolbarLayout.getHeight() + verticalOffset <= ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {
            String totalCreditsText = CommonUtils.getNumberFormat().format(totalCredits);
            txtCredits.setText("Total Coins : " + totalCreditsText);
        } else {
            txtCredits.setText(getString(R.string.credit_history));
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        // This screen works through the presenter and supplies no view model.
        return null;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Coins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single item of the shared menu is shown as an info icon with an empty title.
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item = menu.findItem(R.id.option_1);
        item.setIcon(R.drawable.ic_info);
        item.setTitle("");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.option_1) {
            if (presenter.isTutor())
                AppConstants.trackEvent(this, "Coins info click");
            startActivity(new Intent(this, CreditInfoActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCreditHistory(String totalCredits, ArrayList<CreditsHistory> creditsHistories) {
        // Clearing the flag here re-enables scroll-triggered loading after each delivered page.
        presenter.setLoading(false);

        // An empty page changes nothing. The first load then leaves the layouts as inflated, and a
        // later empty page leaves the list as it is.
        if (creditsHistories.size() > 0) {
            layoutNoCredits.setVisibility(View.GONE);
            layoutCreditsHeader.setVisibility(View.VISIBLE);
            txtCredits.setVisibility(View.VISIBLE);
            // The total arrives as a string and is parsed both for storage and for display; a
            // non-numeric value throws NumberFormatException here.
            this.totalCredits = Integer.parseInt(totalCredits);
            txtNumCredits.setText(CommonUtils.getNumberFormat().format(Integer.parseInt(totalCredits)));
            adapter.addHistory(creditsHistories);
        }
    }

    @OnClick(R.id.txt_redeem)
    public void onRedeemClicked() {
        // Tutors get a tracked event and then either the presenter's deeplink or, when none is
        // set, the Intercom messenger. Other users get Freshchat conversations filtered to the
        // "support" tag.
        if (presenter.isTutor()) {
            AppConstants.trackEvent(this, "Coins redeem now click");
            DeeplinkModel deeplinkModel = presenter.getToolbarDeeplink();
            if (deeplinkModel != null) {
                DeeplinkRouter.INSTANCE.handleDeeplink(this, deeplinkModel, null);
            } else {
                Intercom.client().displayMessenger();
            }
        } else {
            List<String> list = new ArrayList<>();
            list.add("support");
            Freshchat.showConversations(this, new ConversationOptions().filterByTags(list, getString(R.string.app_name)));
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching keeps the presenter from delivering results to a destroyed screen.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }
}
