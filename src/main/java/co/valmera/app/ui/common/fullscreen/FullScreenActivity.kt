/*
 * Shows a full-screen image described by a deep link passed as JSON in the intent, and can turn a
 * tap on that image into navigation to another screen. onCreate parses the extra into a
 * DeeplinkModel and hands it to setupDeeplink. A missing extra or a parse failure backs out at
 * once. Backing out while this is the task root first starts LoginLandingActivity, so a screen is
 * still started when this one finishes.
 */
package co.valmera.app.ui.common.fullscreen

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_full_screen.*

class FullScreenActivity : BaseActivity() {

    companion object {
        private const val PARAM_DEEP_LINK: String = "PARAM_DEEP_LINK"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        if (intent.hasExtra(PARAM_DEEP_LINK)) {
            try {
                val model = Gson().fromJson(intent.getStringExtra(PARAM_DEEP_LINK), DeeplinkModel::class.java)
                setupDeeplink(model)
            } catch (e: Exception) {
                // Any exception from Gson or from setupDeeplink lands here and closes the screen
                // instead of crashing it.
                onBackPressed()
            }
        } else {
            onBackPressed()
        }
    }

    private fun setupDeeplink(model: DeeplinkModel) {
        // paramOne is the image source, and splash_background is the fallback drawable.
        ViewUtils.loadImageWithDrawableFallback(iv_fs_background, model.paramOne, R.drawable.splash_background)
        if (!TextUtils.isEmpty(model.paramTwo)) {
            // paramTwo carries the tap target as "screen,paramOne,paramTwo"
            val targetModel = DeeplinkModel()
            val splitStr = model.paramTwo?.split(",") ?: return
            // Example: "QUIZ,12,34" fills screen, paramOne and paramTwo, while "QUIZ" fills only
            // screen. Four or more parts return early, which leaves the image with no tap action.
            when (splitStr.size) {
                1 -> {
                    targetModel.screen = splitStr[0]
                }
                2 -> {
                    targetModel.screen = splitStr[0]
                    targetModel.paramOne = splitStr[1]
                }
                3 -> {
                    targetModel.screen = splitStr[0]
                    targetModel.paramOne = splitStr[1]
                    targetModel.paramTwo = splitStr[2]
                }
                else -> return
            }
            iv_fs_background.setOnClickListener {
                // A target such as ",5" gives an empty screen, so tapping then does nothing.
                if (!TextUtils.isEmpty(targetModel.screen))
                    startActivity(DeeplinkRouter.buildIntent(this, targetModel))
            }
        }
    }

    override fun onBackPressed() {
        if (isTaskRoot)
            startActivity(Intent(this, LoginLandingActivity::class.java))
        super.onBackPressed()
    }

    override fun getViewModel(): BaseViewModel? = null

}
