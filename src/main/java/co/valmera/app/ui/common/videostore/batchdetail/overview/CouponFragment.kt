/*
 * Shows a course's coupon box. The coupon model travels as Gson JSON in the fragment arguments and
 * is parsed back once the view exists. A watcher on the code field then updates the apply label by
 * comparing the typed text with the model's coupon code.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.se.R
import com.google.gson.Gson

/**
 * The coupon box of a course: the user types a code; when it is the course's coupon code the
 * server's link text (e.g. "APPLIED") shows instead of "APPLY".
 */
class CouponFragment : Fragment() {

    companion object {
        private const val ARG_COUPONS = "ARG_COUPONS"

        /**
         * A JSON string fits in the arguments Bundle, which the framework keeps when the fragment
         * is re-created.
         */
        @JvmStatic
        fun newInstance(couponsModel: CourseCouponsModel): CouponFragment =
            CouponFragment().apply { arguments = Bundle().apply { putString(ARG_COUPONS, Gson().toJson(couponsModel)) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_course_coupon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument, Gson parses null to null, and the method returns with no watcher
        // attached.
        val model = Gson().fromJson(arguments?.getString(ARG_COUPONS), CourseCouponsModel::class.java) ?: return
        val applyView = view.findViewById<TextView>(R.id.tv_coupon_apply)
        // A missing label or code means the typed text is matched against an empty string.
        view.findViewById<EditText>(R.id.et_coupon_code).addTextChangedListener(
            CouponCodeWatcher(applyView, model.data?.label?.code.orEmpty(), model, this, true)
        )
    }
}
