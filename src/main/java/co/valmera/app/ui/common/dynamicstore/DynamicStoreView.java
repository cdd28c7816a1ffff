package co.valmera.app.ui.common.dynamicstore;

import android.os.Bundle;

import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface DynamicStoreView extends MvpView {

    void showTabs(ArrayList<DynamicStoreTabsModel> tabs);

    void showRetry(Bundle bundle, String apiTag);
}
