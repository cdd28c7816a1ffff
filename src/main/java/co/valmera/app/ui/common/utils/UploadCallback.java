/*
 * Progress is ignored unless onProgress is overridden. Success goes through onSuccess, and failure
 * passes through onUploadFailure to onError. All three chain ends are empty.
 */
package co.valmera.app.ui.common.utils;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * Progress and outcome of a file upload. Uploaders call onProgress(bytes), onUploadSuccess(attachment)
 * or onFailure(exception); the defaults hand on to onSuccess / onError.
 */
public interface UploadCallback {

    /**
     * Empty by default, so progress updates have no effect unless this is overridden.
     */
    default void onProgress(Long progress) {
    }

    default void onUploadSuccess(Attachment attachment) {
        onSuccess(attachment);
    }

    default void onSuccess(Attachment attachment) {
    }

    default void onFailure(Exception exception) {
        onUploadFailure(exception);
    }

    default void onUploadFailure(Exception exception) {
        onError(exception);
    }

    default void onError(Exception exception) {
    }
}
