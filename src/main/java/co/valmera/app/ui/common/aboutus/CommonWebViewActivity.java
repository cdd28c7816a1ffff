/*
 * Reads its intent extras, sets FLAG_SECURE when asked, then loads the given URL in a WebView with
 * JavaScript and DOM storage enabled, showing a progress bar from each page start to its finish.
 * The back key walks the web history before closing, while the toolbar's up arrow closes at once.
 * It has no view model.
 */
package co.valmera.app.ui.common.aboutus;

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

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

/**
 * Shows a web page inside the app (PARAM_URL, optional PARAM_TITLE). PARAM_ENABLE_SECURE true
 * keeps the page out of screenshots and recordings.
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before any content view exists.
        if (getIntent().getBooleanExtra("PARAM_ENABLE_SECURE", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_ui3_webview);
        String url = getIntent().getStringExtra("PARAM_URL");
        // A missing or empty URL shows a toast and closes; the return leaves webView null, which
        // onBackPressed checks.
        if (TextUtils.isEmpty(url)) {
            showToast("Error loading!!");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar_web);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            String title = getIntent().getStringExtra("PARAM_TITLE");
            // Falls back to the app name when the title extra is missing or empty.
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ProgressBar progressBar = findViewById(R.id.pb_web);
        webView = findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Every page start, including links followed inside the view, shows the bar again, and
        // each finish hides it.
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
    public void onBackPressed() {
        // Steps back through the WebView's history first; the activity only closes when there is
        // no earlier page.
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen outright instead of going back in the web history, unlike the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // Returns null because this screen uses no view model.
        return null;
    }
}
