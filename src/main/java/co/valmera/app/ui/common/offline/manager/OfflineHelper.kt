/*
 * Stores one JSON object per offline video in a private SharedPreferences file, keyed by the
 * record's id. saveContent creates a record only once, while the update methods change one
 * property of an existing record and never create one. getContents parses every stored value and
 * sorts the records by openedAt. Every public method is synchronized on the helper, so the
 * read-modify-write in update cannot interleave with another call.
 */
package co.valmera.app.ui.common.offline.manager

import android.content.Context
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The device's record of videos kept for offline viewing (the download itself lives in the
 * ExoPlayer download cache, keyed by the video's path). Each record is stored as JSON under its
 * id, with the viewing limits the players count down.
 */
@Singleton
class OfflineHelper @Inject constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("offline_contents", Context.MODE_PRIVATE)
    private val gson = Gson()

    @Synchronized
    fun getContents(): ArrayList<OfflineContent> {
        // Values that are not strings, not JSON or not an object are skipped. For example, records
        // with openedAt 200, with openedAt 100 and with no openedAt come out in that order, the
        // missing one sorting as 0.
        val records = prefs.all.values.mapNotNull { value ->
            (value as? String)?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
        }
        // Most recently opened (or saved) first.
        return ArrayList(records.sortedByDescending { it.get(KEY_OPENED_AT)?.asLong ?: 0L }
            .map { gson.fromJson(it, OfflineContent::class.java) })
    }

    @Synchronized
    fun getContent(id: String?): OfflineContent? =
        read(id)?.let { gson.fromJson(it, OfflineContent::class.java) }

    /** Keeps a record for a video whose download starts; an existing record is left as it is. */
    @Synchronized
    fun saveContent(id: String, mediaId: String?, name: String?, path: String) {
        if (read(id) != null) return
        val record = JsonObject()
        record.addProperty("id", id)
        record.addProperty("mediaId", mediaId)
        record.addProperty("contentName", name)
        record.addProperty("path", path)
        // Stamping openedAt at save time puts a new download at the top of getContents.
        record.addProperty(KEY_OPENED_AT, System.currentTimeMillis())
        prefs.edit().putString(id, record.toString()).apply()
    }

    @Synchronized
    fun markOpened(id: String?) = update(id) { it.addProperty(KEY_OPENED_AT, System.currentTimeMillis()) }

    @Synchronized
    fun updateLastSeek(id: String?, lastSeek: Long) = update(id) { it.addProperty("lastSeek", lastSeek) }

    @Synchronized
    fun updateCountAvailable(id: String?, count: Int) = update(id) { it.addProperty("videoCountAvailable", count) }

    @Synchronized
    fun updateDurationAvailable(id: String?, durationMs: Long) =
        update(id) { it.addProperty("videoDurationAvailable", durationMs) }

    @Synchronized
    fun removeContent(id: String?) {
        // Only the JSON record is removed, and a null id does nothing.
        if (id != null) prefs.edit().remove(id).apply()
    }

    private fun read(id: String?): JsonObject? =
        id?.let { prefs.getString(it, null) }?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }

    private fun update(id: String?, change: (JsonObject) -> Unit) {
        // A missing or unreadable record turns every update into a no-op.
        val record = read(id) ?: return
        change(record)
        prefs.edit().putString(id, record.toString()).apply()
    }

    companion object {
        private const val KEY_OPENED_AT = "openedAt"
    }
}
