/*
 * Loads an entity's live classes and cancels one, with isAgora choosing the delete endpoint.
 */
package co.valmera.app.ui.common.liveclasses;

import co.valmera.app.ui.base.MvpPresenter;

public interface LiveClassesPresenter<V extends LiveClassesView> extends MvpPresenter<V> {

    void loadLiveClasses(int entityId, int entityType);

    void deleteLiveClass(int liveSessionId, boolean isAgora);
}
