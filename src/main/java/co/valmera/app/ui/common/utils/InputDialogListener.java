/*
 * The entered text passes unchanged down each chain. The negative chain ends at onCancel and the
 * positive chain at onDone, and both ends are empty. Overriding a name in the middle keeps the
 * later names from being reached.
 */
package co.valmera.app.ui.common.utils;

/**
 * Button callbacks of {@link co.valmera.app.ui.common.utils.dialog.TextInputDialog}, with the entered
 * text. The dialog calls onNegativeButtonClicked / onPositiveButtonClicked; each default hands on
 * to the next name, so a listener may override whichever name it uses.
 */
public interface InputDialogListener {

    default void onNegativeButtonClicked(String text) {
        onNegativeButtonClick(text);
    }

    default void onNegativeButtonClick(String text) {
        onCancelled(text);
    }

    default void onCancelled(String text) {
        onCancel(text);
    }

    /**
     * End of the negative chain: it does nothing unless overridden.
     */
    default void onCancel(String text) {
    }

    default void onPositiveButtonClicked(String text) {
        onPositiveButtonClick(text);
    }

    default void onPositiveButtonClick(String text) {
        onConfirmed(text);
    }

    default void onConfirmed(String text) {
        onConfirm(text);
    }

    default void onConfirm(String text) {
        onSubmit(text);
    }

    default void onSubmit(String text) {
        onDone(text);
    }

    /**
     * End of the positive chain: it does nothing unless overridden.
     */
    default void onDone(String text) {
    }
}
