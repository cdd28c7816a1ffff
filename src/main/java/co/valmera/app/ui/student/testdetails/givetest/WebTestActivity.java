/*
 * Full-screen WebView that runs an online test from the URL in the intent, with the test's name as
 * the toolbar title. onCreate sets the secure window flag and binds the views, then stops early
 * when the URL is missing; otherwise it configures the WebView and loads the page. onResume
 * rechecks the developer setting each time the screen returns. Back and Up both lead to one
 * confirmation dialog, and that dialog is the only way out.
 */
package co.valmera.app.ui.student.testdetails.givetest;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

/**
 * An online test hosted by the web test provider (PARAM_URL) for the test PARAM_TEST, kept out of
 * screenshots. Leaving asks for confirmation and returns RESULT_OK, so the test list reloads.
 */
public class WebTestActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_web_test);
        setUnbinder(ButterKnife.bind(this));
        String url = getIntent().getStringExtra("PARAM_URL");
        // finish() only schedules the close, so the return keeps the rest of onCreate from running
        // without a URL.
        if (TextUtils.isEmpty(url)) {
            showToast("Error loading test!!");
            finish();
            return;
        }
        TestBaseModel test = getIntent().getParcelableExtra("PARAM_TEST");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // With no parcelled test, or a test with a blank name, the title falls back to "Test".
            getSupportActionBar().setTitle(test != null && !TextUtils.isEmpty(test.getTestName()) ? test.getTestName() : "Test");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps link navigation inside this WebView; this client only toggles the
        // progress bar when a page starts and finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the dialog follows the current setting: it is shown while
        // isAdbEnabled() is true and dismissed once that turns false.
        if (isAdbEnabled()) showDeveloperSettingsDialog();
        else dismissSettingsDialog();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super: only the Leave button finishes the activity, while Continue just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Leave the test?")
                .setPositiveButton("Leave", (dialog, which) -> {
                    setResult(RESULT_OK);
                    finish();
                })
                .setNegativeButton("Continue", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow goes through the same confirmation instead of closing directly.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
