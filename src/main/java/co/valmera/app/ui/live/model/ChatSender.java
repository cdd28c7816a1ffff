/*
 * Holds the sender of one live-class chat message in five mutable fields, each with a getter and a
 * setter. Nothing is validated, so any of the strings may be null.
 */
package co.valmera.app.ui.live.model;

/** Who wrote a live-class chat message (sent inside the message's JSON). */
public class ChatSender {

    private String id;
    private String name;
    private String imageUrl;
    private String platform;
    /**
     * This is a primitive, so it reads false until setTutor is called and is never null.
     */
    private boolean tutor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isTutor() {
        return tutor;
    }

    public void setTutor(boolean tutor) {
        this.tutor = tutor;
    }
}
