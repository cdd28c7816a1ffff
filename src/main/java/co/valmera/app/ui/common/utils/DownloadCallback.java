/*
 * The success chain ends in onDownloaded, and the failure chain ends in onFailed; both are empty.
 * A callback that overrides nothing therefore ignores the outcome.
 */
package co.valmera.app.ui.common.utils;

/**
 * Outcome of a file download. Downloaders call onDownloadSuccess(localPath) or
 * onDownloadFailure(reason); each default hands on to the next name, so a callback may override
 * whichever name it uses.
 */
public interface DownloadCallback {

    default void onDownloadSuccess(String filePath) {
        onDownloadComplete(filePath);
    }

    default void onDownloadComplete(String filePath) {
        onDownloaded(filePath);
    }

    /**
     * End of the success chain: it does nothing unless overridden.
     */
    default void onDownloaded(String filePath) {
    }

    default void onDownloadFailure(String reason) {
        onDownloadFailed(reason);
    }

    default void onDownloadFailed(String reason) {
        onDownloadError(reason);
    }

    default void onDownloadError(String reason) {
        onFailed(reason);
    }

    /**
     * End of the failure chain: it does nothing unless overridden.
     */
    default void onFailed(String reason) {
    }
}
