/*
 * Implements the test timings helpers and keeps no state of its own. Each formatter pulls a
 * pattern string from the view's activity and passes it, with the calendar's Date, to DateUtils.
 * The parser chains a format conversion with a parse. The comparison methods rebuild default-zone
 * calendars from selected fields and compare them with Date.before, either with each other or with
 * the current clock. Calls are independent and may come in any order while a view is attached.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Date formatting and comparison helpers. Format patterns are read from string resources through
 * the view's activity, so every formatter needs an attached view.
 */
public class TestTimingsPresenterImpl<V extends TestTimingsMvpView> extends BasePresenter<V> implements TestTimingsPresenter<V> {

    @Inject
    public TestTimingsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        // Dependencies go straight to BasePresenter; nothing else is kept here.
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public String formatMonthFullDate(Calendar calendar) {
        return DateUtils.formatDate(calendar.getTime(), getMvpView().getBaseActivity().getString(R.string.date_format_month_full));
    }

    @Override
    public String formatChatDate(Calendar calendar) {
        return DateUtils.formatDate(calendar.getTime(), getMvpView().getBaseActivity().getString(R.string.chat_date_format));
    }

    @Override
    public String formatMonthYearTimeUtc(Calendar calendar) {
        // Same pattern as formatMonthYearTime but rendered in UTC, so the two differ by the
        // device's zone offset.
        return DateUtils.formatDateUtc(calendar.getTime(), getMvpView().getBaseActivity().getString(R.string.date_format_month_year_time));
    }

    @Override
    public String formatMonthYearTime(Calendar calendar) {
        return DateUtils.formatDate(calendar.getTime(), getMvpView().getBaseActivity().getString(R.string.date_format_month_year_time));
    }

    @Override
    public long parseDateToMillis(String dateString) {
        // Two steps: the string is first rewritten from the date_format_Z_gmt pattern into
        // valmera_date_format, then parsed with that pattern to epoch millis.
        String formattedDate = DateUtils.convertDateFormat(dateString, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), getMvpView().getBaseActivity().getString(R.string.valmera_date_format));
        // Parsing uses the same valmera_date_format pattern the conversion wrote, so both steps
        // agree on the layout; the resulting calendar is read as epoch milliseconds.
        return DateUtils.parseCalendar(formattedDate, getMvpView().getBaseActivity().getString(R.string.valmera_date_format)).getTimeInMillis();
    }

    @Override
    public boolean isBeforeMinute(Calendar calendar, Calendar calendar2) {
        // Only year through minute are copied into default-zone calendars, so the inputs are
        // compared by wall-clock fields. Seconds and milliseconds of both come from the clock when
        // the first instance is created, and the second is a copy of it.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar1.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar1.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar1.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        calendar1.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

        // Cloning calendar1 rather than calling getInstance again gives both calendars identical
        // seconds and milliseconds, so only year through minute can make them differ.
        Calendar calendar3 = (Calendar) calendar1.clone();
        calendar3.set(Calendar.YEAR, calendar2.get(Calendar.YEAR));
        calendar3.set(Calendar.MONTH, calendar2.get(Calendar.MONTH));
        calendar3.set(Calendar.DAY_OF_MONTH, calendar2.get(Calendar.DAY_OF_MONTH));
        calendar3.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
        calendar3.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));

        // Strictly earlier: 10:29 against 10:30 on the same day gives true, while 10:30:59 against
        // 10:30:00 gives false because the seconds were dropped.
        return calendar1.getTime().before(calendar3.getTime());
    }

    /**
     * True when the given day at hour:minute is earlier than now. For example, today at 9:00
     * checked at 10:30 gives true.
     */
    @Override
    public boolean isBeforeTimeOfDay(Calendar calendar, int hour, int minute) {
        // Seconds and milliseconds come from the clock here, a moment before calendar2 is read, so
        // when hour:minute is the current minute the result is true unless both readings fall in
        // the same millisecond.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar1.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar1.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        // hour is read on the 24-hour clock, so 2 PM is hour 14, minute 0.
        calendar1.set(Calendar.HOUR_OF_DAY, hour);
        calendar1.set(Calendar.MINUTE, minute);

        Calendar calendar2 = Calendar.getInstance();

        return calendar1.getTime().before(calendar2.getTime());
    }

    @Override
    public boolean isInPast(Calendar calendar) {
        // Compares the full instant down to the millisecond, unlike isBeforeMinute.
        Calendar calendar1 = Calendar.getInstance();
        // An instant exactly equal to now gives false.
        return calendar.getTime().before(calendar1.getTime());
    }
}
