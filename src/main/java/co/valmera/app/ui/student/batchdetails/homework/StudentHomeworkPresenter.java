/*
 * Declares one assignment's presenter: fetch its detail, submit or resubmit answers, and helpers
 * for file extensions, runtime permissions and the voice-note switch.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;

import permissions.runtime.PermissionType;

public interface StudentHomeworkPresenter<V extends StudentHomeworkView> extends MvpPresenter<V> {

    void fetchHomeworkDetail(int homeworkId);

    void submitAssignment(int homeworkId, ArrayList<Attachment> answers);

    /**
     * deletedAnswers are sent by id alongside the answers.
     */
    void resubmitAssignment(int homeworkId, ArrayList<Attachment> answers, ArrayList<Attachment> deletedAnswers);

    /** The file's extension with its dot (".pdf"), or "" when it has none. */
    String getFileExtension(String fileName);

    PermissionType[] getPermissions(String... permissions);

    /** Whether voice-note answers are on for the org (TriState value). */
    int getVoiceNoteState();
}
