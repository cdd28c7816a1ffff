/*
 * Receives a loader's result: either the parsed data with an emptiness flag, or a failure that
 * carries no details.
 */
package co.valmera.app.utils.linkpreview;

/** The outcome of a link preview load, told on the main thread. */
public interface LinkPreviewCallback {

    /** isNull tells that the page had no preview data (no title, description or image). */
    void onPreviewLoaded(LinkPreviewData data, boolean isNull);

    void onPreviewFailed();
}
