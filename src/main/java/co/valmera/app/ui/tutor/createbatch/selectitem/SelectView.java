/*
 * View callback receiving a course or subject the server has just created.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

public interface SelectView extends MvpView {

    void onOptionAdded(NameId option);
}
