package co.valmera.app.ui.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_wait_restart.view.*

class WaitRestartBottomSheet : BottomSheetDialogFragment() {

    interface WaitRestartListener {
        fun onRestart()
    }

    private var listener : WaitRestartListener?= null

    companion object {
        fun newInstance(deeplinkModel: DeeplinkModel): WaitRestartBottomSheet {
            return WaitRestartBottomSheet()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host Activity receives the callback only if it implements WaitRestartListener;
        // otherwise listener stays null and restart requests are silently dropped.
        listener = context as? WaitRestartListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wait_restart, container, false)
        with(view) {
            // dismiss() does not trigger onCancel, so a button tap reports onRestart exactly once.
            bt_restart.setOnClickListener {
                listener?.onRestart()
                dismiss()
            }
        }
        return view
    }

    // Cancelling by back press or outside touch also counts as a restart request.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onRestart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
