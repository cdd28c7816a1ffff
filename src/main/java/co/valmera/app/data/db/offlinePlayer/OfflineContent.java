/*
 * Holds one offline video's ids, file path, playback position and viewing limits as a Serializable
 * record. Only status can change after creation, either set directly or copied from the state of a
 * matching ExoPlayer Download.
 */
package co.valmera.app.data.db.offlinePlayer;

import com.google.android.exoplayer2.offline.Download;

import java.io.Serializable;

/**
 * A video kept for offline viewing, with its viewing limits. status follows the ExoPlayer download
 * state (0 queued, 2 downloading, 3 completed, 4 failed; -1 not started).
 */
public class OfflineContent implements Serializable {

    private String id;
    private String mediaId;
    private String contentName;
    private String description;
    private String path;
    /**
     * Starts at -1 until setStatus or setDownload assigns a state.
     */
    private int status = -1;
    /**
     * The boxed fields can be null when no value was set, unlike the int limits, which default to
     * 0.
     */
    private Long lastSeek;
    private Long totalDuration;
    private int viewCountLimited;
    private int durationLimited;
    private Integer videoCountAvailable;
    private Long videoDurationAvailable;

    public String getId() {
        return id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getContentName() {
        return contentName;
    }

    /**
     * Reads the same field as getContentName.
     */
    public String getTitle() {
        return contentName;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getLastSeek() {
        return lastSeek;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }

    public int getViewCountLimited() {
        return viewCountLimited;
    }

    /**
     * Returns the same value as getViewCountLimited.
     */
    public int getCountLimited() {
        return viewCountLimited;
    }

    public int getDurationLimited() {
        return durationLimited;
    }

    public Integer getVideoCountAvailable() {
        return videoCountAvailable;
    }

    public Long getVideoDurationAvailable() {
        return videoDurationAvailable;
    }

    /** Takes the state of the matching download. */
    public void setDownload(Download download) {
        // A null download leaves the status as it was, so -1 stays -1.
        if (download != null) status = download.state;
    }
}
