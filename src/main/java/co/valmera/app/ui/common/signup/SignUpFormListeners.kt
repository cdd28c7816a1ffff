/*
 * Click, text and switch listeners for the sign-up form, each holding the form's view binding or
 * the view it acts on. A tap on the locked name field turns it into an editable person-name field
 * and opens the keyboard. The name, email and mobile watchers share one base class: once the field
 * has text, it hides that field's error and then calls the form's re-check callback. The parent
 * switch swaps the name hint.
 */
package co.valmera.app.ui.common.signup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import co.valmera.app.databinding.ActivitySignupV2Binding
import co.valmera.se.R

/** Closes the dialog it is set on. */
class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

/** A tap on the prefilled (locked) name unlocks it for typing. */
class EditNameClickListener(private val binding: ActivitySignupV2Binding, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.etName.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            isFocusable = true
            isFocusableInTouchMode = true
            setTextColor(ContextCompat.getColor(activity, R.color.black))
            // Removing this listener makes the unlock run once; later taps only move the cursor
            // inside the now editable field.
            setOnClickListener(null)
            // Focus comes before showSoftInput below, because the keyboard opens for the focused
            // view; the selection then puts the cursor after the prefilled text, e.g. at 5 for a
            // five-letter name.
            requestFocus()
            setSelection(text.length)
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etName, InputMethodManager.SHOW_IMPLICIT)
    }
}

/** Base of the form's watchers: typing hides the field's error and re-checks the form. */
abstract class FormTextWatcher(private val onChanged: () -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Clearing the field leaves the error as it is; only non-empty text hides it.
        if (!s.isNullOrEmpty()) errorView().visibility = View.GONE
        // Runs on every edit, including one that empties the field, so the form re-checks after
        // deletions too.
        onChanged()
    }

    abstract fun errorView(): View
}

class NameTextWatcher(private val binding: ActivitySignupV2Binding, onChanged: () -> Unit) : FormTextWatcher(onChanged) {
    override fun errorView(): View = binding.tvErrorName
}

class EmailTextWatcher(private val binding: ActivitySignupV2Binding, onChanged: () -> Unit) : FormTextWatcher(onChanged) {
    override fun errorView(): View = binding.tvErrorEmail
}

class MobileTextWatcher(private val binding: ActivitySignupV2Binding, onChanged: () -> Unit) : FormTextWatcher(onChanged) {
    override fun errorView(): View = binding.tvErrorPhone
}

/** Signing up as a parent asks for the parent's own name. */
class ParentSwitchListener(private val binding: ActivitySignupV2Binding) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val context = binding.etName.context
        binding.etName.hint = context.getString(if (isChecked) R.string.ui2_hint_parent_name else R.string.ui2_hint_your_name)
    }
}
