/*
 * Unlike ResourceStatus, this carries no data; it only reports how a submit is going.
 */
package co.valmera.app.ui.base

/** The state of a submit (e.g. a sign-up): running, done or failed. */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
