/*
 * Parcelable and cloneable description of a test tied to a batch. It holds ids and names for the
 * test, tutor, batch, course, subject and chapter, plus start, end and result times as strings,
 * result and SMS settings, attempt data with a deeplink, and a selection of student ids. The
 * Parcel constructor must read the twenty-eight fields in exactly the order writeToParcel writes
 * them. isAttempted, testDateType and attemptDeeplink have getters only, so they are set only
 * through the Parcel constructor or reflectively.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import java.util.ArrayList;

public class TestBaseModel implements Parcelable, Cloneable {
    private int batchTestId;
    private String testName;
    private int testType;
    private int onlineTestType;
    private int userId;
    private String tutorName;
    private int batchId;
    private String batchCode;
    private String batchName;
    private String courseName;
    private int subjectId;
    private String subjectName;
    private int chapterId;
    private String chapterName;
    /**
     * The times are kept as raw strings; this class neither parses nor compares them, so nothing
     * checks that start comes before end.
     */
    private String startTime;
    private String endTime;
    private String resultTime;
    private int resultCheck;
    private int resultSMS;
    /**
     * A boolean parcelled as one byte, unlike resultSMS, which is an int.
     */
    private boolean sendSMS;
    /**
     * A boxed Long, so an absent count can be null rather than 0; writeValue and readValue keep
     * that null across a Parcel.
     */
    private Long numberOfAttempts;
    private int isAttempted;
    private int testDateType;
    /**
     * Parcelled with writeParcelable, so DeeplinkModel must be Parcelable; a null link is written
     * and read back as null.
     */
    private DeeplinkModel attemptDeeplink;
    /**
     * isAllSelected, selectedIds and unselectedIds are separate fields, and no code here ties them
     * together; setting one never adjusts the others.
     */
    private int isAllSelected;
    private ArrayList<Integer> selectedIds;
    private ArrayList<Integer> unselectedIds;
    /**
     * Also independent of the id lists; nothing here derives it from them.
     */
    private String firstSelectedStudentName;

    public TestBaseModel() {
    }

    public int getBatchTestId() {
        return batchTestId;
    }

    public void setBatchTestId(int batchTestId) {
        this.batchTestId = batchTestId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public void setOnlineTestType(int onlineTestType) {
        this.onlineTestType = onlineTestType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTutorName() {
        return tutorName;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public int getResultCheck() {
        return resultCheck;
    }

    public void setResultCheck(int resultCheck) {
        this.resultCheck = resultCheck;
    }

    public int getResultSMS() {
        return resultSMS;
    }

    public void setResultSMS(int resultSMS) {
        this.resultSMS = resultSMS;
    }

    public boolean getSendSMS() {
        return sendSMS;
    }

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }

    public Long getNumberOfAttempts() {
        return numberOfAttempts;
    }

    public void setNumberOfAttempts(Long numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    public int getIsAttempted() {
        return isAttempted;
    }

    public int getTestDateType() {
        return testDateType;
    }

    public DeeplinkModel getAttemptDeeplink() {
        return attemptDeeplink;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<Integer> getUnselectedIds() {
        return unselectedIds;
    }

    public void setUnselectedIds(ArrayList<Integer> unselectedIds) {
        this.unselectedIds = unselectedIds;
    }

    public String getFirstSelectedStudentName() {
        return firstSelectedStudentName;
    }

    public void setFirstSelectedStudentName(String firstSelectedStudentName) {
        this.firstSelectedStudentName = firstSelectedStudentName;
    }

    /**
     * super.clone makes a shallow copy. Primitive and immutable fields act as independent copies,
     * but selectedIds, unselectedIds and attemptDeeplink are the same objects in both instances,
     * so adding an id to one copy's list also shows in the other. Implementing Cloneable is what
     * stops super.clone from throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Reads in writeToParcel's order. For example, if resultCheck and resultSMS were swapped on
     * one side only, each would silently take the other's number; a type mismatch would instead
     * shift every later field.
     */
    protected TestBaseModel(Parcel in) {
        batchTestId = in.readInt();
        testName = in.readString();
        testType = in.readInt();
        onlineTestType = in.readInt();
        userId = in.readInt();
        tutorName = in.readString();
        batchId = in.readInt();
        batchCode = in.readString();
        batchName = in.readString();
        courseName = in.readString();
        subjectId = in.readInt();
        subjectName = in.readString();
        chapterId = in.readInt();
        chapterName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        resultTime = in.readString();
        resultCheck = in.readInt();
        resultSMS = in.readInt();
        sendSMS = in.readByte() != 0;
        // The cast holds because writeValue stored a Long or null at this position.
        numberOfAttempts = (Long) in.readValue(TestBaseModel.class.getClassLoader());
        isAttempted = in.readInt();
        testDateType = in.readInt();
        // readParcelable needs a class loader that can find DeeplinkModel and its CREATOR.
        attemptDeeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
        isAllSelected = in.readInt();
        // Unchecked cast: readValue returns the list that writeValue wrote, or null, and nothing
        // checks the element type.
        selectedIds = (ArrayList<Integer>) in.readValue(TestBaseModel.class.getClassLoader());
        unselectedIds = (ArrayList<Integer>) in.readValue(TestBaseModel.class.getClassLoader());
        firstSelectedStudentName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchTestId);
        dest.writeString(testName);
        dest.writeInt(testType);
        dest.writeInt(onlineTestType);
        dest.writeInt(userId);
        dest.writeString(tutorName);
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(batchName);
        dest.writeString(courseName);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(resultTime);
        dest.writeInt(resultCheck);
        dest.writeInt(resultSMS);
        // sendSMS is written as byte 1 or 0, and the reader turns it back into a boolean by
        // comparing with 0.
        dest.writeByte((byte) (sendSMS ? 1 : 0));
        dest.writeValue(numberOfAttempts);
        dest.writeInt(isAttempted);
        dest.writeInt(testDateType);
        // flags is passed on so that the deeplink's own writeToParcel gets the same write flags.
        dest.writeParcelable(attemptDeeplink, flags);
        dest.writeInt(isAllSelected);
        dest.writeValue(selectedIds);
        dest.writeValue(unselectedIds);
        dest.writeString(firstSelectedStudentName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<TestBaseModel> CREATOR = new Parcelable.Creator<TestBaseModel>() {
        @Override
        public TestBaseModel createFromParcel(Parcel in) {
            return new TestBaseModel(in);
        }
        @Override
        public TestBaseModel[] newArray(int size) {
            return new TestBaseModel[size];
        }
    };

    /**
     * The declared order fixes the ordinals Upcoming 0, OnGoing 1 and Past 2, so reordering the
     * constants changes ordinal() and compareTo results. Nothing in this class converts the int
     * testDateType to or from this enum.
     */
    public static enum TestDateType {
        Upcoming, OnGoing, Past
    }
}
