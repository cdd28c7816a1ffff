/*
 * Callbacks from LiveClassesPresenterImpl: the loaded class cards, never null, and the signal that
 * a cancel succeeded.
 */
package co.valmera.app.ui.common.liveclasses;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface LiveClassesView extends MvpView {

    void showLiveClasses(ArrayList<BatchList.LiveCard> liveClasses);

    void onLiveClassDeleted();
}
