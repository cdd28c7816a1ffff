package co.valmera.app.ui.common.utils;

/**
 * Holder of the callback types shared by upload, download, picker and list helpers. Each nested type
 * is the top-level one of the same name in this package.
 */
public final class ImageUploadHelper {

    private ImageUploadHelper() {
    }

    public interface DateSetListener extends co.valmera.app.ui.common.utils.DateSetListener {
    }

    public interface DownloadCallback extends co.valmera.app.ui.common.utils.DownloadCallback {
    }

    public interface InputDialogListener extends co.valmera.app.ui.common.utils.InputDialogListener {
    }

    public interface ListItemClickListener extends co.valmera.app.ui.common.utils.ListItemClickListener {
    }

    public interface OnDoneListener extends co.valmera.app.ui.common.utils.OnDoneListener {
    }

    public interface UploadCallback extends co.valmera.app.ui.common.utils.UploadCallback {
    }
}
