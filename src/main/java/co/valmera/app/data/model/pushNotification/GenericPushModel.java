/*
 * Plain data for a generic push message: a title, body text, picture URL and action button text.
 * showPicture, showActionButton and isPromotional are held as int flags, not booleans. Only the
 * title and content have setters, so only those two can be changed after the object is filled.
 */
package co.valmera.app.data.model.pushNotification;

public class GenericPushModel {
    private String titleText;
    private String contentText;
    private String pictureUrl;
    private String actionButtonText;
    private int showPicture;
    private int showActionButton;
    private int isPromotional;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public int getShowPicture() {
        return showPicture;
    }

    public int getShowActionButton() {
        return showActionButton;
    }

    public int getIsPromotional() {
        return isPromotional;
    }
}
