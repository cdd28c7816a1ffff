/*
 * Parcelable set of eight per-area permission values for a batch co-owner: batch edits, tests,
 * student management, attendance, announcements, resources, homework and study material. Each
 * value is a plain int with a getter and a setter. The PERMISSIONS enum pairs each area with a
 * string equal to the matching field name. The Parcel constructor and writeToParcel must keep the
 * same order; because all eight are ints, a misordering never fails but silently moves values
 * between areas.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchCoownerSettings implements Parcelable {
    /**
     * No range is enforced; any int is stored and parcelled exactly as given.
     */
    private int batchEditPermission;
    private int testPermission;
    private int studentManagementPermission;
    private int attendancePermission;
    private int announcementPermission;
    private int resourceManagementPermission;
    private int homeworkManagementPermission;
    private int studyMaterialPermission;

    /**
     * Every permission starts at 0.
     */
    public BatchCoownerSettings() {
    }

    public int getBatchEditPermission() {
        return batchEditPermission;
    }

    public void setBatchEditPermission(int batchEditPermission) {
        this.batchEditPermission = batchEditPermission;
    }

    public int getTestPermission() {
        return testPermission;
    }

    public void setTestPermission(int testPermission) {
        this.testPermission = testPermission;
    }

    public int getStudentManagementPermission() {
        return studentManagementPermission;
    }

    public void setStudentManagementPermission(int studentManagementPermission) {
        this.studentManagementPermission = studentManagementPermission;
    }

    public int getAttendancePermission() {
        return attendancePermission;
    }

    public void setAttendancePermission(int attendancePermission) {
        this.attendancePermission = attendancePermission;
    }

    public int getAnnouncementPermission() {
        return announcementPermission;
    }

    public void setAnnouncementPermission(int announcementPermission) {
        this.announcementPermission = announcementPermission;
    }

    public int getResourceManagementPermission() {
        return resourceManagementPermission;
    }

    public void setResourceManagementPermission(int resourceManagementPermission) {
        this.resourceManagementPermission = resourceManagementPermission;
    }

    public int getHomeworkManagementPermission() {
        return homeworkManagementPermission;
    }

    public void setHomeworkManagementPermission(int homeworkManagementPermission) {
        this.homeworkManagementPermission = homeworkManagementPermission;
    }

    public int getStudyMaterialPermission() {
        return studyMaterialPermission;
    }

    public void setStudyMaterialPermission(int studyMaterialPermission) {
        this.studyMaterialPermission = studyMaterialPermission;
    }

    /**
     * Reads eight ints in write order. For example, if attendance and announcement were swapped
     * here only, a value of 1 written for attendance would end up in announcementPermission.
     */
    protected BatchCoownerSettings(Parcel in) {
        batchEditPermission = in.readInt();
        testPermission = in.readInt();
        studentManagementPermission = in.readInt();
        attendancePermission = in.readInt();
        announcementPermission = in.readInt();
        resourceManagementPermission = in.readInt();
        homeworkManagementPermission = in.readInt();
        studyMaterialPermission = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchEditPermission);
        dest.writeInt(testPermission);
        dest.writeInt(studentManagementPermission);
        dest.writeInt(attendancePermission);
        dest.writeInt(announcementPermission);
        dest.writeInt(resourceManagementPermission);
        dest.writeInt(homeworkManagementPermission);
        dest.writeInt(studyMaterialPermission);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<BatchCoownerSettings> CREATOR = new Parcelable.Creator<BatchCoownerSettings>() {
        @Override
        public BatchCoownerSettings createFromParcel(Parcel in) {
            return new BatchCoownerSettings(in);
        }
        @Override
        public BatchCoownerSettings[] newArray(int size) {
            return new BatchCoownerSettings[size];
        }
    };

    /**
     * The constant order matches the field order, and each value string spells a field name
     * exactly; for example, ATTENDANCE holds "attendancePermission". Renaming a field without
     * changing its string breaks that match, and nothing here checks it.
     */
    public static enum PERMISSIONS {
        BATCH_EDIT("batchEditPermission"),
        TEST("testPermission"),
        STUDENT_MANAGEMENT("studentManagementPermission"),
        ATTENDANCE("attendancePermission"),
        ANNOUNCEMENT("announcementPermission"),
        RESOURCE_MANAGEMENT("resourceManagementPermission"),
        HOMEWORK_MANAGEMENT("homeworkManagementPermission"),
        STUDY_MATERIAL_MANAGEMENT("studyMaterialPermission");

        /**
         * Final, so each constant's string is fixed once the class is loaded.
         */
        private final String value;

        PERMISSIONS(String value) {
            this.value = value;
        }

        /**
         * Returns the field-name string, not name(); for TEST this is "testPermission", while
         * name() is "TEST".
         */
        public String getValue() {
            return value;
        }
    }
}
