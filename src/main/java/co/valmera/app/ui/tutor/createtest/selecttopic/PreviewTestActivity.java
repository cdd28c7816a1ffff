/*
 * Loads a test preview url in a WebView with JavaScript on and returns a bare result code to the
 * caller. The progress bar follows page loads through the WebViewClient. Back steps through the
 * WebView history before leaving, and the Select menu item is the only path to RESULT_OK.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

/**
 * Shows the preview page of an online test (topic) before the tutor assigns it.
 * Extras: PARAM_CMS_URL (the topic's preview url, required), PARAM_TOPIC_NAME (title).
 * "Select" in the toolbar answers RESULT_OK (SelectTopicFragment starts it for 8324 and then
 * completes the selection); back answers RESULT_CANCELED.
 */
public class PreviewTestActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_test);
        String url = getIntent().getStringExtra("PARAM_CMS_URL");
        // An empty or missing url closes the screen before the views are bound, leaving the result
        // at RESULT_CANCELED.
        if (TextUtils.isEmpty(url)) {
            showToast("Test preview not available !!");
            finish();
            return;
        }
        // Views are bound only after the url check, so onBackPressed and onDestroy check webView
        // for null to cover the early-finish path.
        setUnbinder(ButterKnife.bind(this));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            String title = getIntent().getStringExtra("PARAM_TOPIC_NAME");
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "Test preview" : title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // WebView has script and DOM storage off by default; both are turned on before the page
        // loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser. That is why back can walk the page history.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item = menu.findItem(R.id.option_1);
        // Relabels the shared single-option menu; if option_1 is missing, the menu simply has no
        // Select item.
        if (item != null) item.setTitle("Select");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it also steps back through the page history first.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // No data is attached; the caller learns only that Select was tapped.
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // webView is still null here when the screen finished before binding.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
