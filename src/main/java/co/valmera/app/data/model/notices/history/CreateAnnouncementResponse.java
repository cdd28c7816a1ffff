/*
 * Wraps the response to posting an announcement, giving back the created notice as a list item.
 */
package co.valmera.app.data.model.notices.history;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of posting an announcement: the announcement as the lists show it.
 */
public class CreateAnnouncementResponse {

    /**
     * Gson maps the JSON key "data" to this field.
     */
    @SerializedName("data")
    private NoticeHistoryItem data;

    public NoticeHistoryItem getData() {
        return data;
    }
}
