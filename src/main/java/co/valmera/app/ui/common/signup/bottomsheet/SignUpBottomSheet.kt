/*
 * A fragment that reads a DeeplinkModel from its arguments, may replace its title with the model's
 * paramTwo, and validates the typed mobile number. Every action goes to a SignUpListener, which is
 * the host the fragment is attached to when that host implements the interface; otherwise taps do
 * nothing. The listener is dropped on detach, so no callback reaches a host that is gone.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.utils.isValidMobile
import co.valmera.app.ui.common.utils.shakeView
import co.valmera.se.R

/**
 * The "sign up to unlock" sheet a guest gets (deeplink UTIL_BOTTOMSHEET, paramOne "signup"): it
 * takes a mobile number and hands it to the host, which goes on with the login / OTP flow.
 */
class SignUpBottomSheet : Fragment() {

    interface SignUpListener {
        fun onContactChosen(contactNo: String, countryName: String?, countryCode: Long)
        fun onCloseClicked()
        fun onBottomSheetDismissed()
    }

    private var listener: SignUpListener? = null

    companion object {
        private const val ARG_DEEPLINK = "DEEPLINK_MODEL"

        @JvmStatic
        fun newInstance(deeplinkModel: DeeplinkModel): SignUpBottomSheet {
            // Create the sheet through newInstance so the model travels in the arguments Bundle,
            // which the fragment keeps when it is recreated.
            return SignUpBottomSheet().apply {
                arguments = Bundle().apply { putParcelable(ARG_DEEPLINK, deeplinkModel) }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement SignUpListener leaves this null, and the safe calls below
        // then do nothing.
        listener = context as? SignUpListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deeplinkModel = arguments?.getParcelable<DeeplinkModel>(ARG_DEEPLINK)
        // paramTwo may carry the sheet's own title (for example what the guest tried to open).
        deeplinkModel?.paramTwo?.takeIf { it.isNotBlank() }?.let {
            view.findViewById<TextView>(R.id.tv_signup_title).text = it
        }
        val mobileView = view.findViewById<EditText>(R.id.et_signup_mobile)
        val errorView = view.findViewById<TextView>(R.id.tv_signup_error)
        view.findViewById<View>(R.id.iv_signup_close).setOnClickListener { listener?.onCloseClicked() }
        view.findViewById<View>(R.id.tv_signup_later).setOnClickListener { listener?.onBottomSheetDismissed() }
        view.findViewById<View>(R.id.btn_signup_continue).setOnClickListener {
            // Surrounding spaces are trimmed before the check and are not part of the reported
            // number.
            val mobile = mobileView.text.toString().trim()
            if (mobile.isValidMobile()) {
                errorView.visibility = View.GONE
                // The country is always reported as India with code 91, whatever the number.
                listener?.onContactChosen(mobile, "India", 91L)
            } else {
                errorView.visibility = View.VISIBLE
                errorView.shakeView()
            }
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }
}
