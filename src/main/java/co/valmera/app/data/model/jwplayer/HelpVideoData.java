/*
 * A help-video entry with an id, a type string, a URL and button text. It is read-only and listed
 * in OrganizationDetails.
 */
package co.valmera.app.data.model.jwplayer;

public class HelpVideoData {
    private int id;
    private String type;
    private String url;
    private String buttonText;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getButtonText() {
        return buttonText;
    }
}
