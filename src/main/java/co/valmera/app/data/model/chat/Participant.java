/*
 * Holds a chat participant's display name and image URL, both read-only here.
 */
package co.valmera.app.data.model.chat;

public class Participant {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
