/*
 * Opens the meeting page from the PARAM_ZOOM_URL extra in a web view. onCreate sets the window
 * flags and rejects a missing URL. It then wires the toolbar and configures the web view before
 * loading the page. A WebViewClient toggles the progress bar for each page load, and a
 * WebChromeClient answers the page's device permission requests. Back and the toolbar's up arrow
 * share one confirmation dialog, and onDestroy releases the web view.
 */
package co.valmera.app.ui.common.zoom;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

/**
 * Joins a Zoom live class in Zoom's web client (PARAM_ZOOM_URL) inside a secure web view; the
 * page may use the camera and microphone. Leaving asks for confirmation.
 */
public class ZoomWebViewActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The screen stays on for the whole class without any touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ui3_webview);
        String url = getIntent().getStringExtra("PARAM_ZOOM_URL");
        // isEmpty covers both a missing extra (null) and an empty string; finishing here leaves
        // webView null, which onDestroy checks.
        if (TextUtils.isEmpty(url)) {
            showToast("Error loading live class!!");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar_web);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Live Class");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ProgressBar progressBar = findViewById(R.id.pb_web);
        webView = findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Lets the page start audio and video without a tap in the web view.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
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
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource only when the requesting origin has the meeting
                // URL's host (compared ignoring case) and the same scheme. Anything else is
                // denied, including a subdomain, http against an https meeting, or an origin
                // without a host. url here is onCreate's local, not the page URL of the client
                // callbacks above.
                Uri origin = request.getOrigin();
                Uri meeting = Uri.parse(url);
                if (origin != null && origin.getHost() != null
                        && origin.getHost().equalsIgnoreCase(meeting.getHost())
                        && TextUtils.equals(origin.getScheme(), meeting.getScheme())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only Leave does, and Stay or dismissing the dialog keeps
        // the class open.
        new AlertDialog.Builder(this)
                .setMessage("Leave the live class?")
                .setPositiveButton("Leave", (dialog, which) -> finish())
                .setNegativeButton("Stay", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through the same confirmation as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
