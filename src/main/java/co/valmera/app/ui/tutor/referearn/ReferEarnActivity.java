/*
 * Shows a referral screen with a toolbar, a menu item that opens the terms in a PDF viewer, and a
 * button that opens an Intercom message composer with a preset message. onCreate sets the layout,
 * binds views, injects dependencies and attaches the presenter, then sets up the toolbar. The
 * presenter is detached in onDestroy.
 */
package co.valmera.app.ui.tutor.referearn;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.base.BaseView;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import io.intercom.android.sdk.Intercom;

import javax.inject.Inject;

public class ReferEarnActivity extends BaseActivity implements BaseView {

    @Inject
    MvpPresenter<BaseView> presenter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);
        setupComponents();
        initUi();
    }

    /**
     * Binding must follow setContentView because it looks views up in the inflated layout.
     * Injection must come before onAttach because the presenter field is empty until injected.
     */
    private void setupComponents() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is available here.
        getSupportActionBar().setTitle(R.string.refer_earn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initUi() {
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // The shared single-option menu is retitled in code for this screen.
        menu.findItem(R.id.option_1).setTitle("T&Cs");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // The terms URL comes from a string resource and is passed under the extra key that
            // the PDF viewer reads.
            startActivity(new Intent(this, PdfViewerActivity.class)
                    .putExtra("PARAM_DOC_URL", (getString(R.string.refer_earn_tc_url))));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_refer_earn)
    public void onReferEarnClicked() {
        // The same event name is sent to Intercom and to analytics.
        AppConstants.logIntercomEvent("like to refer");
        AppConstants.pushAnalyticsEvent(this, "like to refer");
        Intercom.client().displayMessageComposer(getString(R.string.intercom_refer_msg));
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before injection has run.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
