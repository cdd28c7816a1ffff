/*
 * A text-input dialog fragment. newInstance stores the title, button texts, hint, line mode and
 * starting text in the arguments, and onViewCreated builds the field from them. pendingText
 * carries the field's text whenever no view exists, both before the view is created and after it
 * is destroyed, so text set early or typed before a view rebuild comes back. Both buttons send the
 * current text to the single listener.
 */
package co.valmera.app.ui.common.utils.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.InputDialogListener
import co.valmera.se.R

/**
 * A title, one text field (single or multi line, optionally prefilled) and two buttons; both
 * buttons report the current text to the listener, which decides whether to dismiss.
 */
class TextInputDialog : DialogFragment() {

    private var listener: InputDialogListener? = null
    private var inputView: EditText? = null
    /**
     * Text waiting for the view. When it is not null it wins over the ARG_TEXT starting text.
     */
    private var pendingText: String? = null

    companion object {
        const val TAG = "TextInputDialog"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_HINT = "ARG_HINT"
        private const val ARG_MULTILINE = "ARG_MULTILINE"
        private const val ARG_TEXT = "ARG_TEXT"

        @JvmStatic
        fun newInstance(title: String?, negativeText: String?, positiveText: String?, hint: String?,
                        isMultiline: Boolean, text: String?): TextInputDialog {
            return TextInputDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_NEGATIVE, negativeText)
                    putString(ARG_POSITIVE, positiveText)
                    putString(ARG_HINT, hint)
                    putBoolean(ARG_MULTILINE, isMultiline)
                    putString(ARG_TEXT, text)
                }
            }
        }
    }

    fun setListener(listener: InputDialogListener?) {
        this.listener = listener
    }

    fun setInputDialogListener(listener: InputDialogListener?) = setListener(listener)

    /** Sets the field's text, now or once the view exists. */
    fun setInputText(text: String?) {
        pendingText = text
        // When a view exists the text goes in at once and the cursor moves to its end; for
        // example, after 'abc' the selection is at 3.
        inputView?.let {
            it.setText(text)
            it.setSelection(it.text.length)
        }
    }

    fun setText(text: String?) = setInputText(text)

    fun setInitialText(text: String?) = setInputText(text)

    /**
     * false does nothing; true empties the field through setInputText.
     */
    fun clearInput(clear: Boolean) {
        if (clear) setInputText("")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_text_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_input_title).text = args.getString(ARG_TITLE)
        val input = view.findViewById<EditText>(R.id.et_input)
        inputView = input
        input.hint = args.getString(ARG_HINT)
        // Multi-line mode keeps at least 3 lines visible; single-line mode caps the field at one
        // line.
        if (args.getBoolean(ARG_MULTILINE)) {
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            input.minLines = 3
        } else {
            input.inputType = InputType.TYPE_CLASS_TEXT
            input.maxLines = 1
        }
        // Runs after inputView is assigned, so the text lands in the field right away.
        setInputText(pendingText ?: args.getString(ARG_TEXT))
        val negative = view.findViewById<TextView>(R.id.tv_input_negative)
        negative.text = args.getString(ARG_NEGATIVE)
        // With no listener the negative button just dismisses. The text is sent untrimmed.
        negative.setOnClickListener { listener?.onNegativeButtonClicked(input.text.toString()) ?: dismiss() }
        val positive = view.findViewById<TextView>(R.id.tv_input_positive)
        positive.text = args.getString(ARG_POSITIVE)
        // The positive button sends the text trimmed, so '  hi ' arrives as 'hi'.
        positive.setOnClickListener { listener?.onPositiveButtonClicked(input.text.toString().trim()) }
    }

    override fun onDestroyView() {
        // Saves what the user typed before the view goes away, and drops the view so that later
        // setInputText calls only fill pendingText.
        pendingText = inputView?.text?.toString()
        inputView = null
        super.onDestroyView()
    }
}
