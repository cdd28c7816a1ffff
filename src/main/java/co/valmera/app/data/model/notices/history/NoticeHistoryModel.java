/*
 * Wraps a list of notice items under data, which is null when the source gave no list.
 */
package co.valmera.app.data.model.notices.history;

import java.util.ArrayList;

public class NoticeHistoryModel {
    private ArrayList<NoticeHistoryItem> data;

    public ArrayList<NoticeHistoryItem> getData() {
        return data;
    }
}
