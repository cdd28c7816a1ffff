/*
 * The presenter calls this once the event has been created or updated.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import co.valmera.app.ui.base.MvpView;

public interface CreateEventView extends MvpView {

    void onEventSaved();
}
