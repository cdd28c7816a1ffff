/*
 * Declares what the test-assigning screen asks of its presenter. The screen loads a batch's
 * subjects by code, then its settings, and finally submits the test through one of three entry
 * points that depend on the kind of test. Each entry point ends in one create request.
 */
package co.valmera.app.ui.tutor.createtest;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.MvpPresenter;

public interface CreateTestPresenter<V extends CreateTestView> extends MvpPresenter<V> {

    /**
     * Returns the user name the data layer holds, with no network call.
     */
    String getTutorName();

    /** The batch's subjects, for the subject step. */
    void loadBatchByCode(String batchCode);

    /** The batch's owners and co-owner settings (who may add batch details). */
    void loadBatchSettings(int batchId, int courseId);

    /** Assigns an online or offline test. */
    void createTest(TestBaseModel test);

    /** Assigns a practice test with its uploaded question paper. */
    void submitTest(ArrayList<Attachment> questionPaper, TestBaseModel test, double totalMarks, double negativeMarks, double maxMarks, int questionCount);

    /** The same for a CMS test, with the page size its web view used. */
    void submitTest(ArrayList<Attachment> questionPaper, TestBaseModel test, double totalMarks, double negativeMarks, double maxMarks, int questionCount,
                    int cmsWidth, int cmsHeight);
}
