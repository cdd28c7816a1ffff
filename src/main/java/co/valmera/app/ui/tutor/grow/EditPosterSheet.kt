/*
 * Shows a bottom sheet of text inputs filled from a poster item plus an organisation name and
 * phone number, hides the inputs the field flags leave off, and limits each input's length with a
 * live counter. On save it writes the trimmed text back into the item and reports it to a
 * listener. onViewCreated first restores missing values from an EditPosterActivity host, then
 * fills the inputs, wires the save button and forces the sheet fully open after the first layout
 * pass. On save, the sheet builds a comma-separated list of changed field labels by comparing each
 * input with the values it was opened with, copies the inputs into the poster item, dismisses
 * itself and calls the listener.
 */
package co.valmera.app.ui.tutor.grow

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import co.valmera.se.R.id.*
import co.valmera.app.ui.base.BaseBottomSheet
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet that edits a poster's text fields plus the organisation name and phone number.
 * Which fields are shown comes from editableFields. Every constructor value has a default, so the
 * fragment manager can recreate the sheet; a recreated sheet takes them from its EditPosterActivity.
 */
class EditPosterSheet(
    private var item: PosterItemModel? = null,
    private var orgName: String = "",
    private var phone: String = "",
    private var editableFields: EditPosterActivity.PosterFieldFlags = EditPosterActivity.PosterFieldFlags()
) : BaseBottomSheet() {

    /**
     * Non-null view of item that throws if no value came from the constructor or the host, so
     * populateFields, the save click and buildEditItems all need onViewCreated to have restored it
     * first.
     */
    val posterItem: PosterItemModel get() = item!!

    /**
     * Callback for a finished edit; being a fun interface, it can be given as a lambda, and an
     * EditPosterActivity host is assigned to it directly.
     */
    fun interface PosterEditListener {
        fun onPosterSaved(posterItem: PosterItemModel, orgName: String, phone: String)
    }

    /**
     * Called once per save click; when null, the edit is still applied to posterItem but nothing
     * is notified.
     */
    var listener: PosterEditListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_edit_poster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? EditPosterActivity)?.takeIf { item == null }?.let { host ->
            item = host.posterItem
            orgName = host.orgName
            phone = host.phoneNo
            editableFields = host.fieldFlags
            listener = host
        }
        // Order matters: the inputs are filled only after the restore above, and the counters
        // attached inside populateFields read the text already set there.
        populateFields()
        setupSaveButton()
        expandBottomSheet(view)
    }

    private fun expandBottomSheet(container: View) {
        container.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener on its first call makes the expand run once; below API
                    // 16 only the older remove method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        container.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    } else {
                        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    // Looks up the Material library's own sheet container inside the dialog; the
                    // cast and !! assume the dialog is a BottomSheetDialog that has already been
                    // laid out.
                    val dialog = dialog as BottomSheetDialog
                    val bottomSheet = dialog.findViewById<FrameLayout>(
                        R.id.design_bottom_sheet
                    )!!
                    val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                    // Expanded with a peek height of 0, so the sheet opens at full height and has
                    // no visible collapsed height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = 0
                }
            }
        )
    }

    private fun setMaxLength(field: EditText, maxLength: Int) {
        // Replaces any filters already on the field, so the length filter becomes its only one.
        field.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    private fun attachCharCounter(field: EditText, counter: TextView, maxLength: Int) {
        // The counter starts from the text already in the field, for example a 12-character
        // heading shows 12/40, and then follows every change.
        setMaxLength(field, maxLength)
        updateCharCount(counter, maxLength, field.text.length)
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts the whole current text rather than the change, so pasting and deleting
                // update the counter the same way.
                s?.let { updateCharCount(counter, maxLength, it.length) }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun updateCharCount(counter: TextView, max: Int, current: Int) {
        counter.text = "$current/$max"
    }

    private fun populateFields() {
        bindOptionalField(
            posterItem.heading,
            requireView().findViewById(enter_heading),
            requireView().findViewById(headingLayout),
            requireView().findViewById(tvHeadingCharCount),
            editableFields.headingSet
        )
        bindOptionalField(
            posterItem.title1,
            requireView().findViewById(enter_title1),
            requireView().findViewById(title1Layout),
            requireView().findViewById(tvText1),
            editableFields.title1Set
        )
        bindOptionalField(
            posterItem.title2,
            requireView().findViewById(enter_title2),
            requireView().findViewById(title2Layout),
            requireView().findViewById(tvText2),
            editableFields.title2Set
        )
        bindOptionalField(
            posterItem.subtitle,
            requireView().findViewById(enter_title3),
            requireView().findViewById(title3Layout),
            requireView().findViewById(tvText3),
            editableFields.subtitleSet
        )
        bindOptionalField(
            posterItem.tip1,
            requireView().findViewById(enter_tip1),
            requireView().findViewById(tips1Layout),
            requireView().findViewById(tipText1),
            editableFields.tip1Set
        )
        bindOptionalField(
            posterItem.tip2,
            requireView().findViewById(enter_tip2),
            requireView().findViewById(tips2Layout),
            requireView().findViewById(tipText2),
            editableFields.tip2Set
        )
        bindOptionalField(
            posterItem.tip3,
            requireView().findViewById(enter_tip3),
            requireView().findViewById(tips3Layout),
            requireView().findViewById(tipText3),
            editableFields.tip3Set
        )
        bindOptionalField(
            posterItem.tip4,
            requireView().findViewById(enter_tip4),
            requireView().findViewById(tips4Layout),
            requireView().findViewById(tipText4),
            editableFields.tip4Set
        )

        bindSimpleField(
            orgName,
            requireView().findViewById(enter_org),
            requireView().findViewById(orgLayout),
            editableFields.orgSet
        )
        // Shown only when logoSet is true; this call takes no separate phone flag.
        bindSimpleField(
            phone,
            requireView().findViewById(enter_whatsapp),
            requireView().findViewById(whatsAppLayout),
            editableFields.logoSet
        )

        // Limits are 40 characters for the heading, 50 for each title and tip, 35 for the
        // organisation name and 23 for the phone number; counters are attached to every field,
        // whether shown or hidden.
        attachCharCounter(requireView().findViewById(enter_heading),    requireView().findViewById(tvHeadingCharCount), 40)
        attachCharCounter(requireView().findViewById(enter_title1),     requireView().findViewById(tvText1),            50)
        attachCharCounter(requireView().findViewById(enter_title2),     requireView().findViewById(tvText2),            50)
        attachCharCounter(requireView().findViewById(enter_title3),     requireView().findViewById(tvText3),            50)
        attachCharCounter(requireView().findViewById(enter_tip1),       requireView().findViewById(tipText1),           50)
        attachCharCounter(requireView().findViewById(enter_tip2),       requireView().findViewById(tipText2),           50)
        attachCharCounter(requireView().findViewById(enter_tip3),       requireView().findViewById(tipText3),           50)
        attachCharCounter(requireView().findViewById(enter_tip4),       requireView().findViewById(tipText4),           50)
        attachCharCounter(requireView().findViewById(enter_org),        requireView().findViewById(tvOrgName),          35)
        attachCharCounter(requireView().findViewById(enter_whatsapp),   requireView().findViewById(tvWhatsAppNo),       23)
    }

    private fun bindOptionalField(
        value: String?,
        field: EditText,
        layout: View,
        label: TextView,
        isSet: Boolean
    ) {
        // Text is set only for shown fields; the text of a hidden field is left untouched.
        if (isSet) {
            field.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
            label.visibility = View.VISIBLE
            field.setText(value)
        } else {
            layout.visibility = View.GONE
            field.visibility = View.GONE
            label.visibility = View.GONE
        }
    }

    private fun bindSimpleField(
        value: String?,
        field: EditText,
        layout: View,
        isSet: Boolean
    ) {
        if (isSet) {
            field.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
            field.setText(value)
        } else {
            layout.visibility = View.GONE
            field.visibility = View.GONE
        }
    }

    private fun setupSaveButton() {
        requireView().findViewById<TextView>(btn_save).setOnClickListener {
            // Runs before the assignments below because it compares the inputs with the poster's
            // values as they were before this save.
            buildEditParams()

            // Every input is copied back trimmed, whether or not its field is shown.
            posterItem.heading     = requireView().findViewById<EditText>(enter_heading).text.toString().trim()
            posterItem.title1      = requireView().findViewById<EditText>(enter_title1).text.toString().trim()
            posterItem.title2      = requireView().findViewById<EditText>(enter_title2).text.toString().trim()
            posterItem.subtitle    = requireView().findViewById<EditText>(enter_title3).text.toString().trim()
            posterItem.tip1        = requireView().findViewById<EditText>(enter_tip1).text.toString().trim()
            posterItem.tip2        = requireView().findViewById<EditText>(enter_tip2).text.toString().trim()
            posterItem.tip3        = requireView().findViewById<EditText>(enter_tip3).text.toString().trim()
            posterItem.tip4        = requireView().findViewById<EditText>(enter_tip4).text.toString().trim()
            val editedOrgName      = requireView().findViewById<EditText>(enter_org).text.toString().trim()
            val editedPhone        = requireView().findViewById<EditText>(enter_whatsapp).text.toString().trim()

            // All inputs are read before the sheet dismisses, so the listener gets plain strings
            // and the updated posterItem rather than views.
            dismiss()

            // Passes the same item object that was just edited in place, together with the new
            // name and phone, which are not stored on this sheet.
            listener?.onPosterSaved(posterItem, editedOrgName, editedPhone)
        }
    }

    // Collects the poster id and the names of the edited fields
    private fun buildEditParams(): Map<String, Any?> {
        // Key imageId holds the poster id and editItems holds the comma list, for example
        // Header,OrgName, which is an empty string when nothing changed.
        return mutableMapOf(
            "imageId" to posterItem.id,
            "editItems" to buildEditItems()
        )
    }

    private fun buildEditItems(): String {
        // Each call below either returns the list unchanged or appends one label, always in this
        // order: Header, Text1, Text2, Text3, OrgName, Phone No.
        var editItems = ""
        // A null heading, title1, title2 or subtitle is compared as an empty string. Tip fields
        // are not compared.
        editItems = appendChangedField(posterItem.heading.orEmpty(),     requireView().findViewById<EditText>(enter_heading).text.toString(),  editItems, "Header")
        editItems = appendChangedField(posterItem.title1.orEmpty(),      requireView().findViewById<EditText>(enter_title1).text.toString(),   editItems, "Text1")
        editItems = appendChangedField(posterItem.title2.orEmpty(),      requireView().findViewById<EditText>(enter_title2).text.toString(),   editItems, "Text2")
        editItems = appendChangedField(posterItem.subtitle.orEmpty(),    requireView().findViewById<EditText>(enter_title3).text.toString(),   editItems, "Text3")
        // orgName and phone are never reassigned after setup, so they still hold the values the
        // sheet was opened with.
        editItems = appendChangedField(orgName,                  requireView().findViewById<EditText>(enter_org).text.toString(),      editItems, "OrgName")
        editItems = appendChangedField(phone,                    requireView().findViewById<EditText>(enter_whatsapp).text.toString(), editItems, "Phone No.")
        return editItems
    }

    private fun appendChangedField(
        original: String,
        current: String,
        editItems: String,
        label: String
    ): String {
        // Only the current text is trimmed: an original of Acme with the input ' Acme ' counts as
        // unchanged, but an original of ' Acme' with the same input counts as changed.
        if (original == current.trim()) return editItems
        // The first label is added without a comma: an empty list becomes Header, and then Header
        // becomes Header,Text1.
        return if (editItems.isNullOrEmpty()) "$editItems$label" else "$editItems,$label"
    }

    companion object {
        /**
         * Builds a sheet with all four values set, so the restore in onViewCreated is skipped and
         * the listener must be assigned separately.
         */
        fun create(
            posterItem: PosterItemModel,
            orgName: String,
            phone: String,
            editableFields: EditPosterActivity.PosterFieldFlags
        ): EditPosterSheet = EditPosterSheet(posterItem, orgName, phone, editableFields)
    }
}
