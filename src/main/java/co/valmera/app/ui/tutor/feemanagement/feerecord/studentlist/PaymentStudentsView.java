package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.ui.base.MvpView;

/** Student picker of a new fee record (StudentListActivity). */
public interface PaymentStudentsView extends MvpView {

    /** One more page of students (the screen appends it). */
    void onStudentsLoaded(ArrayList<StudentBaseModel> students);

    /** The batches the students can be filtered by. */
    void onBatchesLoaded(TotalBatchesModel totalBatchesModel);
}
