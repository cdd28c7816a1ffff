/*
 * Describes one resource entry: an id, title, type, URL and key, a thumbnail, a duration, and who
 * created it and when. isHidden, isLive and speedControl are int flags, and tags is a list of
 * NameId. duration and createdAt are plain strings, so any parsing or formatting is left to
 * callers. All fields are read-only through getters.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.NameId;
import java.util.ArrayList;

public class ResourceItem {
    private int id;
    private String title;
    private String type;
    private String url;
    private String key;
    private String thumbnailUrl;
    private String duration;
    private String createdAt;
    private String createdByName;
    private int isHidden;
    private int isLive;
    private int speedControl;
    private ArrayList<NameId> tags;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getSpeedControl() {
        return speedControl;
    }

    public ArrayList<NameId> getTags() {
        return tags;
    }
}
