package co.valmera.app.ui.common.freeresources.selecttags;

import co.valmera.app.ui.base.MvpPresenter;

public interface SelectTagsPresenter<V extends SelectTagsView> extends MvpPresenter<V> {

    void addTag(String tagName);
}
