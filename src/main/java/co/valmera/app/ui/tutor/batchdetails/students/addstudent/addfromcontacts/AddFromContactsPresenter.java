/*
 * Contract for sending picked contacts to the server as students, faculty, caretakers or a parent.
 * Each add reports through AddFromContactsView callbacks. getAddedNameIds tells who the last add
 * covered.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface AddFromContactsPresenter<V extends AddFromContactsView> extends MvpPresenter<V> {

    /** Adds the contacts as students of the view's batch (getBatchCode). */
    void addStudents(ArrayList<ContactModel> contacts);

    /**
     * The batch is named by id here, while addStudents uses the view's batch code.
     */
    void addFacultyToBatch(ArrayList<ContactModel> contacts, int batchId);

    void addFacultyToCourse(ArrayList<ContactModel> contacts, int courseId);

    void addEnquiryCaretakers(ArrayList<ContactModel> contacts);

    void addPaymentCaretakers(ArrayList<ContactModel> contacts);

    /**
     * Sends a single contact, tied to studentId.
     */
    void addParent(ContactModel contact, int studentId);

    /** Name/id of everyone the last add put in (id 0 when the server did not return one). */
    ArrayList<NameId> getAddedNameIds();
}
