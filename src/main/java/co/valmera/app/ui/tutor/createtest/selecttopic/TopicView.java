/*
 * Joins the topic adapter to the screen. The adapter's preview callback is answered by default
 * with openPreview, so an implementing screen only has to supply openPreview.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import java.util.ArrayList;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemAdapter;

/**
 * Topic picker of the create-test flow. A preview tap on a topic row (PreviewListener.onPreview)
 * opens that topic's preview.
 */
public interface TopicView extends MvpView, SelectSingleItemAdapter.PreviewListener {

    void onTopicsLoaded(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics);

    void openPreview(Topic topic);

    @Override
    default void onPreview(Topic topic) {
        openPreview(topic);
    }
}
