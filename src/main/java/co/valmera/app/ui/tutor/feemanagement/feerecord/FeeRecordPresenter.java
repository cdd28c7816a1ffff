/*
 * Contract for the fee record form's presenter. The screen calls the fetch and update methods, and
 * their results come back through the view. The getter and setter pairs keep the form's selections
 * in the presenter between the steps of the form.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import java.util.ArrayList;
import java.util.Calendar;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.base.MvpPresenter;

/** Keeps the form's choices (students, structure, joining date) and loads what it needs. */
public interface FeeRecordPresenter<V extends FeeRecordView> extends MvpPresenter<V> {

    /** The fee tutor (a caretaker acts for another tutor); -1 for the user's own records. */
    int getTutorIdPref();

    /**
     * Loads the structures of the given tutor (-1 for the user's own) and makes them available
     * through getSelectableList.
     */
    void fetchFeeStructures(int tutorId);

    /** Turns EzCredit EMI collection on/off (TriState value) in the tutor's fee settings, then reloads them. */
    void updateFeeSettingsEzEmi(int feeSettingsId, int ezEmiActive, int tutorId);

    ArrayList<FeeStructure> getSelectableList();

    void setSelectableList(ArrayList<FeeStructure> structures);

    FeeStructure getSelectedFeeStructure();

    void setSelectedFeeStructure(FeeStructure feeStructure);

    Calendar getSelectedDate();

    void setSelectedDate(Calendar date);

    ArrayList<StudentBaseModel> getSelectedStudents();

    void setSelectedStudents(ArrayList<StudentBaseModel> students);

    ArrayList<StudentBaseModel> getDeselectedStudents();

    void setUnselectedStudents(ArrayList<StudentBaseModel> students);

    boolean isAllSelected();

    /**
     * Takes an int flag; only the value 1 makes isAllSelected return true.
     */
    void setIsAllSelected(int isAllSelected);

    String getFilterString();

    void setSelectedFilters(String filters);
}
