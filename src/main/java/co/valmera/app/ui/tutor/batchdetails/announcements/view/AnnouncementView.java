/*
 * Callbacks the single announcement screen implements: its activity, its batch code, and delete or
 * edit results with their tracking.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseView;

public interface AnnouncementView extends BaseView {

    BaseActivity getBaseActivity();

    String getBatchCode();

    void onAnnouncementDeleted();

    void onAnnouncementEdited(String newDescription);

    void trackDeleteSuccess();

    void trackEditSuccess();
}
