/*
 * An assignment as the tutor edits it, holding topic, notes, deadline, int-valued options, the
 * chosen and unchosen student ids and attachments. It can be filled by setters, by deserialization
 * or from a Parcel. Implementing Parcelable lets an instance travel between Android components;
 * writeToParcel and the Parcel constructor must move the same fields in the same order.
 * totalStudentsInBatch and attachments have no setters, so they change only through those two
 * paths.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.notices.history.Attachment;
import java.util.ArrayList;

public class AssignmentDetail implements Parcelable {
    private int id;
    private String topic;
    private String notes;
    /**
     * Kept as a primitive long, so a missing deadline reads as 0 rather than null.
     */
    private long submissionDate;
    /**
     * These four options are ints, not booleans, so callers compare them with numbers.
     */
    private int sendSms;
    private int notifyAfterDeadline;
    private int lateSubmission;
    private int allSelected;
    private int totalStudentsInBatch;
    /**
     * Boxed Integer lists that stay null until set. The parcel carries them through writeValue,
     * which keeps null as null.
     */
    private ArrayList<Integer> selectedStudents;
    private ArrayList<Integer> unselectedStudents;
    private ArrayList<Attachment> attachments;

    /**
     * A no-arg constructor lets callers build an empty instance and fill it through the setters.
     */
    public AssignmentDetail() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getSubmissionDate() {
        return submissionDate;
    }

    public void setSubmissionDate(long submissionDate) {
        this.submissionDate = submissionDate;
    }

    public int getSendSms() {
        return sendSms;
    }

    public void setSendSms(int sendSms) {
        this.sendSms = sendSms;
    }

    public int getNotifyAfterDeadline() {
        return notifyAfterDeadline;
    }

    public void setNotifyAfterDeadline(int notifyAfterDeadline) {
        this.notifyAfterDeadline = notifyAfterDeadline;
    }

    public int getLateSubmission() {
        return lateSubmission;
    }

    public void setLateSubmission(int lateSubmission) {
        this.lateSubmission = lateSubmission;
    }

    public int getAllSelected() {
        return allSelected;
    }

    public void setAllSelected(int allSelected) {
        this.allSelected = allSelected;
    }

    public int getTotalStudentsInBatch() {
        return totalStudentsInBatch;
    }

    public ArrayList<Integer> getSelectedStudents() {
        return selectedStudents;
    }

    public void setSelectedStudents(ArrayList<Integer> selectedStudents) {
        this.selectedStudents = selectedStudents;
    }

    public ArrayList<Integer> getUnselectedStudents() {
        return unselectedStudents;
    }

    public void setUnselectedStudents(ArrayList<Integer> unselectedStudents) {
        this.unselectedStudents = unselectedStudents;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting a field at one
     * position in only one of the two methods shifts every later read, for example reading notes
     * where topic was written.
     */
    protected AssignmentDetail(Parcel in) {
        id = in.readInt();
        topic = in.readString();
        notes = in.readString();
        submissionDate = in.readLong();
        sendSms = in.readInt();
        notifyAfterDeadline = in.readInt();
        lateSubmission = in.readInt();
        allSelected = in.readInt();
        totalStudentsInBatch = in.readInt();
        // readValue returns Object and uses the given class loader to rebuild whatever writeValue
        // tagged. The cast is unchecked, and a list written as null comes back null.
        selectedStudents = (ArrayList<Integer>) in.readValue(AssignmentDetail.class.getClassLoader());
        unselectedStudents = (ArrayList<Integer>) in.readValue(AssignmentDetail.class.getClassLoader());
        // Rebuilds each Attachment through its CREATOR. A null list written by writeTypedList is
        // read back as null, not as an empty list.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(topic);
        dest.writeString(notes);
        dest.writeLong(submissionDate);
        dest.writeInt(sendSms);
        dest.writeInt(notifyAfterDeadline);
        dest.writeInt(lateSubmission);
        dest.writeInt(allSelected);
        dest.writeInt(totalStudentsInBatch);
        dest.writeValue(selectedStudents);
        dest.writeValue(unselectedStudents);
        dest.writeTypedList(attachments);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances. newArray serves
     * typed-array unparceling.
     */
    public static final Parcelable.Creator<AssignmentDetail> CREATOR = new Parcelable.Creator<AssignmentDetail>() {
        @Override
        public AssignmentDetail createFromParcel(Parcel in) {
            return new AssignmentDetail(in);
        }
        @Override
        public AssignmentDetail[] newArray(int size) {
            return new AssignmentDetail[size];
        }
    };
}
