/*
 * Shows the splash screen and then picks the next screen. A signed-out user gets the org settings
 * fetched through the presenter, which answers through onOrgSettingsLoaded or onOrgSettingsError;
 * both start login and finish this activity. A signed-in user waits 1.5 seconds, reports
 * install-referrer UTM parameters once, and then opens the login landing. The referrer connection
 * is started in onCreate before that delayed task runs, and the task reads it only if the client
 * reports ready. onDestroy cancels the pending task and ends the referrer connection.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.TextUtils
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.utils.AnalyticsManager
import co.valmera.app.utils.AppConstants.TriState
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import com.android.installreferrer.api.InstallReferrerClient
import java.net.URLDecoder
import java.util.TimeZone
import javax.inject.Inject

class KSplashActivity : BaseActivity(), SplashView {

    private var loginLandingActivity = LoginLandingActivity()
    private var handler: Handler? = null

    @Inject
    lateinit var presenter: SplashPresenter<SplashView>

    @Inject
    lateinit var dataManager: DataManager

    private var installReferrerClient: InstallReferrerClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Injection must come before any use of presenter or dataManager, and onAttach must come
        // before proceedWithSplash, since the presenter calls back into this view.
        activityComponent.inject(this)
        presenter.onAttach(this)
        // Returning here means neither the referrer connection nor any navigation is started.
        if (isDeviceCompromised) return
        initInstallReferrer()
        proceedWithSplash()
    }

    private fun proceedWithSplash() {
        if (!presenter.isUserLoggedIn()) {
            // The org id string resource is parsed as an Int, so a non-numeric value throws
            // NumberFormatException here.
            presenter.fetchOrgSettings(Integer.parseInt(getString(R.string.valmera_org_id)), getString(R.string.valmera_org_code))
        } else {
            handler = Handler()
            if (handler != null) {
                // If the referrer client is not ready when this runs after 1500 ms, the UTM step
                // is skipped for this launch.
                handler!!.postDelayed({
                    try {
                        // UTM data from the install referrer is sent only once
                        if (!dataManager.isUtmDataSent()) {
                            if (installReferrerClient != null && installReferrerClient!!.isReady() ){
                                val installation = installReferrerClient?.installReferrer
                                if(installation != null) {
                                    // The referrer arrives URL-encoded; for example
                                    // "utm_source%3Dgoogle%26utm_medium%3Dcpc" decodes to
                                    // "utm_source=google&utm_medium=cpc".
                                    val referrerData = URLDecoder.decode(installation.installReferrer, "UTF-8")
                                    val referrerClickTime = installation.referrerClickTimestampSeconds
                                    val appInstallTime = installation.installBeginTimestampSeconds
                                    if (!TextUtils.isEmpty(referrerData)) {
                                        val utmData = HashMap<String, Any>()
                                        // Pairs are split on "&" and then "=". For example,
                                        // "utm_source=google&utm_medium=cpc&x" gives
                                        // {utm_source=google, utm_medium=cpc}. An item with no "="
                                        // is dropped, "a=b=c" keeps only "b", and a repeated key
                                        // keeps its last value.
                                        val utmItems = referrerData.split("&").toTypedArray()
                                        for (item in utmItems) {
                                            val values = item.split("=").toTypedArray()
                                            if (values.size >= 2) {
                                                utmData[values[0]] = values[1]
                                            }
                                        }

                                        // Keys that are missing become empty strings, so UtmModel
                                        // always gets non-null values.
                                        val source = utmData["utm_source"] as String? ?: ""
                                        val medium =  utmData["utm_medium"] as String? ?: ""
                                        val utmTerm =  utmData["utm_term"] as String? ?: ""
                                        val utmContent =  utmData["utm_content"] as String? ?: ""
                                        val campaign =  utmData["utm_campaign"] as String? ?: ""
                                        val anid =  utmData["anid"] as String? ?: ""

                                        // These fields are added after the UTM values are read, so
                                        // they go only into the analytics event and not into
                                        // UtmModel.
                                        utmData["referrerClickTime"] = referrerClickTime.toString()
                                        utmData["appInstallTime"] = appInstallTime.toString()
                                        utmData["orgCode"] = getString(R.string.valmera_org_code)
                                        utmData["orgId"] = getString(R.string.valmera_org_id)
                                        utmData["userType"] = dataManager.getUserType().toString()
                                        utmData["userId"] = dataManager.getUserId().toString()

                                        AnalyticsManager.getInstance().withContext(this).trackEvent("UTM_TRACK_NEW", utmData)
                                        // The flag is set before the presenter call, so an
                                        // exception from sendUtmData still leaves the data marked
                                        // as sent.
                                        dataManager.setUtmDataSent(true)
                                        val utmModel = UtmModel(source, medium, campaign, utmTerm, utmContent, anid)
                                        presenter.sendUtmData(utmModel, referrerData)
                                    }
                                }
                            }
                        }
                    }
                    catch (e: Exception){
                        CommonUtils.logException(e)
                    }
                    finally {
                        // Runs whether the UTM step succeeded, was skipped or threw, so a
                        // signed-in user always moves on.
                        openNextScreen()
                    }

                }, 1500)
            }
        }
    }

    private fun initInstallReferrer(){
        // The connection is asynchronous, and its outcome is reported to the listener.
        installReferrerClient = InstallReferrerClient.newBuilder(this).build()
        installReferrerClient?.startConnection(ReferrerStateListener())
    }

    override fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?) {
        settings?.let {
            // A non-empty country from the server wins; otherwise the device's country is used.
            val countryCode = if (TextUtils.isEmpty(it.deviceCountry)) getDeviceCountry() else it.deviceCountry
            // Only a loginType of 1 passes through; any other value becomes 0.
            loginLandingActivity.startLogin(this, if (it.loginType == 1) 1 else 0,
                    it.toShowAlternateOption,it.isRetryViaCallEnabled, it.isMobileVerificationRequired, it.isParentLoginAvailable, countryCode, it.isManualOTP, it.guestLoginEnabled)
            finish()
        }
    }

    override fun onOrgSettingsError(loginType: Int) {
        // Fixed default flags are used when the settings could not be loaded.
        loginLandingActivity.startLogin(this, loginType, TriState.NO.value, TriState.NO.value, TriState.NO.value,
                TriState.YES.value, getDeviceCountry(), TriState.YES.value, TriState.NO.value)
        finish()
    }

    override fun getDeviceCountry(): String {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The network ISO is tried first, then the SIM ISO. With neither present, for example with
        // no SIM and no network, the result is "IN".
        return if (TextUtils.isEmpty(telephonyManager.networkCountryIso)) {
            if (TextUtils.isEmpty(telephonyManager.simCountryIso)) {
                "IN";
            } else {
                telephonyManager.simCountryIso
            }
        } else {
            telephonyManager.networkCountryIso
        }
    }

    /**
     * A logged-in start goes on through the login landing, which sends the user to the home of
     * the user's role; any extras (tab, survey hash) are passed along.
     */
    override fun openNextScreen() {
        val nextIntent = Intent(this, LoginLandingActivity::class.java)
        // Incoming extras are copied so the landing screen gets the same deep-link data.
        intent?.extras?.let { nextIntent.putExtras(it) }
        startActivity(nextIntent)
        finish()
    }

    override fun getTimeZoneId(): String {
        // Gives the device's zone id, such as "Asia/Kolkata".
        return TimeZone.getDefault().id
    }

    override fun getViewModel(): BaseViewModel? {
        // This screen has no view model.
        return null
    }

    override fun onDestroy() {
        if (handler != null && handler != null) {
            // Clearing the queue stops the delayed task from opening the next screen after this
            // activity is destroyed.
            handler!!.removeCallbacksAndMessages(null)
        }
        if ( installReferrerClient != null) {
            installReferrerClient!!.endConnection()
        }
        super.onDestroy()
    }
}
