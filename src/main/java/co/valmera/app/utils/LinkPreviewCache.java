/*
 * Keeps one process-wide, lazily created cache of link previews keyed by URL. It holds at most 100
 * entries and drops the least recently used one beyond that.
 */
package co.valmera.app.utils;

import android.util.LruCache;

import co.valmera.app.utils.linkpreview.LinkPreviewData;

/** Link previews already loaded in this process, by URL (the last 100). */
public class LinkPreviewCache {

    private static LinkPreviewCache instance;
    private final LruCache<String, LinkPreviewData> previews = new LruCache<>(100);

    public static synchronized LinkPreviewCache getInstance() {
        if (instance == null) instance = new LinkPreviewCache();
        return instance;
    }

    public LinkPreviewData getPreview(String url) {
        return url == null ? null : previews.get(url);
    }

    public void putPreview(String url, LinkPreviewData data) {
        // LruCache rejects null keys and values, so such puts are skipped rather than thrown.
        if (url != null && data != null) previews.put(url, data);
    }
}
