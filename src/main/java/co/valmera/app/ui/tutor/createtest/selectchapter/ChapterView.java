/*
 * Receives the chapter list, which the presenter never passes as null.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

public interface ChapterView extends MvpView {

    void onChaptersLoaded(ArrayList<NameId> chapterList);
}
