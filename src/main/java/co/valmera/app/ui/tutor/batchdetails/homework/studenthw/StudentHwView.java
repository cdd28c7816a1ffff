/*
 * Callbacks for reviewing one student's homework: the loaded detail, the storage-access signal
 * that follows it, save and remind completions, and taps on an attachment.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw;

import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseView;

public interface StudentHwView extends BaseView {

    void showStudentDetail(AssignmentStudentDetail studentDetail);

    void onStorageAccessGranted();

    void onSaveSuccess();

    void onSubmitComplete();

    void onAttachmentClicked(Attachment attachment);
}
