/*
 * Turns each start into at most one queued update and then flushes the queue. onStartCommand
 * writes the local record on the main thread and builds the update. The executor appends it to a
 * JSON array kept in SharedPreferences, sendPending posts each entry in turn and writes back only
 * the failures, and the service then stops for that start id. readPending and writePending are the
 * only code that reads or writes the stored list.
 */
package co.valmera.app.ui.common.jwplayer.updatesubscriberservice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import co.valmera.app.ValmeraApplication
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.Executors

/**
 * Records what an offline video player reports and sends it to the server. PARAM_TYPE 1: one view
 * used (PARAM_COUNT views left), 2: watched time (PARAM_DURATION ms left, PARAM_LAST_SEEK),
 * 3: last position (PARAM_LAST_SEEK); each for the content PARAM_ID at PARAM_TIME_STAMP. The device
 * record is updated at once; the server update is queued and sent, and anything that could not be
 * sent waits for the next start. PARAM_TYPE 4 only sends what is waiting (at app start).
 */
class SubscriberUpdateService : Service() {

    /**
     * One thread runs every flush, in start order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val app = application as ValmeraApplication
        // A null intent or a missing type means a flush only.
        val type = intent?.getIntExtra("PARAM_TYPE", 4) ?: 4
        val contentId = intent?.getStringExtra("PARAM_ID")
        var update: JsonObject? = null
        // With no content id, or with any type outside 1 to 3, nothing is recorded and only the
        // waiting list is sent.
        if (intent != null && type in 1..3 && contentId != null) {
            val helper = app.offlineHelper
            val body = JsonObject()
            body.addProperty("type", type)
            body.addProperty("timeStamp", intent.getStringExtra("PARAM_TIME_STAMP"))
            when (type) {
                1 -> {
                    val count = intent.getIntExtra("PARAM_COUNT", 0)
                    helper.updateCountAvailable(contentId, count)
                    body.addProperty("count", count)
                }
                2 -> {
                    val duration = intent.getLongExtra("PARAM_DURATION", 0L)
                    val lastSeek = intent.getLongExtra("PARAM_LAST_SEEK", 0L)
                    helper.updateDurationAvailable(contentId, duration)
                    helper.updateLastSeek(contentId, lastSeek)
                    body.addProperty("durationAvailable", duration)
                    body.addProperty("lastSeek", lastSeek)
                }
                3 -> {
                    val lastSeek = intent.getLongExtra("PARAM_LAST_SEEK", 0L)
                    helper.updateLastSeek(contentId, lastSeek)
                    body.addProperty("lastSeek", lastSeek)
                }
            }
            // Stored shape for type 2: {"contentId": id, "body": {"type": 2, "timeStamp": ...,
            // "durationAvailable": ..., "lastSeek": ...}}; body is sent as it stands.
            update = JsonObject()
            update.addProperty("contentId", contentId)
            update.add("body", body)
        }
        // One thread queues and sends, so the waiting list is never written twice at once.
        executor.execute {
            update?.let { writePending(readPending().apply { add(it) }) }
            sendPending(app)
            // stopSelf(startId) stops the service only if no later start has arrived, so a newer
            // queued flush still runs.
            stopSelf(startId)
        }
        // Not restarted after being killed; entries already written wait for the next start.
        return START_NOT_STICKY
    }

    private fun sendPending(app: ValmeraApplication) {
        val dataManager = app.appComponent.getDataManager()
        val left = JsonArray()
        // blockingFirst waits on the executor thread, and any exception keeps that entry. Example:
        // with three waiting and the second failing, only the second is written back.
        for (update in readPending()) {
            val item = update.asJsonObject
            try {
                dataManager.updateContentProgress(dataManager.accessToken, item.get("contentId").asString,
                    item.getAsJsonObject("body")).blockingFirst()
            } catch (e: Exception) {
                left.add(item)
            }
        }
        writePending(left)
    }

    private fun readPending(): JsonArray {
        // No stored value, or one that does not parse as an array, reads as empty, and the next
        // write replaces it.
        val json = prefs().getString(KEY_PENDING, null) ?: return JsonArray()
        return runCatching { JsonParser.parseString(json).asJsonArray }.getOrDefault(JsonArray())
    }

    private fun writePending(pending: JsonArray) {
        // commit writes before returning, so the list is saved before the next entry is read or
        // the service stops.
        prefs().edit().putString(KEY_PENDING, pending.toString()).commit()
    }

    private fun prefs() = getSharedPreferences("subscriber_updates", Context.MODE_PRIVATE)

    override fun onDestroy() {
        // shutdown lets flushes already queued finish but accepts no new ones.
        executor.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val KEY_PENDING = "pending"
    }
}
