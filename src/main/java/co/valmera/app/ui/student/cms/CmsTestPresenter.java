/*
 * Declares the test screen's presenter. Both calls take the test platform's own access token
 * instead of the app's token.
 */
package co.valmera.app.ui.student.cms;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.Map;

public interface CmsTestPresenter<V extends CmsTestView> extends MvpPresenter<V> {

    void loadTest(String cmsAccessToken, int testId);

    /** answers: question id to chosen option id; timeTakenSeconds: time spent on the test. */
    void submitTest(String cmsAccessToken, int testId, Map<Integer, Integer> answers, long timeTakenSeconds);
}
