/*
 * Unwraps a course overview: data leads to an OverViewModel, which holds one OverViewCourseModel.
 * That model groups the course's details, metadata, pricing, duration, tax, video restriction,
 * sampling text, categories and a CreatedBy. Each group is its own nested class reached by a
 * getter, so every step down the chain can return null when that part is unset. Categories reuse
 * CategoryResponseModel.CategoryResponse, so they carry the same selection flag and Parcel
 * support.
 */
package co.valmera.app.data.model.videostore.overview;

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel;
import java.util.ArrayList;

public class GetOverviewModel {
    private OverViewModel data;

    public OverViewModel getData() {
        return data;
    }

    /**
     * Only wraps overViewCourseModel, which adds one more level to null-check.
     */
    public static class OverViewModel {
        private OverViewCourseModel overViewCourseModel;

        public OverViewCourseModel getOverViewCourseModel() {
            return overViewCourseModel;
        }
    }

    /**
     * Every field here is an object, so each getter may return null; check before chaining, as in
     * getPriceDetails().getResalePricing().getMinPrice().
     */
    public static class OverViewCourseModel {
        private Details details;
        private MetaData metadata;
        private PriceDetails priceDetails;
        private Duration duration;
        private TaxDetails taxDetails;
        private VideoRestrictionModel videoRestrictionModel;
        private SamplingData samplingData;
        /**
         * These are CategoryResponse objects, so each can be passed to code expecting a Selectable
         * and keeps its own isSelected flag.
         */
        private ArrayList<CategoryResponseModel.CategoryResponse> categories;
        private CreatedBy createdBy;

        public Details getDetails() {
            return details;
        }

        public MetaData getMetadata() {
            return metadata;
        }

        public PriceDetails getPriceDetails() {
            return priceDetails;
        }

        public Duration getDuration() {
            return duration;
        }

        public TaxDetails getTaxDetails() {
            return taxDetails;
        }

        public VideoRestrictionModel getVideoRestrictionModel() {
            return videoRestrictionModel;
        }

        public SamplingData getSamplingData() {
            return samplingData;
        }

        public ArrayList<CategoryResponseModel.CategoryResponse> getCategories() {
            return categories;
        }

        public CreatedBy getCreatedBy() {
            return createdBy;
        }
    }

    public static class Details {
        private String name;
        private String description;
        private String thumbnail;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }

    /**
     * The flags are ints, not booleans, even where the getter is named isX. A caller must compare
     * the value, because if (m.isOwn()) does not compile. Unset flags read 0.
     */
    public static class MetaData {
        private int isOwn;
        private int isReselling;
        private int isShareable;
        private int isPriceEditable;
        private int isNameEditable;
        private int isDescriptionEditable;
        private int isImageEditable;
        private int isPublished;
        private int isFeatured;
        private int canPublishCourse;
        private int canEditCourse;
        private int canDeleteCourse;
        private int canMarkAsFeatured;
        private int canEditPermissions;
        /**
         * singlePaymentLink and tncUrl stay null when unset.
         */
        private String singlePaymentLink;
        private String tncUrl;
        /**
         * price and discount here are floats, while PriceDetails keeps its own coursePrice and
         * discount as strings; nothing in this class keeps the two in step.
         */
        private float price;
        private float discount;

        public int isOwn() {
            return isOwn;
        }

        public int isReselling() {
            return isReselling;
        }

        public int isShareable() {
            return isShareable;
        }

        public int isPriceEditable() {
            return isPriceEditable;
        }

        public int isNameEditable() {
            return isNameEditable;
        }

        public int isDescriptionEditable() {
            return isDescriptionEditable;
        }

        public int isImageEditable() {
            return isImageEditable;
        }

        public int isPublished() {
            return isPublished;
        }

        public int isFeatured() {
            return isFeatured;
        }

        public int getCanPublishCourse() {
            return canPublishCourse;
        }

        public int getCanEditCourse() {
            return canEditCourse;
        }

        public int getCanDeleteCourse() {
            return canDeleteCourse;
        }

        public int getCanMarkAsFeatured() {
            return canMarkAsFeatured;
        }

        public int getCanEditPermissions() {
            return canEditPermissions;
        }

        public String getSinglePaymentLink() {
            return singlePaymentLink;
        }

        public String getTncUrl() {
            return tncUrl;
        }

        public float getPrice() {
            return price;
        }

        public float getDiscount() {
            return discount;
        }
    }

    /**
     * Amounts are strings and must be parsed before any arithmetic; handlingFactor, for example,
     * is applied to coursePrice nowhere in this class.
     */
    public static class PriceDetails {
        private String coursePrice;
        private String discount;
        private String handlingFactor;
        /**
         * ifFeeHandledByTutor is a nullable Integer, so a missing value differs from 0.
         */
        private Integer ifFeeHandledByTutor;
        private ResalePricing resalePricing;

        public String getCoursePrice() {
            return coursePrice;
        }

        public String getDiscount() {
            return discount;
        }

        public String getHandlingFactor() {
            return handlingFactor;
        }

        public Integer getIfFeeHandledByTutor() {
            return ifFeeHandledByTutor;
        }

        public ResalePricing getResalePricing() {
            return resalePricing;
        }
    }

    /**
     * All three price limits are strings with no parsing or range check, so comparing a price
     * against minPrice needs a numeric conversion first.
     */
    public static class ResalePricing {
        private String priceShare;
        private String minPrice;
        private String resellerMinimumPrice;

        public String getPriceShare() {
            return priceShare;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getResellerMinimumPrice() {
            return resellerMinimumPrice;
        }
    }

    /**
     * isLifetime and isExpiryFixed are int flags that read 0 when unset. fixedExpiryDate is a
     * string and the value-and-type pair are ints, and this class does not choose between them.
     */
    public static class Duration {
        private int isLifetime;
        private int isExpiryFixed;
        private String fixedExpiryDate;
        private int expiryDateValue;
        private int expiryDateType;

        public int isLifetime() {
            return isLifetime;
        }

        public int isExpiryFixed() {
            return isExpiryFixed;
        }

        public String getFixedExpiryDate() {
            return fixedExpiryDate;
        }

        public int getExpiryDateValue() {
            return expiryDateValue;
        }

        public int getExpiryDateType() {
            return expiryDateType;
        }
    }

    public static class TaxDetails {
        /**
         * ifInclude is a nullable Integer, so an unset value reads null rather than 0.
         */
        private Integer ifInclude;

        public Integer getIfInclude() {
            return ifInclude;
        }
    }

    /**
     * videoMaxCount and videoMaxDuration are primitives here and read 0 when unset, whereas
     * ContentBaseModel stores its same-named limits as nullable wrappers.
     */
    public static class VideoRestrictionModel {
        private int isWebVideoAllowed;
        private int isVideoRestricted;
        private int videoMaxCount;
        private long videoMaxDuration;

        public int isWebVideoAllowed() {
            return isWebVideoAllowed;
        }

        public int isVideoRestricted() {
            return isVideoRestricted;
        }

        public int getVideoMaxCount() {
            return videoMaxCount;
        }

        public long getVideoMaxDuration() {
            return videoMaxDuration;
        }
    }

    /**
     * Three display strings sit beside four int flags. As elsewhere, isEnabled and isEditable
     * return ints despite their names, and every flag reads 0 when unset.
     */
    public static class SamplingData {
        private String headerText;
        private String text;
        private String hintText;
        private int showNewIcon;
        private int showHint;
        private int isEnabled;
        private int isEditable;

        public String getHeaderText() {
            return headerText;
        }

        public String getText() {
            return text;
        }

        public String getHintText() {
            return hintText;
        }

        public int getShowNewIcon() {
            return showNewIcon;
        }

        public int getShowHint() {
            return showHint;
        }

        public int isEnabled() {
            return isEnabled;
        }

        public int isEditable() {
            return isEditable;
        }
    }

    /**
     * sharedPermissions holds ResellPermissionModel entries and is null when unset, so iterating
     * needs a check.
     */
    public static class CreatedBy {
        private ArrayList<ResellPermissionModel> sharedPermissions;

        public ArrayList<ResellPermissionModel> getSharedPermissions() {
            return sharedPermissions;
        }
    }
}
