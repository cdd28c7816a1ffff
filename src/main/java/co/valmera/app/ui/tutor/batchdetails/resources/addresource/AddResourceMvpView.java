/*
 * Callbacks for adding a video: the looked-up video's details, an invalid-link error, completion,
 * and the chosen tags; getBaseActivity exposes the hosting activity.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

public interface AddResourceMvpView extends MvpView {

    BaseActivity getBaseActivity();

    void showVideoDetails(YoutubeItem video);

    void showInvalidLinkError();

    void onResourceAdded();

    void onTagsSelected(ArrayList<NameId> list);
}
