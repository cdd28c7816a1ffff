/*
 * Lists the callbacks the create-test presenter drives. Subjects and batch settings arrive from
 * the batch loads. After a successful create, trackTestCreated is called first, then exactly one
 * of onTestCreated or openCmsWebview.
 */
package co.valmera.app.ui.tutor.createtest;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.ui.base.MvpView;

public interface CreateTestView extends MvpView {

    void setSubjects(ArrayList<NameId> subjects);

    void setBatchSettings(BatchSettingsModel.BatchSettings batchSettings);

    void trackTestCreated(TestBaseModel test);

    void onTestCreated(TestBaseModel createdTest);

    /** A CMS test: its questions are set on this page next. */
    void openCmsWebview(String webViewUrl, int width, int height);
}
