/*
 * Shows a form for adding a parent to a student or editing an existing parent, depending on
 * whether a mobile number arrives in the launching intent. The activity reads its ids, name and
 * number from intent extras, checks the input on Save and hands it to the injected presenter,
 * which calls back onParentSaved when it succeeds. In add mode the user can also pick a contact,
 * which comes back through onActivityResult and fills both fields.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button

import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.StringUtils
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_add_edit_parent.*

import javax.inject.Inject

class AddEditParentActivity : BaseActivity(), AddEditParentView {

    @Inject
    lateinit var presenter: AddEditParentPresenter<AddEditParentView>

    /**
     * Set in onCreate: true only when a non-empty mobile number extra was passed in, and it
     * decides between updateParent and addParent on Save.
     */
    private var isEditMode: Boolean = false
    /**
     * Nullable with -1 as the fallback; getIntExtra also yields -1 when the extra is missing.
     */
    private var studentId: Int? = -1
    private var parentId: Int? = -1
    private var userName: String? = ""
    private var mobileNumber: String? = ""

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private fun setupPresenter() {
        activityComponent.inject(this)
        // The presenter is only usable after injection, so this must run before any click can
        // reach it.
        presenter.setMvpView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_parent)
        setupPresenter()
        studentId = intent.getIntExtra("EXTRA_STUDENT_ID", -1)
        parentId = intent.getIntExtra("EXTRA_PARENT_ID", -1)
        userName = intent.getStringExtra("EXTRA_USER_NAME")
        mobileNumber = intent.getStringExtra("EXTRA_USER_NUMBER")

        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        etName?.setText(userName)


        if (!mobileNumber.isNullOrEmpty()) {
            // Keep digits only and drop a leading "91" country code from 12-digit numbers
            var number = mobileNumber!!.replace("[^0-9]".toRegex(), "").trim()
            // For example "+91 12345 67890" becomes "911234567890", which has 12 digits and starts
            // with 91, so it is cut to "1234567890".
            if (number.length > 10 && number.startsWith("91") && number.length == 12)
                number = number.substring(2)
            mobileNumber = number
            etNumber?.setText(mobileNumber)
            // In edit mode the number is locked, so only the name can change.
            etNumber?.isEnabled = false
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            isEditMode = true

            actionBar?.title = "Edit Parent"
        } else {
            isEditMode = false
            actionBar?.title = "Add Parent"
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            llAddFromContacts.visibility = View.VISIBLE
            tvBanner.visibility = View.VISIBLE
        }

        llAddFromContacts.setOnClickListener {
            val intent = Intent(this, AddParentFromContactsActivity::class.java)
            intent.putExtra("IS_FROM_ADD_EDIT_PARENT", true)
            // Request code 101 is matched in onActivityResult to accept the picked contact.
            startActivityForResult(intent, 101)
        }

        findViewById<Button>(R.id.btnSave).setOnClickListener {
            hideKeyboard()
            // Checks run in this order, so an empty field is reported before a length problem; the
            // number check counts characters only, not whether they are digits.
            if (etName.text.isNullOrEmpty())
                showSnackbarMessage("Name cannot be empty!")
            else if (etNumber.text.isNullOrEmpty())
                showSnackbarMessage("Mobile number cannot be empty!")
            else if (etName.text!!.length < 3)
                showSnackbarMessage("Name should be at least 3 character long")
            else if (etNumber.text!!.length != 10)
                showSnackbarMessage("Mobile should be 10 digits!")
            else {
                // Save info
                if (isEditMode)
                    // Edit uses parentId and the parent role, while add uses studentId; either
                    // falls back to -1 if null.
                    presenter.updateParent(etName.text.toString(), etNumber.text.toString(), parentId ?: -1, AppConstants.UserRole.PARENT.value)
                else
                    presenter.addParent(etName.text.toString(), etNumber.text.toString(), studentId ?: -1)
            }
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // The result is used only when it has both the name and the number extras; anything
            // else is ignored.
            requestCode == 101 && resultCode == RESULT_OK && data != null && data.hasExtra("name") && data.hasExtra("number") -> {
                val name = data.getStringExtra("name")
                var number = data.getStringExtra("number")

                // Same normalisation as in onCreate, so a contact number like "+91 12345 67890"
                // ends up as "1234567890".
                number = number.replace("[^0-9]".toRegex(), "").trim()
                if (number.length > 10 && number.startsWith("91") && number.length == 12)
                    number = number.substring(2)

                setFields(name, number)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getCountryCode(): String {
        return StringUtils.getCountryZipCode(this)
    }

    /**
     * Overwrites both fields, replacing anything the user had already typed.
     */
    fun setFields(name: String, mobile: String) {
        etName.setText(name)
        etNumber.setText(mobile)

    }

    /**
     * Returns RESULT_OK to the launching activity and closes the form.
     */
    override fun onParentSaved() {
        setResult(RESULT_OK)
        finish()
    }

    companion object

}
