/*
 * A mutable holder for one page's preview: the URL as given, a title, a description, and a list of
 * image URLs. Callers fill the list in place through getImageUrls.
 */
package co.valmera.app.utils.linkpreview;

import java.util.ArrayList;
import java.util.List;

/** What a web page says about itself (Open Graph / meta tags). */
public class LinkPreviewData {

    private final String linkUrl;
    private String title;
    private String description;
    private final List<String> imageUrls = new ArrayList<>();

    public LinkPreviewData(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public boolean isEmpty() {
        // The preview is empty only when the title and description are both null or "" and there
        // are no images. A title of blanks still counts as content.
        return (title == null || title.isEmpty()) && (description == null || description.isEmpty()) && imageUrls.isEmpty();
    }
}
