/*
 * Represents one enquiry record: contact details, subject and notes, its source, status and
 * assigned lead, creation time, the latest follow-up and batch data. Most fields have getters and
 * setters, and a selected flag marks the enquiry in a multi-select list. Parcelable support lets a
 * whole enquiry move between screens. writeToParcel and the Parcel constructor handle the sixteen
 * fields in one fixed order: an int, thirteen strings, an int and the selected byte.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class Enquiry implements Parcelable {
    private int id;
    private String name;
    private String mobile;
    private String subject;
    private String notes;
    private String source;
    private String status;
    private String assignedLead;
    private String assignedLeadName;
    private String createdAt;
    private String recentFollowUpType;
    private String recentFollowUpTime;
    /**
     * recentFollowUpStatus and batchData have getters but no setters in this class, so within it
     * only the Parcel constructor assigns them.
     */
    private String recentFollowUpStatus;
    private String batchData;
    /**
     * Kept as an int, not a boolean, and parcelled with writeInt, so any value the caller sets
     * survives a round trip unchanged.
     */
    private int sendSms;
    /**
     * The selection flag is parcelled with the record, so a selection made before passing the
     * object through a Parcel is still set after it.
     */
    private boolean selected;

    /**
     * Leaves every string null, the ints 0 and selected false until setters run.
     */
    public Enquiry() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssignedLead() {
        return assignedLead;
    }

    public void setAssignedLead(String assignedLead) {
        this.assignedLead = assignedLead;
    }

    public String getAssignedLeadName() {
        return assignedLeadName;
    }

    public void setAssignedLeadName(String assignedLeadName) {
        this.assignedLeadName = assignedLeadName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRecentFollowUpType() {
        return recentFollowUpType;
    }

    public void setRecentFollowUpType(String recentFollowUpType) {
        this.recentFollowUpType = recentFollowUpType;
    }

    public String getRecentFollowUpTime() {
        return recentFollowUpTime;
    }

    public void setRecentFollowUpTime(String recentFollowUpTime) {
        this.recentFollowUpTime = recentFollowUpTime;
    }

    public String getRecentFollowUpStatus() {
        return recentFollowUpStatus;
    }

    public String getBatchData() {
        return batchData;
    }

    public int getSendSms() {
        return sendSms;
    }

    public void setSendSms(int sendSms) {
        this.sendSms = sendSms;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with id first and selected
     * last. Changing one side without the same change to the other puts values into the wrong
     * fields or reads past the data written.
     */
    protected Enquiry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        subject = in.readString();
        notes = in.readString();
        source = in.readString();
        status = in.readString();
        assignedLead = in.readString();
        assignedLeadName = in.readString();
        createdAt = in.readString();
        recentFollowUpType = in.readString();
        recentFollowUpTime = in.readString();
        recentFollowUpStatus = in.readString();
        batchData = in.readString();
        sendSms = in.readInt();
        // selected comes back from one byte: 1 for true and 0 for false.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(subject);
        dest.writeString(notes);
        dest.writeString(source);
        dest.writeString(status);
        dest.writeString(assignedLead);
        dest.writeString(assignedLeadName);
        dest.writeString(createdAt);
        dest.writeString(recentFollowUpType);
        dest.writeString(recentFollowUpTime);
        dest.writeString(recentFollowUpStatus);
        dest.writeString(batchData);
        dest.writeInt(sendSms);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Enquiry objects, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<Enquiry> CREATOR = new Parcelable.Creator<Enquiry>() {
        @Override
        public Enquiry createFromParcel(Parcel in) {
            return new Enquiry(in);
        }
        @Override
        public Enquiry[] newArray(int size) {
            return new Enquiry[size];
        }
    };
}
