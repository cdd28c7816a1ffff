package co.valmera.app.ui.common.attachment

/** Upload progress of the current file, 0 to 100. */
data class ProgressUpdate(val progress: Long?)
