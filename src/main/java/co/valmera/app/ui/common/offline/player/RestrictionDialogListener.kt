/*
 * Both callbacks dismiss the dialog before calling onBackPressed on the held activity, so the two
 * buttons behave identically.
 */
package co.valmera.app.ui.common.offline.player

import co.valmera.app.ui.common.utils.ConfirmDialogListener
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog

/**
 * The "limit reached" dialog of a player: either button closes the dialog and the player.
 */
class RestrictionDialogListener(
    private val dialog: ConfirmDialog,
    private val activity: android.app.Activity
) : ConfirmDialogListener {

    override fun onConfirm() {
        dialog.dismiss()
        activity.onBackPressed()
    }

    override fun onCancel() {
        dialog.dismiss()
        activity.onBackPressed()
    }
}
