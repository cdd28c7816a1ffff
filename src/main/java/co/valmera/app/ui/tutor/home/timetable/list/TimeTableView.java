/*
 * Callbacks the timetable presenter drives: a day's events, the test to open with its fetched
 * link, and notice that an event was deleted. getBaseActivity gives the presenter the hosting
 * activity.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

public interface TimeTableView extends MvpView {

    void showEvents(ArrayList<TimetableEvent> events, String date, Boolean freshApiCall);

    void openTest(TestLinkModel.TestLink link, TestBaseModel test);

    void onEventDeleted();

    BaseActivity getBaseActivity();
}
