/*
 * Declares paging of recommendable users by search text and filter map, plus loading of the
 * filters. isLoading, setLoading and hasMoreItems decide when to ask again.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.HashMap;

public interface RecommendReceiptPresenter<V extends RecommendReceiptView> extends MvpPresenter<V> {

    /** A page of the users a course can be recommended to; refresh restarts. */
    void fetchRecommendUsers(boolean refresh, int courseId, String query, HashMap<String, String> filters);

    void fetchGenericFilters();

    boolean isLoading();

    void setLoading(boolean loading);

    boolean hasMoreItems();
}
