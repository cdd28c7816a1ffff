/*
 * Renders each InfoItemModel of an editable profile form as one row, picking the input widget from
 * the item's type. createHolder hands every holder a valueChange callback that writes edits
 * straight back into the shared subSections list and reports them through
 * listener.updateSubSection. bindHolder reads the same list entry to fill the title, value,
 * mandatory marker, icon, enabled state, padding and the widget for that type. On document upload
 * rows, the button either opens the holder's bottom sheet or calls listener.onFileUploadRequested,
 * depending on whether the value is a valid URL or an existing local file path.
 */
package co.valmera.app.ui.common.edituserprofile

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import java.io.File
import java.util.ArrayList

/**
 * Items are changed in place, so the caller holding this list sees every edit without a copy being
 * returned.
 */
class InfoFieldAdapter(
    private val subSections: ArrayList<InfoItemModel>,
    val listener: EditUserProfileListener,
    private val editUserProfile: EditUserProfile
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder builds every holder as a DynamicFieldViewHolder,
        // whatever the view type.
        bindHolder(holder as DynamicFieldViewHolder, position)
    }

    override fun getItemCount(): Int {
        return subSections.size
    }

    fun createHolder(parent: ViewGroup, i: Int): DynamicFieldViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_info_field_edit, parent, false)

        val valueChange: (Int, String, Boolean) -> Unit = { position, value, isEditable ->
            if (subSections[position].value !== value) {
                val prev = subSections[position].value
                subSections[position].value = value

                // On a document upload row, a previous value that points to a file is kept
                prev?.takeIf { subSections[position].type == AppConstants.FormFieldType.DOCUMENT_UPLOAD.value }?.let {
                    // The match is on a substring anywhere, so ".jp" covers both ".jpg" and
                    // ".jpeg". For example, if prev is "/files/cv.pdf" and the new value is "",
                    // the entry goes back to "/files/cv.pdf".
                    if (it.contains(".jp") || it.contains(".png") || it.contains(".pdf") || it.contains(
                            ".doc"
                        ) || it.contains(".ppt") || it.contains(".xls") || it.contains(".txt") || it.contains(
                            ".gif"
                        ) || it.contains(".m4a") || it.contains(".mp4")
                    ) {
                        subSections[position].value = prev
                    }
                }

                // This runs even when the value was reverted above, so the listener gets the entry
                // as it is now stored.
                listener.updateSubSection(position, subSections[position], isEditable)
            }
        }
        return DynamicFieldViewHolder(view, listener, editUserProfile, valueChange)
    }

    fun bindHolder(holder: DynamicFieldViewHolder, position: Int) {
        val subSection = subSections[position]
        holder.title.text = subSection.subSectionName
        // Both the text input and the date picker get the value, so whichever one this type shows
        // is already filled.
        holder.valueInput.setText(subSection.value)
        holder.mandatoryTitle.visibility =
            if (subSection.isMandatory == AppConstants.TriState.YES.value) View.VISIBLE else View.GONE
        holder.datePicker.text = subSection.value
        holder.datePicker.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0)
        holder.updateFieldVisibility(subSection.type)
        ViewUtils.loadImageWithPlaceholder(
            holder.listIcon,
            subSection.iconUrl,
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_edit)
        )

        // Only 0 disables the input. Later branches check for exactly 1, so a value such as 2
        // enables the text but not the radio or upload actions.
        if (subSection.isValueEditable == 0) {
            holder.valueInput.isEnabled = false
            holder.valueInput.setBackgroundResource(R.drawable.shape_rectangle_disabled)
        } else {
            holder.valueInput.isEnabled = true
            holder.valueInput.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
        }

        val padding: Int =
            ValmeraApplication.context.getResources().getDimension(R.dimen.ayp_16dp).toInt()
        val paddingTopBottom: Int =
            ValmeraApplication.context.getResources().getDimension(R.dimen.ayp_12dp).toInt()

        // Padding is set after the background because setting a background resource can replace
        // the view's padding with the drawable's own.
        holder.valueInput.setPadding(padding, paddingTopBottom, padding, paddingTopBottom)

        if (subSection.type == AppConstants.FormFieldType.DOCUMENT_UPLOAD.value) {
            val isFileUrl = URLUtil.isValidUrl(subSection.value)
            val hasFile = isFileUrl || File(subSection.value.toString()).exists()

            holder.documentUploadButton.text = if (!hasFile) "Upload" else "View File"
            // A read-only row can still open a file it already has, but it can only upload a new
            // one when it is editable.
            holder.documentUploadButton.isEnabled = hasFile || subSection.isValueEditable == 1

            if (!subSection.value.isNullOrEmpty() && subSection.isValueEditable == 1) {
                holder.deleteButton.visibility = View.VISIBLE
                holder.reuploadButton.visibility = View.VISIBLE
            } else {
                holder.deleteButton.visibility = View.INVISIBLE
                holder.reuploadButton.visibility = View.INVISIBLE
            }

            holder.documentUploadButton.setOnClickListener {
                // && binds tighter than ||, so this means the value is empty, or it is neither a
                // valid URL nor an existing file. That is the opposite of hasFile, with an
                // explicit empty check added.
                if (subSection.value.isNullOrEmpty() || !URLUtil.isValidUrl(subSection.value) && !File(
                        subSection.value.toString()
                    ).exists()
                ) {
                    holder.bottomSheetDialog.show()
                } else {
                    listener.onFileUploadRequested(subSection)
                }
            }
        } else if (subSection.type == AppConstants.FormFieldType.RADIO.value) {
            // A read-only radio field keeps the plain input layout, so its value shows as disabled
            // text.
            if (subSection.isValueEditable == 1) {
                holder.inputLayout.visibility = View.GONE
                holder.radioLayout.visibility = View.VISIBLE
                holder.populateRadioButtons(subSection.options, subSection.value)
            }
        } else if (subSection.type == AppConstants.FormFieldType.EMAIL.value) {
            holder.valueInput.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else if (subSection.type == AppConstants.FormFieldType.DATE.value) {
            holder.inputLayout.visibility = View.GONE
            holder.datePicker.visibility = View.VISIBLE
        } else if (subSection.type == AppConstants.FormFieldType.NUMBER.value) {
            holder.valueInput.inputType = InputType.TYPE_CLASS_NUMBER
        } else if (subSection.type == AppConstants.FormFieldType.PERCENT.value) {
            // Adding the decimal flag to the number class lets a value such as "12.5" be typed.
            holder.valueInput.inputType =
                InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        } else if (subSection.type == AppConstants.FormFieldType.MOBILE.value) {
            holder.valueInput.inputType = InputType.TYPE_CLASS_NUMBER
        } else if (subSection.type == AppConstants.FormFieldType.DROP_DOWN.value) {
            holder.inputLayout.visibility = View.GONE
            holder.spinner.visibility = View.VISIBLE
            holder.setSpinnerOptions(subSection.options, subSection.value, subSection.subSectionName)
        } else {
            // Any type not matched above, including an unknown one, falls back to a plain text
            // keyboard.
            holder.valueInput.inputType = InputType.TYPE_CLASS_TEXT
        }
    }
}
