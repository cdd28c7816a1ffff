/*
 * Read-only summary of one course as listed in CourseListModel: name, description, thumbnail,
 * price and discount, ownership and status flags, expiry, and a display Tag with text and two
 * colour strings.
 */
package co.valmera.app.data.model.videostore.course;

public class CourseBaseModel {
    private int id;
    private String name;
    private String courseDescription;
    private String thumbnail;
    /**
     * price and discount are nullable Float, and no final price is derived here.
     */
    private Float price;
    private Float discount;
    /**
     * Flags mix int and Integer. isPurchased, isReselling, isNew and faded read 0 when unset,
     * while isOwn, isGlobal and isLifetime can be null and need a null check before unboxing.
     */
    private int isPurchased;
    private Integer isOwn;
    private int isReselling;
    private Integer isGlobal;
    private Integer isLifetime;
    private String expiresAt;
    private int isNew;
    private int faded;
    private int freeResources;
    private Tag tag;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Float getPrice() {
        return price;
    }

    public Float getDiscount() {
        return discount;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public Integer getIsOwn() {
        return isOwn;
    }

    public int getIsReselling() {
        return isReselling;
    }

    public Integer getIsGlobal() {
        return isGlobal;
    }

    public Integer getIsLifetime() {
        return isLifetime;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getFaded() {
        return faded;
    }

    public int getFreeResources() {
        return freeResources;
    }

    public Tag getTag() {
        return tag;
    }

    public static class Tag {
        private String text;
        /**
         * color and bgColor are plain strings, parsed nowhere in this class.
         */
        private String color;
        private String bgColor;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public String getBgColor() {
            return bgColor;
        }
    }
}
