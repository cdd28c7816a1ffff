/*
 * Runs a live session page in a full-featured WebView inside a screen that blocks screenshots,
 * starting and ending each visit with web storage and cookies wiped. The caller passes a page URL
 * and a tutor flag through createIntent; onCreate reads them, picks the exit message and, if the
 * URL is present, builds the WebView in setUpWebView. Camera and microphone requests from the page
 * are granted only for the page's own host and scheme, and they may wait for the Android
 * permission result, which onPermissionStateChanged completes through the stored
 * pendingPermissionRequest. Back presses always go through a confirmation dialog, and onDestroy
 * tears the WebView down.
 */
package co.valmera.app.ui.common.freeLiveWebview

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

class FreeLiveWebViewActivity : BaseActivity() {

    private lateinit var webView: WebView

    /**
     * Set in onPermissionRequest and read in onPermissionStateChanged, so a permission result must
     * never arrive before the page has asked for something, or this lateinit access throws.
     */
    private lateinit var pendingPermissionRequest: PermissionRequest

    companion object {
        const val PARAM_URL = "PARAM_URL"
        const val PARAM_IS_TUTOR = "PARAM_IS_TUTOR"
        private const val RC_PERMISSIONS = 1

        /**
         * onCreate reads the extras with a non-null assertion, so this factory is the expected way
         * to start the screen.
         */
        fun createIntent(
            context: Context,
            url: String,
            isTutor: Boolean,
        ): Intent {
            return Intent(context, FreeLiveWebViewActivity::class.java).apply {
                putExtra(PARAM_URL, url)
                putExtra(PARAM_IS_TUTOR, isTutor)
            }
        }
    }


    @JavascriptInterface
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots, screen recording and the recent-apps
        // preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_webview_v2)

        // Storage and cookies are wiped before any page loads so a session never starts with data
        // left by an earlier one.
        WebStorage.getInstance().deleteAllData()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
        } else {
            dismissSettingsDialog()
        }

        // The assertion throws if the intent has no extras at all, while a missing tutor key just
        // reads as false.
        intent.extras!!.run {
            isTutor = getBoolean(PARAM_IS_TUTOR)
        }
        exitMessage =
            if (isTutor)
                resources.getString(R.string.tutor_exit_message)
            else
                resources.getString(R.string.student_exit_message)
        // A missing or empty URL ends the screen without calling setUpWebView, leaving webView
        // uninitialized, which is why clearWebViewData checks isInitialized.
        if (!intent.hasExtra(PARAM_URL) || TextUtils.isEmpty(intent.getStringExtra(PARAM_URL))) {
            showToast("Error Loading \n Please try again")
            finish()
        } else {
            setUpWebView()
        }
    }

    private var isTutor: Boolean = false

    private var exitMessage: String = ""

    fun setUpWebView() {
        webView = findViewById(R.id.webView)
        webView.webViewClient = IntentWebViewClient()
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            databaseEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            userAgentString = "Android WebView"
            builtInZoomControls = true
            setSupportZoom(false)
            allowFileAccess = true
            mediaPlaybackRequiresUserGesture = false
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            setAppCacheEnabled(false)
            setAllowContentAccess(true)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val page = Uri.parse(intent.getStringExtra(PARAM_URL))
                    // The host is compared ignoring case but the scheme exactly, so an origin
                    // whose host differs only in letter case passes, while one using http for an
                    // https page is denied.
                    if (request.origin?.host?.equals(page.host, true) != true || request.origin.scheme != page.scheme) {
                        request.deny()
                        return
                    }
                    // With both runtime permissions already held the page's request is granted at
                    // once; otherwise the system dialog is shown and the grant waits for
                    // onPermissionStateChanged.
                    if (isPermissionGranted(Manifest.permission.CAMERA) &&
                        isPermissionGranted(Manifest.permission.RECORD_AUDIO)
                    ) {
                        request.grant(request.resources)
                    } else {
                        requestPermissions(
                            RC_PERMISSIONS,
                            *CommonUtils.parseAll(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        )
                    }
                    // Stored on both paths, so a later permission result grants whatever request
                    // the page made most recently.
                    pendingPermissionRequest = request
                }
            }
        }
        webView.loadUrl(intent.getStringExtra(PARAM_URL))
    }

    /**
     * The dialog cannot be cancelled by touching outside or pressing back, so only OK, which
     * finishes, or CANCEL, which keeps the session, closes it, and nothing is shown once the
     * activity is already finishing.
     */
    private fun showExitDialog(message: String) {
        if (!isFinishing)
            AlertDialog.Builder(this).apply {
                setCancelable(false)
                setMessage(message)
                    .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            finish()
                        }

                    }).setNegativeButton("CANCEL") { dialog, _ -> dialog.dismiss() }.create().show()
            }
    }

    /**
     * A grant for this request code completes the stored page request with every resource it asked
     * for; any refusal goes to onBackPressed, which asks the user to leave instead of closing
     * outright.
     */
    override fun onPermissionStateChanged(requestCode: Int, granted: Boolean) {
        super.onPermissionStateChanged(requestCode, granted)
        if (granted) {
            if (requestCode == RC_PERMISSIONS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    pendingPermissionRequest.grant(pendingPermissionRequest.resources)
            }
        } else {
            onBackPressed()
        }
    }

    /**
     * Back never finishes the screen directly; leaving always needs the dialog's OK.
     */
    override fun onBackPressed() {
        showExitDialog(exitMessage)
    }

    /**
     * The developer-settings check is repeated on every resume so turning it on while away is
     * caught on return.
     */
    override fun onResume() {
        super.onResume()
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
        } else {
            dismissSettingsDialog()
        }
    }

    override fun onDestroy() {
        clearWebViewData()
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Global storage and cookies are cleared even when the WebView was never built. The blank page
     * and the cache, form, history and SSL clears come before destroy, because a destroyed WebView
     * must not be used again.
     */
    private fun clearWebViewData() {
        WebStorage.getInstance().deleteAllData()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        if (!::webView.isInitialized) return
        webView.loadUrl("about:blank")
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        webView.clearSslPreferences()
        webView.onPause()
        webView.removeAllViews()
        webView.destroy()
    }

    private class IntentWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // intent:// links are opened through their browser fallback URL when it is an http(s) address
            if (url.startsWith("intent://")) {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null && isWebUrl(fallbackUrl)) {
                        view.loadUrl(fallbackUrl)
                        return true
                    }
                }
            }
            return false
        }

        /**
         * A URL with no scheme, such as a relative path, is rejected, and http or https is matched
         * in any letter case.
         */
        private fun isWebUrl(url: String): Boolean {
            val scheme = Uri.parse(url).scheme ?: return false
            return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
        }
    }
}
