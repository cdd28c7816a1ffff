/*
 * Only logs: a setup result other than OK and a service disconnect are written to the debug log,
 * while OK is silent. Nothing here reads the referrer or reconnects.
 */
package co.valmera.app.ui.common.splash

import co.valmera.app.utils.AppLogger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * Logs how the install-referrer connection went. The splash reads the referrer later, only if the
 * client reports ready by then.
 */
class ReferrerStateListener : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            AppLogger.d("Install referrer unavailable: $responseCode")
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        AppLogger.d("Install referrer service disconnected")
    }
}
