/*
 * Declares the date helpers the test timings step calls: four formatters from a Calendar to
 * display text, a parser from a server date string to epoch millis, and three checks against
 * another time or against now.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import java.util.Calendar;

import co.valmera.app.ui.base.MvpPresenter;

/** Date formatting / comparison for the test timings step (see TestTimingsPresenterImpl). */
public interface TestTimingsPresenter<V extends TestTimingsMvpView> extends MvpPresenter<V> {

    String formatMonthFullDate(Calendar calendar);

    String formatChatDate(Calendar calendar);

    String formatMonthYearTimeUtc(Calendar calendar);

    String formatMonthYearTime(Calendar calendar);

    long parseDateToMillis(String dateString);

    /** calendar earlier than calendar2, compared to the minute. */
    boolean isBeforeMinute(Calendar calendar, Calendar calendar2);

    /** The day of calendar at hour:minute is earlier than now. */
    boolean isBeforeTimeOfDay(Calendar calendar, int hour, int minute);

    boolean isInPast(Calendar calendar);
}
