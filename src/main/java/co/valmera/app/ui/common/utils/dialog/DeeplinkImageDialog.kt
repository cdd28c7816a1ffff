/*
 * Shows a non-cancelable popup whose image is loaded from the deeplink's paramOne. Tapping the
 * image follows a second deeplink parsed from paramTwo, which holds the screen and up to two
 * parameters separated by commas. The exception is an incoming screen of "SCREEN_HELP_CHAT", which
 * opens the Intercom message composer instead. Either tap, or the close button, dismisses the
 * dialog.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import io.intercom.android.sdk.Intercom

class DeeplinkImageDialog(context: Context, val deeplink : DeeplinkModel?) : Dialog(context) {

    private var imageView: ImageView? = null
    private var closeButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_image)
        imageView = findViewById(R.id.iv_dialog)
        closeButton = findViewById(R.id.iv_close)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        ViewUtils.loadImageWithDrawableFallback(imageView, deeplink?.paramOne, R.drawable.image_placeholder)
        // Back presses and outside touches are ignored, so the only ways out are the close button
        // and tapping the image.
        setCancelable(false)

        val deeplinkModel = DeeplinkModel()

        val paramTwoValues = deeplink?.paramTwo?.split(",")

        if(paramTwoValues != null) {
            // "a,b" sets screen a and paramOne b. Any other count, for example four parts, leaves
            // the target model empty, and so does a null paramTwo.
            when (paramTwoValues.size) {
                1 -> {
                    deeplinkModel.screen = paramTwoValues[0]
                }
                2 -> {
                    deeplinkModel.screen = paramTwoValues[0]
                    deeplinkModel.paramOne = paramTwoValues[1]
                }
                3 -> {
                    deeplinkModel.screen = paramTwoValues[0]
                    deeplinkModel.paramOne = paramTwoValues[1]
                    deeplinkModel.paramTwo = paramTwoValues[2]
                }
            }
        }

        imageView?.setOnClickListener {
            // Checks the incoming deeplink's screen, not the screen parsed from paramTwo.
            if(deeplink?.screen == "SCREEN_HELP_CHAT")
                Intercom.client().displayMessageComposer("I would like to get marketing dashboard ?")
            else
                context.startActivity(DeeplinkRouter.buildIntent(context, deeplinkModel))
            dismiss()
        }

        closeButton?.setOnClickListener {
            dismiss()
        }
    }

}
