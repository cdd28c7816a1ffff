/*
 * Models one batch with owner details, an archive flag, share text, student and faculty counts,
 * attendance totals, member lists, announcements, timings, two live cards, a scoreboard summary
 * and co-owner settings, on top of the fields BatchBaseModel keeps. It implements Selectable so a
 * list can label it by name, key it by item id and keep a selected flag, and Cloneable so it can
 * be copied. LiveCard, Cta and Emblem nest inside it, and each LiveCard holds one Cta and two
 * Emblems. All four types are Parcelable and write and read their fields in one fixed order, and
 * BatchList writes the base-class fields first.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.ui.base.Selectable;
import java.util.ArrayList;

public class BatchList extends BatchBaseModel implements Selectable, Cloneable {
    private int ownerUserId;
    private String ownerName;
    private int ownerPremiumStatus;
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt. It is one of the few
     * fields with a setter, so it can change after the object is built.
     */
    private int isArchive;
    private String shareMessage;
    /**
     * The three counts are stored as delivered. Nothing here recomputes them from the size of
     * students or faculties, so a count and its list can disagree.
     */
    private int currentStudentsCount;
    private int requestedStudentsCount;
    private int currentFacultiesCount;
    /**
     * The four lists may be null. writeTypedList writes a null list as a null marker and
     * createTypedArrayList returns null for it, so null survives a parcel round trip and does not
     * turn into an empty list.
     */
    private ArrayList<StudentBaseModel> students;
    private int presentStudents;
    private int absentStudents;
    private ArrayList<BatchOwner> faculties;
    private ArrayList<NoticeHistory> announcements;
    private ArrayList<Timing> timings;
    /**
     * liveCard and zoomLiveCard share one type but are parcelled as two separate entries, with
     * liveCard first. Swapping their order in only one of the two parcel methods would swap the
     * cards on arrival.
     */
    private LiveCard liveCard;
    private LiveCard zoomLiveCard;
    private ScoreBoardSummary scoreboardSummary;
    private BatchCoownerSettings batchCoownerSettings;
    private String batchStudyMaterialUrl;
    /**
     * Optional key for Selectable. When it is null, getItemId falls back to the batch id.
     */
    private String itemId;
    /**
     * Selection flag set through Selectable. It is parcelled as a single byte so the selection
     * survives a round trip.
     */
    private boolean isSelected;

    public BatchList() {
    }

    public int getOwnerUserId() {
        return ownerUserId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getOwnerPremiumStatus() {
        return ownerPremiumStatus;
    }

    public int getIsArchive() {
        return isArchive;
    }

    public void setIsArchive(int isArchive) {
        this.isArchive = isArchive;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public int getCurrentStudentsCount() {
        return currentStudentsCount;
    }

    public int getRequestedStudentsCount() {
        return requestedStudentsCount;
    }

    public int getCurrentFacultiesCount() {
        return currentFacultiesCount;
    }

    public ArrayList<StudentBaseModel> getStudents() {
        return students;
    }

    /**
     * Stores the caller's list reference itself and does not copy it, so later changes the caller
     * makes to that list show up in this batch.
     */
    public void setStudents(ArrayList<StudentBaseModel> students) {
        this.students = students;
    }

    public int getPresentStudents() {
        return presentStudents;
    }

    public int getAbsentStudents() {
        return absentStudents;
    }

    public ArrayList<BatchOwner> getFaculties() {
        return faculties;
    }

    public ArrayList<NoticeHistory> getAnnouncements() {
        return announcements;
    }

    public ArrayList<Timing> getTimings() {
        return timings;
    }

    public LiveCard getLiveCard() {
        return liveCard;
    }

    public LiveCard getZoomLiveCard() {
        return zoomLiveCard;
    }

    public ScoreBoardSummary getScoreboardSummary() {
        return scoreboardSummary;
    }

    public BatchCoownerSettings getBatchCoownerSettings() {
        return batchCoownerSettings;
    }

    public String getBatchStudyMaterialUrl() {
        return batchStudyMaterialUrl;
    }

    public void setBatchStudyMaterialUrl(String batchStudyMaterialUrl) {
        this.batchStudyMaterialUrl = batchStudyMaterialUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Delegates to the superclass clone. If that ends in Object.clone, the copy is shallow: the
     * students, faculties, announcements and timings lists and the nested cards are shared with
     * the original, so mutating one through either object shows in both. Since BatchList
     * implements Cloneable, Object.clone does not throw for it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Uses the name kept by the base class, so the Selectable label always equals the batch name.
     */
    @Override
    public String getItemName() {
        return getName();
    }

    /**
     * Returns itemId when one was set, and otherwise the batch id as text. With itemId null and a
     * batch id of 42 the key is "42", and after setItemId("a7") it is "a7". An empty string is not
     * null, so it is returned as is without the fallback.
     */
    @Override
    public String getItemId() {
        return itemId != null ? itemId : String.valueOf(getBatchId());
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * super(in) must run first because writeToParcel calls super.writeToParcel first, so the
     * base-class fields lead the stream. Every read below mirrors the write at the same position:
     * ints with readInt, strings with readString, lists through the element type's CREATOR, and
     * nested objects through readParcelable.
     */
    protected BatchList(Parcel in) {
        super(in);
        ownerUserId = in.readInt();
        ownerName = in.readString();
        ownerPremiumStatus = in.readInt();
        isArchive = in.readInt();
        shareMessage = in.readString();
        currentStudentsCount = in.readInt();
        requestedStudentsCount = in.readInt();
        currentFacultiesCount = in.readInt();
        students = in.createTypedArrayList(StudentBaseModel.CREATOR);
        presentStudents = in.readInt();
        absentStudents = in.readInt();
        faculties = in.createTypedArrayList(BatchOwner.CREATOR);
        announcements = in.createTypedArrayList(NoticeHistory.CREATOR);
        timings = in.createTypedArrayList(Timing.CREATOR);
        // readParcelable is given the class loader of the expected type so it can find the nested
        // CREATOR. A value written as null by writeParcelable comes back as null.
        liveCard = in.readParcelable(LiveCard.class.getClassLoader());
        zoomLiveCard = in.readParcelable(LiveCard.class.getClassLoader());
        scoreboardSummary = in.readParcelable(ScoreBoardSummary.class.getClassLoader());
        batchCoownerSettings = in.readParcelable(BatchCoownerSettings.class.getClassLoader());
        batchStudyMaterialUrl = in.readString();
        itemId = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    /**
     * Writes the base-class fields, then this class's fields in exactly the order the Parcel
     * constructor reads them. A new field needs a write here and a read there at the same
     * position. The flags argument is passed on to every nested parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ownerUserId);
        dest.writeString(ownerName);
        dest.writeInt(ownerPremiumStatus);
        dest.writeInt(isArchive);
        dest.writeString(shareMessage);
        dest.writeInt(currentStudentsCount);
        dest.writeInt(requestedStudentsCount);
        dest.writeInt(currentFacultiesCount);
        dest.writeTypedList(students);
        dest.writeInt(presentStudents);
        dest.writeInt(absentStudents);
        dest.writeTypedList(faculties);
        dest.writeTypedList(announcements);
        dest.writeTypedList(timings);
        dest.writeParcelable(liveCard, flags);
        dest.writeParcelable(zoomLiveCard, flags);
        dest.writeParcelable(scoreboardSummary, flags);
        dest.writeParcelable(batchCoownerSettings, flags);
        dest.writeString(batchStudyMaterialUrl);
        dest.writeString(itemId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Returns the plain mask 0 with no CONTENTS_FILE_DESCRIPTOR bit set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery finds this static field to rebuild a BatchList. createFromParcel
     * goes to the protected constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<BatchList> CREATOR = new Parcelable.Creator<BatchList>() {
        @Override
        public BatchList createFromParcel(Parcel in) {
            return new BatchList(in);
        }
        @Override
        public BatchList[] newArray(int size) {
            return new BatchList[size];
        }
    };

    /**
     * One live card: an image URL, two texts, an optional call to action, two emblems, a set of
     * int flags, a live session id and an eligibility text. It reaches BatchList through liveCard
     * and zoomLiveCard.
     */
    public static class LiveCard implements Parcelable {
        private String imageUrl;
        private String text;
        private String text2;
        private Cta cta;
        private Emblem emblem;
        private Emblem emblem2;
        /**
         * The flags from canEdit to showRechargeButton are raw ints. The getters return them
         * unchanged, and nothing here treats them as booleans or checks their range.
         */
        private int canEdit;
        private int canDelete;
        private int canStartnew;
        private int isAgora;
        private int isLiveClassEligible;
        private int liveSessionId;
        private int showRechargeButton;
        private String eligibilityText;

        public LiveCard() {
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public String getText2() {
            return text2;
        }

        public Cta getCta() {
            return cta;
        }

        public Emblem getEmblem() {
            return emblem;
        }

        public Emblem getEmblem2() {
            return emblem2;
        }

        public int getCanEdit() {
            return canEdit;
        }

        public int getCanDelete() {
            return canDelete;
        }

        public int getCanStartnew() {
            return canStartnew;
        }

        public int getIsAgora() {
            return isAgora;
        }

        public int getIsLiveClassEligible() {
            return isLiveClassEligible;
        }

        public int getLiveSessionId() {
            return liveSessionId;
        }

        public int getShowRechargeButton() {
            return showRechargeButton;
        }

        public String getEligibilityText() {
            return eligibilityText;
        }

        /**
         * Reads three strings, three nested parcelables, seven ints and one string, which is
         * exactly the order writeToParcel uses.
         */
        protected LiveCard(Parcel in) {
            imageUrl = in.readString();
            text = in.readString();
            text2 = in.readString();
            cta = in.readParcelable(Cta.class.getClassLoader());
            emblem = in.readParcelable(Emblem.class.getClassLoader());
            emblem2 = in.readParcelable(Emblem.class.getClassLoader());
            canEdit = in.readInt();
            canDelete = in.readInt();
            canStartnew = in.readInt();
            isAgora = in.readInt();
            isLiveClassEligible = in.readInt();
            liveSessionId = in.readInt();
            showRechargeButton = in.readInt();
            eligibilityText = in.readString();
        }

        /**
         * Passes flags on to Cta and both Emblems so nested writes follow the same write mode.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(text);
            dest.writeString(text2);
            dest.writeParcelable(cta, flags);
            dest.writeParcelable(emblem, flags);
            dest.writeParcelable(emblem2, flags);
            dest.writeInt(canEdit);
            dest.writeInt(canDelete);
            dest.writeInt(canStartnew);
            dest.writeInt(isAgora);
            dest.writeInt(isLiveClassEligible);
            dest.writeInt(liveSessionId);
            dest.writeInt(showRechargeButton);
            dest.writeString(eligibilityText);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<LiveCard> CREATOR = new Parcelable.Creator<LiveCard>() {
            @Override
            public LiveCard createFromParcel(Parcel in) {
                return new LiveCard(in);
            }
            @Override
            public LiveCard[] newArray(int size) {
                return new LiveCard[size];
            }
        };
    }

    /**
     * A call-to-action button with its text, a text color kept as an unparsed string, a deeplink
     * and an int session marker.
     */
    public static class Cta implements Parcelable {
        private String text;
        private String textColor;
        private DeeplinkModel deeplink;
        private int isExistingSession;

        public Cta() {
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }

        /**
         * Returns the stored int, not a boolean, so callers compare the value themselves.
         */
        public int isExistingSession() {
            return isExistingSession;
        }

        /**
         * Reads two strings, the deeplink and one int, in the order writeToParcel writes them.
         */
        protected Cta(Parcel in) {
            text = in.readString();
            textColor = in.readString();
            deeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
            isExistingSession = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(textColor);
            dest.writeParcelable(deeplink, flags);
            dest.writeInt(isExistingSession);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Cta> CREATOR = new Parcelable.Creator<Cta>() {
            @Override
            public Cta createFromParcel(Parcel in) {
                return new Cta(in);
            }
            @Override
            public Cta[] newArray(int size) {
                return new Cta[size];
            }
        };
    }

    /**
     * A small badge made of a text, an icon URL and two colors. The colors are kept as strings and
     * are not parsed here.
     */
    public static class Emblem implements Parcelable {
        private String text;
        private String iconUrl;
        private String color;
        private String bgColor;

        public Emblem() {
        }

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getColor() {
            return color;
        }

        public String getBgColor() {
            return bgColor;
        }

        /**
         * Reads the four strings in the order writeToParcel writes them.
         */
        protected Emblem(Parcel in) {
            text = in.readString();
            iconUrl = in.readString();
            color = in.readString();
            bgColor = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(iconUrl);
            dest.writeString(color);
            dest.writeString(bgColor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Emblem> CREATOR = new Parcelable.Creator<Emblem>() {
            @Override
            public Emblem createFromParcel(Parcel in) {
                return new Emblem(in);
            }
            @Override
            public Emblem[] newArray(int size) {
                return new Emblem[size];
            }
        };
    }
}
