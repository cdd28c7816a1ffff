/*
 * Both chains end in empty methods, so a listener that overrides nothing ignores both buttons.
 * Overriding a name in the middle of a chain still catches calls to the names before it, and the
 * names after it are no longer reached.
 */
package co.valmera.app.ui.common.utils;

/**
 * Button callbacks of {@link co.valmera.app.ui.common.utils.dialog.ConfirmDialog}. The dialog calls
 * onNegativeButtonClicked / onPositiveButtonClicked; each default hands on to the next name, so a
 * listener may override whichever name it uses.
 */
public interface ConfirmDialogListener {

    default void onNegativeButtonClicked() {
        onNegativeClicked();
    }

    default void onNegativeClicked() {
        onNegativeClick();
    }

    default void onNegativeClick() {
        onCancelClicked();
    }

    default void onCancelClicked() {
        onCancel();
    }

    /**
     * End of the negative chain: it does nothing unless overridden.
     */
    default void onCancel() {
    }

    default void onPositiveButtonClicked() {
        onPositiveClicked();
    }

    default void onPositiveClicked() {
        onPositiveClick();
    }

    default void onPositiveClick() {
        onConfirmClicked();
    }

    default void onConfirmClicked() {
        onConfirm();
    }

    /**
     * End of the positive chain: it does nothing unless overridden.
     */
    default void onConfirm() {
    }
}
