/*
 * View contract for the batch-info step; setBatchCodeStatus takes the checking flag first and the
 * error flag second.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import co.valmera.app.ui.base.MvpView;

public interface BatchInfoView extends MvpView {

    void setBatchCodeStatus(boolean isBatchChecking, boolean hasError);

    void resetCategory();

    void resetCourseAndSubject();

    void openCourseSelection();

    void openSubjectSelection();
}
