/*
 * Mutable content item with getter and setter pairs, Serializable so Java object streams can write
 * it. Every field type, including the Integer and Long wrappers, is itself Serializable.
 */
package co.valmera.app.data.model.videostore.content;

import java.io.Serializable;

public class ContentBaseModel implements Serializable {
    private int id;
    private int courseId;
    private String name;
    private String url;
    /**
     * Wrapper types let type and the video limits be null when absent, while id and courseId fall
     * back to 0. Unboxing a null into an int or long throws NullPointerException.
     */
    private Integer type;
    private Integer videoMaxCount;
    private Long videoMaxDuration;
    private Long videoDurationAvailable;
    /**
     * lastSeek is a nullable Long set only through setLastSeek, so reading it into a primitive
     * long needs a null check first.
     */
    private Long lastSeek;

    public ContentBaseModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVideoMaxCount() {
        return videoMaxCount;
    }

    public void setVideoMaxCount(Integer videoMaxCount) {
        this.videoMaxCount = videoMaxCount;
    }

    public Long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(Long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public Long getVideoDurationAvailable() {
        return videoDurationAvailable;
    }

    public void setVideoDurationAvailable(Long videoDurationAvailable) {
        this.videoDurationAvailable = videoDurationAvailable;
    }

    public Long getLastSeek() {
        return lastSeek;
    }

    public void setLastSeek(Long lastSeek) {
        this.lastSeek = lastSeek;
    }
}
