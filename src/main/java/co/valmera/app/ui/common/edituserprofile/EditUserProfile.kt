/*
 * Edits one section of a user profile: it reads an InfoAdapterModel parcel from the launching
 * intent, shows its subSections through InfoFieldAdapter, and writes row changes back into that
 * model's list through the EditUserProfileListener callbacks. On Save, the editable fields are
 * checked by type, and then SubmitProfileTask sends them with the presenter and the user id from
 * the intent; a section named "Bank Details" asks for confirmation first. When returnResult is
 * called, the edited model goes back to the caller with RESULT_OK. File rows get their paths from
 * picker results, and existing files are opened locally or downloaded before opening.
 */
package co.valmera.app.ui.common.edituserprofile

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ValidationUtils
import co.valmera.se.R
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import kotlinx.android.synthetic.main.activity_edit_user_profile.*
import java.io.File
import javax.inject.Inject

class EditUserProfile : BaseActivity(), EditUserProfileListener {

    /**
     * Intent keys and codes that other classes can read; the private setters keep them from being
     * changed outside this companion.
     */
    companion object {
        var requestCode = 2345
            private set
        var resultCode = 2346
            private set
        var USER_ID = "USER_ID"
            private set
        var PARAMS_DATA = "PARAMS_DATA"
            private set
        var PARAMS_POSITION = "PARAMS_POSITION"
            private set

        fun getImagePickerRequestCode() = 3461

        fun getDocumentPickerRequestCode() = 3462
    }

    @Inject
    lateinit var presenter: EditUserProfilePresenter<EditUserProfileListener>
    private lateinit var adapter: InfoFieldAdapter
    private var sectionInfo: InfoAdapterModel? = null
    /**
     * Five uppercase letters, four digits, then one uppercase letter, matched against the whole
     * string: "ABCDE1234F" matches, while "abcde1234f" does not because the match is
     * case-sensitive.
     */
    private val panPattern = "[A-Z]{5}[0-9]{4}[A-Z]".toRegex()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_profile)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The caller must put a Bundle under PARAMS_DATA that holds the parcel under the same key,
        // which is the same shape that returnResult sends back.
        sectionInfo = intent.getBundleExtra(PARAMS_DATA).getParcelable(PARAMS_DATA)
        toolbar_title.text = "Edit ${sectionInfo?.sectionName}"
        attachPresenter()
        recyclerView.addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.ayp_16dp).toInt(), 1))
        setupRecyclerView()
    }


    private fun attachPresenter() {
        // Injection has to run before presenter is touched, because reading an unset lateinit
        // property throws.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupRecyclerView() {
        sectionInfo?.subSections?.let { subSections ->
            adapter = InfoFieldAdapter(subSections, this, this)
            recyclerView.adapter = adapter
            // A cache as large as the row count keeps a view for every row off-screen, so rows are
            // not rebound as they scroll in and out.
            recyclerView.setItemViewCacheSize(subSections.size)
        }
    }


    /**
     * Replaces the model item at position; with shouldNotify false the model changes but the row
     * is not rebound.
     */
    override fun updateSubSection(position: Int, item: InfoItemModel, shouldNotify: Boolean) {
        sectionInfo?.subSections?.set(position, item)
        if (shouldNotify) {
            adapter.notifyItemChanged(position)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val menuItem = menu.findItem(R.id.option_1)
        menuItem.title = "Save"
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.option_1 -> {
                // Only editable fields are validated; the first invalid one stops the save
                sectionInfo?.subSections?.let { subSections ->
                    var errorFlag = false
                    // An empty value is only checked for being mandatory, and a non-empty value is
                    // checked by field type; any failure shows a toast and returns before the
                    // submit below.
                    subSections.filter { it.isValueEditable == AppConstants.TriState.YES.value }.forEach { subSection ->
                        if (!TextUtils.isEmpty(subSection.value)) {
                            when (subSection.type) {
                                AppConstants.FormFieldType.TEXT.value -> {
                                    // Keys are compared ignoring case. For example, "123456789012"
                                    // passes, "12345" fails the length check, and "12a456789012"
                                    // fails the digits-only check.
                                    if (subSection.key.equals("aadhar_number", true)) {
                                        if (TextUtils.isDigitsOnly(subSection.value)) {
                                            if (subSection.value?.length != 12) {
                                                errorFlag = true
                                                showToast("${subSection.subSectionName} should be of valid length.")
                                            }
                                        } else {
                                            errorFlag = true
                                            showToast("${subSection.subSectionName} should contain digit only.")
                                        }
                                    }
                                    if (subSection.key.equals("pan_number", true)) {
                                        // The value must be exactly 10 characters and must also
                                        // match panPattern, so a lowercase entry of the right
                                        // length still fails.
                                        if (subSection.value?.length != 10 ||
                                                !panPattern.matches(subSection.value.toString())) {
                                            errorFlag = true
                                            showToast("${subSection.subSectionName} should be valid.")
                                        }
                                    }
                                }
                                AppConstants.FormFieldType.EMAIL.value -> {
                                    if (!ValidationUtils.isValidEmail(subSection.value)) {
                                        errorFlag = true
                                        showToast("${subSection.subSectionName} should be valid email.")
                                    }
                                }
                                AppConstants.FormFieldType.PERCENT.value -> {
                                    if (!ValidationUtils.isValidPercentage(subSection.value)) {
                                        errorFlag = true
                                        showToast("${subSection.subSectionName} should be valid percentage.'")
                                    }
                                }
                                AppConstants.FormFieldType.MOBILE.value -> {
                                    val phoneNumber = subSection.value.toString()
                                    // The value is already known to be non-empty here, so only an
                                    // all-whitespace entry such as "   " is rejected.
                                    if (phoneNumber.trim().isEmpty()) {
                                        errorFlag = true
                                        showToast("${subSection.subSectionName} should be valid mobile.")
                                    }
                                }
                            }
                        } else if (subSection.isMandatory == AppConstants.TriState.YES.value) {
                            showToast("${subSection.subSectionName} is mandatory.")
                            return true
                        }
                        // Because forEach is inline, this return leaves onOptionsItemSelected
                        // itself, so the loop ends at the first field that fails and nothing is
                        // submitted.
                        if (errorFlag) {
                            return true
                        }
                    }
                }

                // The section name is compared ignoring case, and only this section goes through
                // the confirmation dialog.
                if (sectionInfo?.sectionName?.equals("Bank Details", true) == true) {
                    onSaveClicked()
                } else {
                    showLoading()
                    executeSubmit()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun executeSubmit() {
        // With no subSections, nothing is submitted, and the user id is -1 when the intent has no
        // USER_ID extra.
        SubmitProfileTask(sectionInfo?.subSections
                ?: return,
                presenter, intent.getIntExtra(USER_ID, -1)).execute()
    }

    // Bank details are confirmed by the user before they are submitted
    private fun onSaveClicked() {
        MessageDialog(this, 3, R.drawable.ic_error_new,
                "Confirm bank account details", "Please cross check the bank account details added",
                "CONFIRM", object : MessageDialog.MessageDialogListener {
            // Only confirming starts the submit, so cancelling leaves the screen open with the
            // edits still in place.
            override fun onPositiveClicked(which: Int) {
                showLoading()
                executeSubmit()
            }

            override fun onNegativeClicked(which: Int) {}
        }, true,
                "CANCEL", true).show()
    }

    /**
     * The edited section is written back into the launching intent, wrapped in a Bundle under
     * PARAMS_DATA in the same way onCreate read it, and returned as RESULT_OK.
     */
    override fun returnResult(baseResponseModel: BaseResponseModel) {
        val bundle = Bundle()
        bundle.putParcelable(PARAMS_DATA, sectionInfo)
        intent.putExtra(PARAMS_DATA, bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { onActivityResultData ->
            if (resultCode == Activity.RESULT_OK) {
                // Photo results are read first, and document results are used only when the photo
                // extra is absent.
                var selectedFiles: ArrayList<Uri>? = onActivityResultData.getParcelableArrayListExtra("SELECTED_PHOTOS")
                if (selectedFiles == null) {
                    selectedFiles = onActivityResultData.getParcelableArrayListExtra("SELECTED_DOCS")
                }
                // The request code is used as the row index, so the picker must be started with
                // the row's position as its request code.
                val subSection = sectionInfo?.subSections?.get(requestCode)
                // The non-null assertion requires one of the two extras to be present, and only
                // the first selected file is used.
                if (selectedFiles!!.size > 0 && subSection != null) {
                    val file = selectedFiles.first()
                    // The row's value becomes the resolved local path, and isUploadFile marks it
                    // as a file picked on this device.
                    subSection.value = FileUtils.resolveFilePath(this, file.toString())
                    subSection.isUploadFile = true
                    sectionInfo?.subSections!!.set(requestCode, subSection)
                    adapter.notifyItemChanged(requestCode)
                    showSnackbarMessage("File Selected successfully")
                }
            }
        }
    }


    /**
     * Clearing the value to "" means a mandatory file row will be caught by the mandatory check on
     * the next Save.
     */
    override fun onFileRemoved(position: Int) {
        val item = sectionInfo?.subSections?.get(position)
        if (item != null) {
            item.value = ""
            item.isUploadFile = false
            sectionInfo?.subSections?.set(position, item)
            adapter.notifyItemChanged(position)
        }
    }


    override fun onFileUploadRequested(item: InfoItemModel) {
        // The file is opened only when the storage permission is already granted; otherwise the
        // permissions from the presenter are requested with code 345.
        if (isPermissionGranted(WRITE_EXTERNAL_STORAGE)) {
            openFile(item)
        } else {
            val permissions = presenter.getPermissionRequests(WRITE_EXTERNAL_STORAGE)
            requestPermissions(345, *permissions)
        }
    }

    private fun openFile(infoItem: InfoItemModel) {
        // A null value returns at once and an empty value does nothing; a value that names an
        // existing local file is opened directly.
        val filePath = infoItem.value ?: return
        if (filePath.isNotEmpty()) {
            var localFile: File? = File(filePath)
            if (localFile?.exists() == true) {
                FileUtils.openFile(this, localFile)
            } else {
                val downloadDirectory = AttachmentDownloader.getDownloadDirectory(this)
                // The file name is everything after the last "/", for example "docs/a/b.pdf"
                // gives "b.pdf". With no "/", lastIndexOf returns -1, so the whole path is kept.
                val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                // A copy saved in the download folder under the same name is reused, so the file
                // is downloaded only once.
                localFile = AttachmentDownloader.getDownloadFile(this, fileName)
                if (localFile?.exists() == false) {
                    showLoading()
                    if (downloadDirectory != null) {
                        // The value itself is used as the download source, and the file is saved
                        // under the download folder with the derived name.
                        PRDownloader.download(filePath, downloadDirectory, fileName).build().start(object : OnDownloadListener {
                            override fun onDownloadComplete() {
                                hideLoading()
                                // The file is looked up again after the download so the copy that
                                // now exists on disk is opened.
                                localFile = AttachmentDownloader.getDownloadFile(this@EditUserProfile, fileName)
                                localFile?.let { FileUtils.openFile(this@EditUserProfile, it) }
                            }

                            override fun onError(error: Error) {
                                hideLoading()
                                Toast.makeText(this@EditUserProfile, "Error while downloading File", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                } else {
                    localFile?.let { FileUtils.openFile(this, it) }
                }
            }
        }
    }


    /**
     * This screen has no view model and returns null for the base class.
     */
    override fun getViewModel(): BaseViewModel? = null
}
