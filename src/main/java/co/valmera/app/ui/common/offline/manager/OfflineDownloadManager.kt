/*
 * Keeps a map from each video Uri to its ExoPlayer Download. The map is filled from the download
 * index at construction and then kept current by DownloadManager callbacks, each of which also
 * tells every listener to refresh. startDownload prepares a MediaItem with DownloadHelper, saves
 * the app's offline record and queues the request, and getDownloadRequest reads the map back for
 * playback.
 */
package co.valmera.app.ui.common.offline.manager

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import co.valmera.app.ValmeraApplication
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tracks the app's video downloads on top of ExoPlayer's DownloadManager: every download is keyed
 * by its video Uri (the download id is the Uri string), new ones are prepared with the default
 * tracks and queued, and listeners hear when the set changes.
 */
class OfflineDownloadManager(
    context: Context,
    private val dataSourceFactory: DataSource.Factory,
    private val downloadManager: DownloadManager
) {

    interface OfflineManagerListener {
        fun refreshContents()
    }

    /**
     * Holding only the application context keeps no Activity alive, and the ValmeraApplication
     * cast in startDownload relies on it.
     */
    private val context: Context = context.applicationContext
    /**
     * A copy-on-write set lets a listener remove itself during refreshContents without breaking
     * the loop, and a listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<OfflineManagerListener>()
    val downloads = HashMap<Uri, Download>()

    init {
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                // A later Download for the same Uri replaces the earlier one, so the map always
                // holds each video's latest reported state.
                downloads[download.request.uri] = download
                listeners.forEach { it.refreshContents() }
            }

            override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
                downloads.remove(download.request.uri)
                listeners.forEach { it.refreshContents() }
            }
        })
        // Downloads persisted by earlier runs enter the map here, without waiting for a callback.
        loadDownloads()
    }

    fun addListener(listener: OfflineManagerListener) = listeners.add(listener)

    fun removeListener(listener: OfflineManagerListener) = listeners.remove(listener)

    /** The stored request of a download that has not failed, to play it from the cache. */
    fun getDownloadRequest(uri: Uri): DownloadRequest? =
        downloads[uri]?.takeIf { it.state != Download.STATE_FAILED }?.request

    fun resumeDownloads() = downloadManager.resumeDownloads()

    /**
     * Prepares the video (".m3u8" for HLS, anything else as a progressive file) and queues its
     * download with the default tracks. A video already downloaded or downloading is not queued
     * again. [notifyUser] shows a short message when the download is queued or fails to start.
     */
    fun startDownload(
        fragmentManager: FragmentManager?,
        mediaId: String?,
        uri: Uri,
        extension: String?,
        renderersFactory: RenderersFactory,
        notifyUser: Boolean
    ) {
        val existing = downloads[uri]
        // FAILED and STOPPED entries fall through and are prepared again; for example, a
        // STATE_QUEUED or STATE_COMPLETED entry returns here with nothing done.
        if (existing != null && existing.state != Download.STATE_FAILED && existing.state != Download.STATE_STOPPED) return
        // The null-safe equals ignores case, so ".M3U8" sets the HLS type while a null extension
        // or ".mp4" leaves the type unset.
        val mediaItem = MediaItem.Builder().setUri(uri).setMediaId(mediaId ?: uri.toString())
            .apply { if (extension.equals(".m3u8", true)) setMimeType(MimeTypes.APPLICATION_M3U8) }
            .build()
        val helper = DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, dataSourceFactory)
        helper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper) {
                // The download id is the Uri string, so a retried video keeps the same id; the
                // mediaId's UTF-8 bytes go along as the request data.
                val request = helper.getDownloadRequest(uri.toString(), mediaId?.toByteArray())
                // The helper is released once the request is built. The offline record is then
                // saved under mediaId, or the Uri string when mediaId is null, and only when the
                // app context is ValmeraApplication.
                helper.release()
                (context as? ValmeraApplication)?.offlineHelper
                    ?.saveContent(mediaId ?: uri.toString(), mediaId, mediaId, uri.toString())
                downloadManager.addDownload(request)
                downloadManager.resumeDownloads()
                if (notifyUser) Toast.makeText(context, "Download started", Toast.LENGTH_SHORT).show()
            }

            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                helper.release()
                if (notifyUser) Toast.makeText(context, "Unable to download this video", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun loadDownloads() {
        try {
            // use closes the cursor; an IOException is only logged, which leaves the map to be
            // filled by later callbacks.
            downloadManager.downloadIndex.getDownloads().use { cursor ->
                while (cursor.moveToNext()) {
                    val download = cursor.download
                    downloads[download.request.uri] = download
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
