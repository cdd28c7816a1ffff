/*
 * Actions the co-owner screen asks for: adding a faculty or a lead person, removing a faculty, and
 * checking batch ownership to decide whether removal is offered.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface CownerDetailsPresenter<V extends CownerDetailsView> extends MvpPresenter<V> {

    void addFaculty(String batchCode, String name, String mobile);

    void addLeadPerson(String name, String mobile);

    void removeFaculty(int batchId, int tutorId);

    boolean isBatchOwner(int ownerId);
}
