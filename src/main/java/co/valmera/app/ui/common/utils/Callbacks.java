package co.valmera.app.ui.common.utils;

/** Holder of the selector callbacks. */
public final class Callbacks {

    private Callbacks() {
    }

    public interface OnDoneListener extends co.valmera.app.ui.common.utils.OnDoneListener {
    }
}
