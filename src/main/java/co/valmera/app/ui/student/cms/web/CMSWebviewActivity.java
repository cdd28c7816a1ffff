/*
 * Hosts a web page named by PARAM_CMS_URL and ends with a result the caller can read. The page
 * runs with JavaScript and DOM storage on and can call the app through the object exposed as
 * "mobile". Its closeWebView finishes with the screen name it passes, and its backButtonPressed
 * acts like the device back key. Each return to the foreground checks USB debugging and pauses the
 * page behind a dialog while debugging is on.
 */
package co.valmera.app.ui.student.cms.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

/**
 * The test platform's (CMS) pages: taking a test, its solutions, and the tutor's test editor
 * (PARAM_CMS_URL). The page is kept out of screenshots and paused while USB debugging is on. When
 * the page closes itself it names the screen to go to, returned as PARAM_TEST_STATE.
 */
public class CMSWebviewActivity extends BaseActivity {

    @BindView(R.id.wv_cms)
    WebView cmsWebView;
    @BindView(R.id.pb_cms)
    ProgressBar pb_cms;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the page out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_cms_webview);
        setUnbinder(ButterKnife.bind(this));
        String url = getIntent().getStringExtra("PARAM_CMS_URL");
        if (TextUtils.isEmpty(url)) {
            showToast("Error loading test!!");
            finish();
            return;
        }
        cmsWebView.getSettings().setJavaScriptEnabled(true);
        cmsWebView.getSettings().setDomStorageEnabled(true);
        // The progress bar shows from the start of each page load until it finishes, including
        // in-page navigations.
        cmsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb_cms.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb_cms.setVisibility(View.GONE);
            }
        });
        // Only methods annotated @JavascriptInterface can be called from the page, and they run
        // off the main thread, which is why each one posts its work with runOnUiThread.
        cmsWebView.addJavascriptInterface(new CmsBridge(), "mobile");
        cmsWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so turning debugging off in settings and coming back resumes
        // the page and dismisses the dialog.
        if (isAdbEnabled()) {
            cmsWebView.onPause();
            showDeveloperSettingsDialog();
        } else {
            dismissSettingsDialog();
            cmsWebView.onResume();
        }
    }

    /**
     * The result is always RESULT_OK; PARAM_TEST_STATE is present only when the page named a
     * screen.
     */
    private void closeWithState(String state) {
        Intent result = new Intent();
        if (state != null) result.putExtra("PARAM_TEST_STATE", state);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history; only from its first page does it close,
        // with no state.
        if (cmsWebView != null && cmsWebView.canGoBack()) cmsWebView.goBack();
        else closeWithState(null);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    /** Calls the CMS page makes on the app. */
    private class CmsBridge {
        @JavascriptInterface
        public void closeWebView(String screen) {
            runOnUiThread(() -> closeWithState(screen));
        }

        @JavascriptInterface
        public void backButtonPressed() {
            runOnUiThread(CMSWebviewActivity.this::onBackPressed);
        }
    }
}
