/*
 * Declares the assignment list presenter: an offset-paged fetch with loading and has-more flags,
 * state held for the screen (batch code and id, co-owner settings, search text), an ownership
 * check, and grouping a page under month headers. Results go back through the HomeworkRole view.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.ui.base.MvpPresenter;

public interface HomeworkPresenter<V extends HomeworkRole> extends MvpPresenter<V> {

    void fetchHomeworks();

    /**
     * In HomeworkPresenterImpl this sets the offset back to 0 and has-more to true, so the next
     * fetch starts from the first page.
     */
    void resetPagination();

    boolean hasMoreItems();

    boolean isLoading();

    void setLoading(boolean loading);

    String getBatchCode();

    void setBatchCode(String batchCode);

    int getBatchId();

    void setBatchId(int batchId);

    BatchCoownerSettings getCoownerSettings();

    void setCoownerSettings(BatchCoownerSettings coownerSettings);

    String getSearchQuery();

    void setSearchQuery(String searchQuery);

    boolean isBatchOwner(int batchOwnerId);

    /**
     * The page with a month header before every month that differs from the item before it
     * (last: the last item already shown, or null).
     */
    ArrayList<HomeworkDateItem> mergeHomeworks(HomeworkDateItem last, ArrayList<HomeworkDateItem> homeworks);

    String getFormattedDate(long time, String format);
}
