/*
 * Shows a peer-challenge web page in a WebView and sends the user on to a test screen when the
 * page asks for one. onCreate finds the page URL in one of two ways: from a VIEW deep link, where
 * the third path segment is Base64-decoded and "{hash}" is replaced by the view model's token, or
 * from the PARAM_URL extra. initWebView then registers the view model's LiveData observers, sets
 * up cookies and WebView settings, exposes JsBridge as "mobile" and loads the URL. Page scripts
 * call JsBridge, which forwards to PeerChallengeViewModel, and the view model's test-link and
 * back-press LiveData then drive navigation here.
 */
package co.valmera.app.ui.student.peerchallenge

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.peerchallenge.BatchDetailModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.NetworkUtils
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.se.R

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class PeerChallengeWebViewActivity : BaseActivity() {

    companion object

    /**
     * Keeps findViewById results by id. Entries are never removed, so a cached view stays
     * referenced for the life of the activity.
     */
    private val viewCache = HashMap<Int, View>()
    /**
     * The !! throws NullPointerException when the id is not in the current content view, so call
     * this only after setContentView.
     */
    fun findViewCached(id: Int): View {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)!!
            viewCache[id] = view
        }
        return view
    }

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Returns null, so BaseActivity gets no view model. This screen builds its own
     * PeerChallengeViewModel in onCreate.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private var viewModel: PeerChallengeViewModel? = null
    /**
     * openTestLink sets this to true before it launches another screen. onResume then calls
     * onBackPressed, which closes this screen when the user comes back.
     */
    private var finishOnResume: Boolean = false
    private var progressBar: ProgressBar? = null
    private var url: String = ""
    /**
     * Read from PARAM_TEST_NAME, with an empty string as the fallback. It is copied into the
     * TestBaseModel that is handed to WebTestActivity.
     */
    var testName: String? = null
        private set

    fun setFinishOnResume(finishOnResume: Boolean) {
        this.finishOnResume = finishOnResume
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_peer_challenge_web_view)
        progressBar = findViewById(R.id.pbPeerChallenge)
        // Must run before the factory below reads dataManager, compositeDisposable and
        // schedulerProvider, because reading a lateinit field before injection throws.
        injectDependencies()
        // Returning here skips the view model, toolbar and WebView setup. The null-safe viewModel
        // calls elsewhere then do nothing.
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
            return
        }

        viewModel = ViewModelProviders.of(this,
            PeerChallengeViewModelFactory(dataManager, compositeDisposable, schedulerProvider))[PeerChallengeViewModel::class.java]

        // For a URI with segments [a, b, X, T], X is decoded into the page URL and T becomes the
        // title. When the user is not logged in, no PARAM_URL is added and url falls back to an
        // empty string.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            if (viewModel?.isUserLoggedIn() == true) {
                try {
                    val uri = intent.data
                    // A missing data URI makes the !! throw. The catch below absorbs it, so
                    // PARAM_URL stays unset.
                    val segments = uri?.pathSegments!!
                    if (segments.size > 2) {
                        val encryptedUrl = segments[2]
                        // Input that is not valid Base64 throws IllegalArgumentException, which
                        // the surrounding catch also absorbs.
                        val responseString = String(Base64.decode(encryptedUrl, Base64.DEFAULT))
                        var finalUrl = responseString

                        // Every occurrence of "{hash}" is replaced. If the view model returns no
                        // token, the placeholder is replaced with an empty string.
                        if (responseString.contains("{hash}")) {
                            val token: String = viewModel?.getToken() ?: ""
                            finalUrl = responseString.replace("{hash}", token)
                        }
                        // Writes back into the activity's own intent so that the shared
                        // extra-reading code below handles both launch routes the same way.
                        intent.putExtra("PARAM_URL", finalUrl)
                        if (segments.size > 3) {
                            val title = segments[3]
                            intent.putExtra("PARAM_TITLE", title)
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else if (!intent.hasExtra("PARAM_URL")) {
            showToast("Error loading data!!")
            finish()
            return
        }

        val title = intent.getStringExtra("PARAM_TITLE") ?: getString(R.string.app_name)
        url = intent.getStringExtra("PARAM_URL") ?: ""
        testName = intent.getStringExtra("PARAM_TEST_NAME") ?: ""

        setupToolbar(title)
        initWebView()
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
    }

    private fun setupToolbar(title: String) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title
        supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Closes the screen without calling setResult, unlike onBackPressed, so the caller
        // receives whatever result was set earlier.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both observers use this activity as lifecycle owner, so they receive values only while it is
     * started. When viewModel is null, no observers are registered.
     */
    private fun initWebView() {
        viewModel?.getTestLinkLiveData()?.observe(this, object : Observer<TestLinkModel> {

            override fun onChanged(model: TestLinkModel) {
                openTestLink(model)
            }

            private fun openTestLink(model: TestLinkModel) {
                val histmTest = model.testLink
                // Set before any launch. For the two startActivityForResult routes,
                // onActivityResult normally finishes the screen first.
                setFinishOnResume(true)
                // There are three routes. PRO_PROFS goes to WebTestActivity with request 1324. An
                // isNative that is non-null and not YES goes to CMSWebviewActivity with request
                // 101. A null isNative or YES goes to InstructionsActivity, and this screen
                // finishes at once.
                if (histmTest.onlineTestType == AppConstants.TestProvider.PRO_PROFS.value) {
                    val testBaseModel = TestBaseModel()
                    testBaseModel.testName = testName
                    startActivityForResult(Intent(this@PeerChallengeWebViewActivity, WebTestActivity::class.java)
                        .putExtra("PARAM_TEST", testBaseModel)
                        .putExtra("PARAM_URL", histmTest.url), 1324)
                } else {
                    if (histmTest.isNative != null && histmTest.isNative != AppConstants.TriState.YES.value) {
                        startActivityForResult(Intent(this@PeerChallengeWebViewActivity, CMSWebviewActivity::class.java)
                            .putExtra("PARAM_CMS_URL", histmTest.url), 101)
                    } else {
                        startActivity(Intent(this@PeerChallengeWebViewActivity, InstructionsActivity::class.java)
                            .putExtra("PARAM_TEST_ID", histmTest.testId)
                            .putExtra("PARAM_CMS_ACT", histmTest.cmsAccessToken))

                        finish()
                    }
                }
            }

        })

        // The emitted string is ignored. Any emission triggers onBackPressed.
        viewModel?.getBackPressLiveData()?.observe(this, object : Observer<String> {
            override fun onChanged(backButton: String?) {
                onBackRequested(backButton)
            }

            private fun onBackRequested(backButton: String?) {
                onBackPressed()
            }
        })

        val wvChallenge = findViewCached(co.valmera.se.R.id.wvPeerChallenge) as WebView
        wvChallenge.settings.javaScriptEnabled = true
        // CookieManager is a process-wide singleton, so these cookie settings also apply to other
        // WebViews in the app.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvChallenge, true)
        }

        wvChallenge.webViewClient = ProgressWebViewClient(progressBar)
        wvChallenge.webChromeClient = ConsoleLogChromeClient()
        // The WebView calls @JavascriptInterface methods on a background thread, so onBack moves
        // to the UI thread before it touches the activity.
        val bridge = JsBridge(viewModel, this, organizationId, object : PeerChallengeWebViewActivity.BackListener {
            override fun onBack() {
                runOnUiThread { onBackPressed() }
            }

        })
        // Page scripts see the bridge as window.mobile. From API 17 onward, only methods annotated
        // with @JavascriptInterface are reachable.
        wvChallenge.addJavascriptInterface(bridge, "mobile")
        // The layer type is set again below. The final result is hardware on API 19 and up, and
        // software on API 11 to 18.
        wvChallenge.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        wvChallenge.settings.javaScriptCanOpenWindowsAutomatically = true

        wvChallenge.settings.setAppCacheEnabled(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http subresources on an https page.
            wvChallenge.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wvChallenge.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT in 11..18) {
            wvChallenge.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        wvChallenge.loadUrl(url)
    }

    /**
     * Every result, from request 1324 or 101 alike, leads to result code 2333 and finishing.
     * resultCode and data are not read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        setResult(2333)
        finish()
    }

    /**
     * The ADB check runs on every resume. It shows or dismisses the dialog, and then
     * finishOnResume decides whether the screen closes.
     */
    override fun onResume() {
        super.onResume()
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
        } else
            dismissSettingsDialog()
        if (finishOnResume) onBackPressed()
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity, otherwise the caller does not
        // receive it.
        setResult(2333)
        super.onBackPressed()
        finish()
    }

    /**
     * Logs each page console message under the tag "MSG" and keeps the default handling.
     */
    private class ConsoleLogChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.d("MSG", consoleMessage.message())
            return super.onConsoleMessage(consoleMessage)
        }

    }

    /**
     * Each method parses its argument with a new Gson instance. orgId is used only by
     * getRefreshAccessToken.
     */
    class JsBridge(private val viewModel: PeerChallengeViewModel?, private val context: Context,
                   private val orgId: Int, private val listener: PeerChallengeWebViewActivity.BackListener) {
        @JavascriptInterface
        fun attemptTestCallback(json: String) {
            // No try/catch here, so malformed JSON throws on the bridge thread. A literal "null"
            // makes challengeData null, and reading batchTestId then throws.
            val challengeData = Gson().fromJson(json, BatchDetailModel::class.java)
            viewModel?.attemptTest(challengeData.batchTestId)
        }

        @JavascriptInterface
        fun onShareWhatsapp(json: String) {
            val deeplinkModel = Gson().fromJson(json, DeeplinkModel::class.java)
            ShareUtils.WhatsAppHelper.getInstance().shareOnWhatsApp(deeplinkModel.paramOne, context)
        }

        @JavascriptInterface
        fun clevertapEventsFire(json: String) {
            try {
                // Gson parses untyped JSON numbers as Double, so {"count":3} arrives as 3.0. The
                // cast is unchecked.
                val jsonObject: HashMap<String, Any> = Gson().fromJson(json, HashMap::class.java)
                            as HashMap<String, Any>
                AnalyticsTracker.sendEvents(jsonObject, context)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @JavascriptInterface
        fun backButtonPressed() {
            listener.onBack()
        }

        /*
        * Giving access token to webview on demand
        * */
        @JavascriptInterface
        fun getRefreshAccessToken() {
            // Returns nothing to the page. The refresh result goes through the view model instead.
            viewModel?.refreshAccessToken(orgId)
        }
    }

    /**
     * Shows progressBar when a page starts loading and hides it when the page finishes.
     */
    class ProgressWebViewClient(private val progressBar: ProgressBar?) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE
        }

        /**
         * Loads every navigation in this same WebView. Returning true stops the default handling
         * from also processing the URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * The framework calls this overload only from API 23 onward, and also for failed
         * subresources. Any failing resource therefore shows a toast, and when the device is
         * offline the WebView is hidden, with this class never making it visible again.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (!NetworkUtils.isNetworkConnected(view.context)) {
                view.visibility = View.INVISIBLE
                Toast.makeText(view.context, "No internet connection", Toast.LENGTH_SHORT).show()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(view.context, error.description.toString(), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(view.context, "Error Loading!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Lets JsBridge close the screen through a callback without depending on the activity type.
     */
    interface BackListener {
        fun onBack()
    }
}
