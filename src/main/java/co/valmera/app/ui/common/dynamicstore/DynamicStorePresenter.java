/*
 * Store tabs contract: attachView only calls onAttach, and retry lets the view repeat a failed
 * load.
 */
package co.valmera.app.ui.common.dynamicstore;

import android.os.Bundle;

import co.valmera.app.ui.base.MvpPresenter;

public interface DynamicStorePresenter<V extends DynamicStoreView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    void loadTab(String tabQuery);

    void retry(Bundle bundle, String apiTag);

    boolean isOfflineDisabled();
}
