/*
 * A confirm dialog fragment created through newInstance, which stores its four texts in the
 * arguments. onViewCreated reads the texts back into the layout and wires both buttons to the
 * single listener that any of the three setters fills. With no listener, a button click just
 * dismisses the dialog.
 */
package co.valmera.app.ui.common.utils.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.ConfirmDialogListener
import co.valmera.app.ui.common.utils.callbacks.DialogCallback
import co.valmera.se.R

/**
 * A title, an optional message and two buttons. Each button only reports to the listener; the
 * listener decides whether to dismiss.
 */
class ConfirmDialog : DialogFragment() {

    /**
     * Held only in this field and not in the arguments, so a dialog the system recreates has no
     * listener until one is set again. Every setter overwrites it, and the last call wins.
     */
    private var listener: ConfirmDialogListener? = null

    companion object {
        const val TAG = "ConfirmDialog"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * Null texts are stored as they are; a null title or button text leaves that view empty.
         */
        @JvmStatic
        fun newInstance(negativeText: String?, positiveText: String?, title: String?, message: String?): ConfirmDialog {
            return ConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_NEGATIVE, negativeText)
                    putString(ARG_POSITIVE, positiveText)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
        }
    }

    fun setListener(listener: ConfirmDialogListener?) {
        this.listener = listener
    }

    fun setDialogListener(listener: ConfirmDialogListener?) = setListener(listener)

    /**
     * A DialogCallback is a ConfirmDialogListener, so it goes into the same field.
     */
    fun setCallback(callback: DialogCallback?) = setListener(callback)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to an empty bundle, which leaves every text null.
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_confirm_title).text = args.getString(ARG_TITLE)
        val messageView = view.findViewById<TextView>(R.id.tv_confirm_message)
        val message = args.getString(ARG_MESSAGE)
        // A null or empty message hides the message view instead of leaving a blank gap.
        messageView.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        messageView.text = message
        val negative = view.findViewById<TextView>(R.id.tv_confirm_negative)
        negative.text = args.getString(ARG_NEGATIVE)
        negative.setOnClickListener { listener?.onNegativeButtonClicked() ?: dismiss() }
        val positive = view.findViewById<TextView>(R.id.tv_confirm_positive)
        positive.text = args.getString(ARG_POSITIVE)
        positive.setOnClickListener { listener?.onPositiveButtonClicked() ?: dismiss() }
    }
}
