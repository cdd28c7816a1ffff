/*
 * Contract for adding a video resource: looking up a YouTube video by id, adding it by URL and
 * choosing tags. Between those calls it holds the selected video, the batch, the parent folder and
 * the free-resource flag; attachView forwards to onAttach.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.ui.base.MvpPresenter;

public interface AddResourceMvpPresenter<V extends AddResourceMvpView> extends MvpPresenter<V> {

    void fetchYoutubeVideo(String videoId);

    void addResource(String url);

    void fetchTags();

    void setParentFolderId(int parentFolderId);

    String getSelectedTagNames();

    String formatTimeOfDay(String duration);

    YoutubeItem getSelectedVideo();

    void setSelectedVideo(YoutubeItem selectedVideo);

    BatchBaseModel getBatch();

    void setBatch(BatchBaseModel batch);

    boolean isFreeResource();

    void setFreeResource(boolean freeResource);

    ArrayList<NameId> getTags();

    void setTags(ArrayList<NameId> tags);

    default void attachView(V view) {
        onAttach(view);
    }
}
