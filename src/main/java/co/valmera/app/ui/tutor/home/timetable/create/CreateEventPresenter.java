/*
 * Contract between the event form and its presenter: a past-time check for the start picker, plus
 * the create and edit calls.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import java.util.Calendar;

import co.valmera.app.ui.base.MvpPresenter;

public interface CreateEventPresenter<V extends CreateEventView> extends MvpPresenter<V> {

    /**
     * True when hour:minute on the day of date lies before now.
     */
    boolean isBeforeCurrentTime(Calendar date, int hour, int minute);

    /**
     * Dates are yyyy-MM-dd, times HH:mm:ss.
     */
    void createEvent(String name, String date, String startTime, String endTime);

    /**
     * Takes the same formats as createEvent, plus the id of the event being edited.
     */
    void updateEvent(int eventId, String name, String date, String startTime, String endTime);
}
