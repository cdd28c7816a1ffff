/*
 * Shows a message dialog with an icon, a title, a description and one or two buttons, all supplied
 * through the constructor and applied in onCreate. Each button dismisses the dialog first and then
 * calls the listener with the caller's type code, so one listener can serve several dialogs.
 * Callback and OnButtonClickListener reduce the two-method listener to one positive action and
 * ignore the negative one. The secondary constructor builds a dialog with the cancel button
 * hidden.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import co.valmera.se.R

/**
 * type is never read by the dialog itself; it is only handed back to the listener. An empty
 * cancelButtonText falls back to "CANCEL".
 */
class MessageDialog(context: Context,
                    val type: Int,
                    private val imageResId: Int,
                    private val titleText: String,
                    private val descriptionText: String,
                    private val buttonText: String,
                    val listener: MessageDialogListener,
                    private val showCancel: Boolean = true,
                     private val cancelButtonText:String="",
                    private val cancelable: Boolean = true) : Dialog(context) {

    private var imageView: ImageView? = null
    private var title: TextView? = null
    private var description: TextView? = null
    private var doneButton: TextView? = null
    private var cancelButton: TextView? = null
    interface MessageDialogListener {
        fun onPositiveClicked(type: Int)
        fun onNegativeClicked(type: Int)
    }

    /** A listener for a dialog whose only button means "OK". */
    interface Callback : MessageDialogListener {
        fun onOkClicked()
        override fun onPositiveClicked(type: Int) = onOkClicked()
        override fun onNegativeClicked(type: Int) {}
    }

    /**
     * Works the same way as Callback: the positive click is forwarded to onButtonClick, and the
     * negative click does nothing.
     */
    interface OnButtonClickListener : MessageDialogListener {
        fun onButtonClick()
        override fun onPositiveClicked(type: Int) = onButtonClick()
        override fun onNegativeClicked(type: Int) {}
    }

    /** A dialog with the single positive button. */
    constructor(context: Context, viewType: Int, icon: Int, title: String, message: String, btnPositive: String,
                listener: MessageDialogListener, isCancellable: Boolean)
            : this(context, viewType, icon, title, message, btnPositive, listener, false, "", isCancellable)

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_message_image)
        imageView = findViewById(R.id.iv_dialog_top)
        title = findViewById(R.id.tv_dialog_title)
        description = findViewById(R.id.tv_dialog_description)
        doneButton = findViewById(R.id.tv_done)
        cancelButton = findViewById(R.id.tv_no)

        // With two buttons they are aligned toward each other. With one, the done button is
        // centred and the cancel button is removed from the layout.
        if (showCancel) {
            cancelButton?.visibility = View.VISIBLE
            doneButton?.gravity = Gravity.END
            cancelButton?.gravity = Gravity.START
            if (!TextUtils.isEmpty(cancelButtonText)) {
                cancelButton?.text = cancelButtonText
            } else {
                cancelButton?.text = "CANCEL"
            }
        } else {
            cancelButton?.visibility = View.GONE
            doneButton?.gravity = Gravity.CENTER_HORIZONTAL
        }

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A back-press cancel closes the dialog without calling onNegativeClicked; only the cancel
        // button reports it.
        setCancelable(cancelable)
        imageView?.setImageResource(imageResId)
        title?.text = titleText
        description?.text = descriptionText
        doneButton?.text = buttonText

        // The dialog is dismissed before the listener runs, in both handlers.
        doneButton?.setOnClickListener {
            dismiss()
            listener.onPositiveClicked(type)
        }

        cancelButton?.setOnClickListener {
            dismiss()
            listener.onNegativeClicked(type)
        }
    }

}
