/*
 * Holds a page of tests plus a scoreboard summary and a footer card. Gson fills each field from
 * the key named in its SerializedName.
 */
package co.valmera.app.data.model.tests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;

/**
 * A page of a batch's tests, with (for students) the challenge scoreboard.
 */
public class BatchTestsModel {

    @SerializedName("tests")
    private ArrayList<TestBaseModel> tests;

    /** How many students a new test can be assigned to; -1 when not told. */
    @SerializedName("createTest")
    private int createTest = -1;

    /**
     * scoreboardSummary and footerCard stay null when the response leaves them out, so check them
     * before use.
     */
    @SerializedName("scoreboardSummary")
    private ScoreBoardSummary scoreboardSummary;

    @SerializedName("footerCard")
    private FooterCard footerCard;

    public ArrayList<TestBaseModel> getTests() {
        return tests;
    }

    public int getCreateTest() {
        return createTest;
    }

    public ScoreBoardSummary getScoreboardSummary() {
        return scoreboardSummary;
    }

    public FooterCard getFooterCard() {
        return footerCard;
    }
}
