/*
 * Contract for the timetable list's presenter. It fetches events between two dates, filtered by a
 * set of batch ids, deletes events, fetches test links and answers the date checks the rows use.
 * getHasMore and getLoading drive paging, and the last three calls report restricted mode and what
 * the user may load or manage.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import java.util.HashSet;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface TimeTablePresenter<V extends TimeTableView> extends MvpPresenter<V> {

    void fetchTimetableEvents(String startDate, String endDate, HashSet<Integer> batchId, int filterRequest, Boolean clearOld);

    void fetchTestLink(TestBaseModel testBaseModel);

    void deleteEvent(int eventId);

    String formatDate(String date);

    boolean isSameDate(String date, String inputformat);

    boolean isEventActive(String currentDate, String fromTime, String toTime, String startDate, String endDate, String eventDateFormat, boolean isLive);

    boolean isBeforeToday(String inputDate, String inputformat);

    boolean getHasMore();

    boolean getLoading();

    boolean isRestrictedMode();

    boolean canLoadData();

    boolean canManageEvents();
}
