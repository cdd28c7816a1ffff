package co.valmera.app.ui.common.edituserprofile

import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.common.utils.UploadCallback
import co.valmera.app.utils.FileUploadTask
import java.io.File

/**
 * Uploads the files picked for a section's fields one after another, puts each file's URL in
 * place of its local path, then hands the section to the presenter to save.
 */
class SubmitProfileTask(
    private val fields: ArrayList<InfoItemModel>,
    private val presenter: EditUserProfilePresenter<EditUserProfileListener>,
    private val userId: Int
) {

    fun execute() = uploadFrom(0)

    private fun uploadFrom(start: Int) {
        val index = (start until fields.size).firstOrNull { fields[it].isUploadFile == true }
        if (index == null) {
            presenter.submitProfile(userId, fields)
            return
        }
        val path = fields[index].value
        if (path.isNullOrEmpty()) {
            fields[index].isUploadFile = false
            uploadFrom(index + 1)
            return
        }
        val task = FileUploadTask(File(path), presenter.getDataManager())
        task.setCallback(object : UploadCallback {
            override fun onProgress(progress: Long) {}

            override fun onSuccess(attachment: Attachment) {
                fields[index].value = attachment.url
                fields[index].isUploadFile = false
                uploadFrom(index + 1)
            }

            override fun onError(e: java.lang.Exception) {
                presenter.onUploadFailed()
            }
        })
        task.execute()
    }
}
