/*
 * Checks the device's integrity once per process and publishes the result through one shared
 * LiveData. The first call to getAttestationLiveData starts a background thread that classifies
 * the device and posts the result; every call returns the same LiveData. An emulator or a
 * BlueStacks folder outranks root, which outranks verified.
 */
package co.valmera.app.utils

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.safetynet.DeviceAttestationData
import co.valmera.app.ui.base.BaseActivity

/**
 * The device integrity check: whether the app runs on an emulator, a rooted device or one with a
 * BlueStacks shared folder. Checked once per process, off the main thread.
 */
class DeviceHealthManager {

    companion object {

        /**
         * It has no value until the background thread posts one, and then its observers are
         * notified.
         */
        private val attestation = MutableLiveData<DeviceAttestationData>()

        @Volatile
        private var started = false

        @JvmStatic
        fun getAttestationLiveData(): LiveData<DeviceAttestationData> {
            if (!started) {
                started = true
                val context = ValmeraApplication.getAppContext()
                Thread { attestation.postValue(attest(context)) }.start()
            }
            return attestation
        }

        private fun attest(context: Context): DeviceAttestationData {
            val status = when {
                BaseActivity.isEmulator(context) || BaseActivity.hasBstSharedFolder() -> AppConstants.VerificationStatus.EMULATOR
                BaseActivity.isRooted(context) -> AppConstants.VerificationStatus.ROOTED
                else -> AppConstants.VerificationStatus.VERIFIED
            }
            return DeviceAttestationData().apply { verificationStatus = status.value }
        }
    }
}
