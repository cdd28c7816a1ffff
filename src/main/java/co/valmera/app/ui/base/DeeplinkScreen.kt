/*
 * Its single constant, SIGNUP, carries the alias "signup".
 */
package co.valmera.app.ui.base

/** The screens a deeplink opens as a bottom sheet, by the alias the deeplink names them with. */
enum class DeeplinkScreen(val alias: String) {
    SIGNUP("signup")
}
