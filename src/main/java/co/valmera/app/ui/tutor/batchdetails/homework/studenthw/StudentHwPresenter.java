/*
 * Contract for a tutor's review of one student's homework: loading it, saving a review and
 * reminding the student to submit. It also offers helpers for attachment file types and the
 * voice-note switch, and setBatchCode supplies the batch code kept for later calls.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.MvpPresenter;

public interface StudentHwPresenter<V extends StudentHwView> extends MvpPresenter<V> {

    void setBatchCode(String batchCode);

    void loadHomework(int homeworkId, int studentId);

    /**
     * The tutor's review of one student's answer: status, remarks, remark attachments.
     */
    void saveStatus(int homeworkId, int studentId, JsonObject payload);

    void remindToSubmit(int homeworkId, int studentId);

    /**
     * The extension of a path or URL with its dot (".pdf"), "" when it has none.
     */
    String getFileType(String path);

    /**
     * AppConstants.TriState: whether voice notes may be recorded.
     */
    int getVoiceNoteFlag();
}
