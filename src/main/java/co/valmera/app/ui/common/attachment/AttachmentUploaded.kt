package co.valmera.app.ui.common.attachment

import co.valmera.app.data.model.notices.history.Attachment

/** One file finished uploading (isUploaded 1) or failed (isUploaded 2). */
data class AttachmentUploaded(val attachment: Attachment?)
