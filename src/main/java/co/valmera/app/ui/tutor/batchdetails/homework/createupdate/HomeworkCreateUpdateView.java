package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import co.valmera.app.ui.base.BaseView;

public interface HomeworkCreateUpdateView extends BaseView {
}
