/*
 * Screen contract the tests presenter drives: it shows the first page, swaps in rows after
 * searches and further pages, opens a test link and toggles the refresh indicator.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import java.util.List;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.ui.base.MvpView;

public interface BatchDetailsTestsView extends MvpView {

    /**
     * createTest: how many students a new test can be assigned to (-1 unknown).
     */
    void showTestList(List<? extends BatchDetailsUiModel> testList, int createTest, ScoreBoardSummary scoreboardSummary, FooterCard footerCard);

    /**
     * success is false only after a failed search, which still passes the earlier search rows.
     */
    void updateTests(String searchQuery, boolean success, List<? extends BatchDetailsUiModel> modelList);

    void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel test);

    void setRefreshing(boolean refreshing);

    boolean isStudent();
}
