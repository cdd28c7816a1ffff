/*
 * Renders one dynamic profile form field as a RecyclerView row: a text input, spinner, radio
 * group, date picker or document upload area. Each value change is reported through
 * viewHolderLister as the row's adapterPosition, the new string and whether it came from the date
 * picker. Construction wires the text, radio and click listeners once and builds a bottom sheet
 * for attaching a document or image. The public setters (setSpinnerOptions, populateRadioButtons,
 * updateFieldVisibility) set up the row for a given field. Attachment choices check permissions on
 * the EditUserProfile activity, then either request them or start the file picker with the row
 * position as request code.
 */
package co.valmera.app.ui.common.edituserprofile

import android.Manifest
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment
import co.valmera.app.ui.common.utils.DateSetListener
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import org.json.JSONArray
import java.util.Calendar
import java.util.Locale

/**
 * The isDate flag passed to viewHolderLister is true only on the date picker path; text, radio and
 * spinner changes all pass false.
 */
class DynamicFieldViewHolder(root: View, private val listener: EditUserProfileListener, private val editUserProfile: EditUserProfile, val viewHolderLister: ((position: Int, value: String, isDate: Boolean) -> Unit)) : RecyclerView.ViewHolder(root), View.OnClickListener {

    val listIcon = root.findViewById<AppCompatImageView>(R.id.list_icon)
    val title = root.findViewById<AppCompatTextView>(R.id.title)
    val valueInput = root.findViewById<AppCompatEditText>(R.id.value)
    val mandatoryTitle = root.findViewById<AppCompatTextView>(R.id.mandatoryTitle)
    val documentUploadButton = root.findViewById<AppCompatButton>(R.id.documentUploadButton)
    val reuploadButton = root.findViewById<AppCompatTextView>(R.id.reupload)
    val deleteButton = root.findViewById<AppCompatTextView>(R.id.delete)
    val inputLayout: LinearLayoutCompat = root.findViewById(R.id.inputLayout)
    val spinner: Spinner = root.findViewById(R.id.spinner)
    private val countryCodeLayout: LinearLayoutCompat = root.findViewById(R.id.countryCodeLayout)
    private val documentUploadLayout = root.findViewById<LinearLayoutCompat>(R.id.documentUploadLayout)
    val radioLayout = root.findViewById<HorizontalScrollView>(R.id.radioLayout)
    private val radio = root.findViewById<RadioGroup>(R.id.radio)
    val datePicker = root.findViewById<AppCompatTextView>(R.id.datePicker)
    /**
     * Assigned in setupBottomSheet during init, so it is always ready before any onClick can run.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    init {
        valueInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke and also when text is set from code, so setting a value
                // while binding reports it back too. adapterPosition can be -1 (NO_POSITION) if
                // the row is not bound to an item.
                viewHolderLister.invoke(adapterPosition, s.toString(), false)
            }
        })

        radio.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // checkedId is one of the ids set in populateRadioButtons. When the group is
                // cleared the id is -1, the lookup yields null and nothing is reported.
                val checkedRadioButton: RadioButton? = root.findViewById(checkedId)
                checkedRadioButton?.let {
                    viewHolderLister.invoke(adapterPosition, it.text.toString(), false)
                }
            }
        })

        reuploadButton.setOnClickListener(this)
        datePicker.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        // Must run in init because onClick dismisses and shows bottomSheetDialog and assumes it
        // exists.
        setupBottomSheet()
    }

    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(editUserProfile)
        // Inflated with no parent; the dialog supplies the layout parameters when setContentView
        // attaches the view.
        val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_bottom_sheet_attach, null)
        val tvAttachAudio = view.findViewById<TextView>(R.id.tv_attach_audio)
        val tvAttachDoc = view.findViewById<TextView>(R.id.tv_attach_doc)
        val tvAttachImage = view.findViewById<TextView>(R.id.tv_attach_image)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

        tvAttachAudio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_audiotrack, 0, 0, 0)
        tvAttachDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_black, 0, 0, 0)
        tvAttachImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_black, 0, 0, 0)

        // Sheet items share this holder's onClick, which tells them apart by view id.
        tvAttachDoc.setOnClickListener(this)
        tvAttachImage.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        bottomSheetDialog.setContentView(view)
    }

    override fun onClick(view: View?) {
        if (view == null) return

        when (view.id) {
            // The sheet is dismissed before the permission check or the picker launch, so it is
            // not left open behind them.
            R.id.tv_attach_doc -> { bottomSheetDialog.dismiss(); requestDocumentPick() }
            R.id.tv_attach_image -> { bottomSheetDialog.dismiss(); requestImagePick() }
            R.id.tv_cancel -> bottomSheetDialog.dismiss()
            R.id.delete -> listener.onFileRemoved(adapterPosition)
            R.id.datePicker -> {
                val datePicker = DatePickerFragment()
                // Lets the user pick any day from 1 January 1900 up to the current moment.
                val minCal = Calendar.getInstance().apply {
                    set(1900, Calendar.JANUARY, 1, 0, 0, 0)
                }
                datePicker.setMinDate(minCal.timeInMillis)
                datePicker.setMaxDate(System.currentTimeMillis())
                datePicker.setOnDateSetListener(object : DateSetListener {
                    override fun onDateSet(year: Int, month: Int, dateOfMonth: Int) {
                        val calendar2 = Calendar.getInstance()
                        // month is zero-based as in Calendar. The time of day stays at the current
                        // time, but only the date is formatted.
                        calendar2.set(year, month, dateOfMonth)
                        val date = DateUtils.formatDate(
                            calendar2.time,
                            view.resources.getString(R.string.date_format_day_month_year_slash)
                        )
                        viewHolderLister.invoke(adapterPosition, date, true)
                    }
                })
                // Shown through the activity's fragment manager, because the holder has none of
                // its own.
                datePicker.show(editUserProfile.supportFragmentManager, DatePickerFragment.TAG)
            }
            // Reuploading reopens the same attachment sheet rather than building a new one.
            R.id.reupload -> bottomSheetDialog.show()
        }
    }

    fun setSpinnerOptions(options: String?, defaultOption: String?, optionText: String?) {
        // options must be a JSON array of objects, each with a "value" key; malformed input or a
        // missing key throws JSONException.
        val jsonArray = JSONArray(options)
        val optionList = mutableListOf<String>()
        // Stays 0 when no entry matches. An entry equal to defaultOption wins over one named
        // "indian".
        var selectedIndex = 0

        for (index in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(index)
            val item = jsonObject.getString("value")
            // Preselect the entry equal to defaultOption, else the one named "indian"
            if (item == defaultOption || (item.lowercase(Locale.getDefault()) == "indian" && defaultOption !in optionList)) {
                selectedIndex = index
            }
            optionList.add(item)
        }

        // Built with the application context, not the activity; each option string is shown as its
        // own dropdown item.
        val adapter = ArrayAdapter(
            ValmeraApplication.context,
            android.R.layout.simple_spinner_dropdown_item,
            optionList.toList()
        )

        spinner.adapter = adapter
        // The selection is set before the listener is attached, but Spinner still delivers the
        // initial selection to the listener after layout, which reports the preselected value.
        spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes optionList, which holds the same items in the same order as the
                // adapter.
                viewHolderLister.invoke(adapterPosition, optionList[position], false)
            }
            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    fun populateRadioButtons(options: String?, defaultOption: String?) {
        val jsonArray = JSONArray(options)
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)
            val context = radio.context
            val radioButton = RadioButton(context)
            radioButton.text = item.getString("label")
            // Ids are derived from the row, e.g. row 3 option 2 gives 32. They stay distinct
            // across rows only while each field has at most 10 options.
            radioButton.id = adapterPosition * 10 + i
            // Labels are compared case-insensitively, and a null defaultOption checks nothing.
            // Adding a checked button makes the group select it and notify its checked-change
            // listener, so the default is reported upward.
            radioButton.isChecked = item.getString("label").lowercase(Locale.ENGLISH) == defaultOption?.lowercase(Locale.ENGLISH)
            radio.addView(radioButton)
        }
    }

    fun updateFieldVisibility(fieldType: String?) {
        // Both sections are hidden first so exactly one is visible afterwards, whatever state a
        // reused row was left in.
        inputLayout.visibility = View.GONE
        documentUploadLayout.visibility = View.GONE

        if (fieldType == AppConstants.FormFieldType.DOCUMENT_UPLOAD.value) {
            documentUploadLayout.visibility = View.VISIBLE
        } else {
            inputLayout.visibility = View.VISIBLE
        }
    }

    private fun requestImagePick() {
        editUserProfile.hideKeyboard()
        // Images need both storage and camera permission; documents only need storage.
        if (editUserProfile.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && editUserProfile.isPermissionGranted(Manifest.permission.CAMERA)) {
            pickImages()
        } else {
            // The image request code tells this request apart from the document one; the array
            // from createPermissions is spread into the variable-length argument.
            editUserProfile.requestPermissions(
                EditUserProfile.getImagePickerRequestCode(),
                *editUserProfile.presenter.createPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    private fun requestDocumentPick() {
        editUserProfile.hideKeyboard()
        if (editUserProfile.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickDocuments()
        } else {
            editUserProfile.requestPermissions(
                EditUserProfile.getDocumentPickerRequestCode(),
                *editUserProfile.presenter.createPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    private fun pickDocuments() {
        // Limits the pick to one document. Passing adapterPosition as the request code ties the
        // picker result to this row.
        FilePickerBuilder.instance.setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true).sortDocumentsBy(SortingTypes.NAME)
            .pickFile(editUserProfile, adapterPosition)
    }

    private fun pickImages() {
        // Single photo pick, again keyed to this row through adapterPosition.
        FilePickerBuilder.instance.setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).sortDocumentsBy(SortingTypes.NAME)
            .pickPhoto(editUserProfile, adapterPosition)
    }
}
