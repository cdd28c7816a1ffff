/*
 * Bottom sheet that shows a list of strings, passed through newInstance, in a RecyclerView using
 * InfoListAdapter. The list is read from the arguments in onViewCreated, and only then does
 * setupViews find views in the inflated layout and set the adapter and the tap handlers that
 * dismiss the sheet.
 */
package co.valmera.app.ui.common.notifications.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SmsInfoBottomSheet : BottomSheetDialogFragment() {
    private var infoList: List<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sms_info_bottomsheet_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            infoList = it.getStringArrayList("info_list")
            // Called after onCreateView has returned, so view is set and the findViewById lookups
            // below can succeed.
            setupViews()
        }
    }

    private fun setupViews() {
        infoList ?: return
        // On a null or empty list no adapter and no tap-to-dismiss listeners are set.
        if (infoList!!.isEmpty()) return
        // Setup RecyclerView
        view?.findViewById<RecyclerView>(R.id.info_rv)?.adapter =
            InfoListAdapter(infoList!!)

        // Setup click listeners
        view?.findViewById<TextView>(R.id.tv_apply)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<AppCompatTextView>(R.id.title_tv)?.setOnClickListener {
            dismiss()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stored under the same "info_list" key that onViewCreated reads.
         */
        fun newInstance(info: ArrayList<String>): SmsInfoBottomSheet {
            return SmsInfoBottomSheet().apply {
                arguments = Bundle().apply {
                    putStringArrayList("info_list", info)
                }
            }
        }
    }
}
