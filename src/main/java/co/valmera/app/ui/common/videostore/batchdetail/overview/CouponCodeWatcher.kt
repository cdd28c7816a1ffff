/*
 * Watches an input and relabels a separate text view to match: when the typed text equals
 * expectedText, the view shows the coupon label's link text and color; otherwise it shows "APPLY",
 * sends an analytics event and picks a color by whether the input is empty. The fragment must be
 * attached, because its activity and context are required.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class CouponCodeWatcher(
    private val view: TextView,
    private val expectedText : String,
    private val couponModel : CourseCouponsModel,
    private val fragment : CouponFragment,
    private val flag : Boolean
): TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        // A null editable becomes the string "null" here, so it normally falls to the else branch.
        if(editable.toString().contentEquals(expectedText)) {

            view.text = couponModel.data?.label?.linkText
            ViewUtils.setTextColorSafe(view, couponModel.data?.label?.linkTextColor, "#009AE0")

        }else{
            view.text = "APPLY"

            // Any tracking exception is swallowed, so the color update below still runs.
            try {
                val attributes: HashMap<String, Any> = HashMap()
                attributes["ACTION"] = "Coupon code apply"
                // A missing code is recorded as the text "null", not omitted.
                attributes["couponCode"] = (couponModel.data?.label?.code).toString()
                StoreEventTracker.trackEvent(fragment.requireActivity(), attributes)
            }catch (e : Exception){

            }

            // Non-empty input shows the blue color, while cleared input shows gray.
            if(editable.toString()!= ""){ view.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.intercom_composer_blue))
            }else{
                view.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.gray))
            }
            }
        }

}
