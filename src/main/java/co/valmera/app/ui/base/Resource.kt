package co.valmera.app.ui.base

/** The state of data a view model loads: loading, loaded (data) or failed (error). */
data class Resource<T>(val status: ResourceStatus, val data: T?, val error: Throwable?)
