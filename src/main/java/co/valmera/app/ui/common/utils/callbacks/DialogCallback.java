package co.valmera.app.ui.common.utils.callbacks;

import co.valmera.app.ui.common.utils.ConfirmDialogListener;

/** Button callbacks of a confirm dialog, named onNegativeClick / onPositiveClick. */
public interface DialogCallback extends ConfirmDialogListener {
}
