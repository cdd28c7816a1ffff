package co.valmera.app.ui.tutor.batchdetails.homework;

import java.util.ArrayList;

import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.ui.base.MvpView;

/**
 * The assignments list of a batch, for tutors and students.
 */
public interface HomeworkRole extends MvpView {

    void setHomeworks(ArrayList<HomeworkDateItem> homeworkDateItems, int totalCount, int totalStudentsInBatch);
}
