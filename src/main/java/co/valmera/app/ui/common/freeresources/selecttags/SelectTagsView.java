package co.valmera.app.ui.common.freeresources.selecttags;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

public interface SelectTagsView extends MvpView {

    void onTagAdded(NameId tag);
}
