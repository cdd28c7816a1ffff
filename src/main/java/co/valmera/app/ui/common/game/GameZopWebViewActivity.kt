/*
 * Loads a game URL from the intent into a full-screen WebView set up for JavaScript, storage,
 * cookies and autoplaying media. If the URL is missing or is not http(s), it shows a toast and
 * finishes instead. Navigation inside the page goes through GameWebViewClient. That client keeps
 * only game and payment hosts inside the WebView and sends every other link to an external app
 * through an ACTION_VIEW intent. The WebView is destroyed in onDestroy, so nothing may use it
 * after the activity is gone.
 */
package co.valmera.app.ui.common.game

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import android.content.pm.PackageManager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_game_zop_webview.*
import java.net.MalformedURLException
import java.net.URL

class GameZopWebViewActivity : BaseActivity() {

    /**
     * Set only after the intent URL passes isWebUrl, and it stays null when the activity finishes
     * early.
     */
    private var gameUrl : String? = null

    companion object {
        private const val EXT_GAME_URL: String = "EXT_GAME_URL"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_zop_webview)
        // All three checks must pass. An absent, empty or non-http(s) extra goes to the else
        // branch.
        if (intent.hasExtra(EXT_GAME_URL) && !TextUtils.isEmpty(intent.getStringExtra(EXT_GAME_URL))
                && isWebUrl(intent.getStringExtra(EXT_GAME_URL))) {
            gameUrl = intent.getStringExtra(EXT_GAME_URL)

            webViewGameZop.apply {
                setSoundEffectsEnabled(true)

                settings.javaScriptEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.setGeolocationEnabled(true)
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.allowContentAccess = true
                settings.databaseEnabled = true
                settings.loadsImagesAutomatically = true

                CookieManager.getInstance().setAcceptCookie(true)

                // An alpha of 1 out of 255 makes the background almost fully transparent black.
                setBackgroundColor(Color.argb(1, 0, 0, 0))

                settings.domStorageEnabled = true
                settings.databaseEnabled = true

                // These calls exist only from the given API level on, so each one is guarded by
                // its SDK check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webViewGameZop, true)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    // With MIXED_CONTENT_NEVER_ALLOW, an https page cannot load http subresources.
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    settings.mediaPlaybackRequiresUserGesture = false

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    WebView.setWebContentsDebuggingEnabled(false)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    setLayerType(View.LAYER_TYPE_HARDWARE, null)
                else
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                settings.allowFileAccess = true

                // The client is attached before the load, so later navigations from the game page
                // pass through its host filter.
                webViewClient = GameWebViewClient()
                loadUrl(gameUrl)
            }

        } else {
            showToast("Invalid link")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webViewGameZop.destroy()
    }

    override fun getViewModel(): BaseViewModel? = null

    private fun isWebUrl(url: String?): Boolean {
        val scheme = Uri.parse(url ?: return false).scheme
        return "https".equals(scheme, ignoreCase = true) || "http".equals(scheme, ignoreCase = true)
    }

    private class GameWebViewClient : WebViewClient() {
        /**
         * Always returns true, so the WebView never navigates on its own. Allowed hosts are
         * reloaded explicitly with loadUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            var host = ""
            try {
                // A malformed URL leaves host empty. An empty host matches no allowed domain, so
                // the link goes to openExternalUrl.
                host = URL(url).host
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

            // Game and payment pages stay in the web view, anything else opens externally
            view?.run {
                if (isHostOf(host, "gamezop.com") || isHostOf(host, "securegw.paytm.in") || isHostOf(host, "hdfcbank.com")) {
                    loadUrl(url)
                } else {
                    url?.let {
                        openExternalUrl(this, it)
                    }
                }
            }
            return true
        }

        private fun isHostOf(host: String, domain: String): Boolean {
            // Matches the domain itself or any subdomain of it. "play.gamezop.com" matches
            // gamezop.com, but "notgamezop.com" does not, because the suffix must begin with a
            // dot.
            return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
        }

        private fun openExternalUrl(view: WebView, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Checks first that some activity can handle the intent, since startActivity with no
            // handler throws ActivityNotFoundException.
            if (view.context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty())
                view.context.startActivity(intent)
            else
                Toast.makeText(view.context, "No application found.", Toast.LENGTH_LONG)
                        .show()
        }
    }
}
