/*
 * Hosts a survey feedback fragment kept by the application class, and reports a completed survey
 * through the injected presenter. onCreate sets the layout, then injects and attaches the
 * presenter, then adds the fragment; the presenter must exist before the fragment's callbacks can
 * arrive. On success, the hash and screen extras from the launching intent are forwarded, with the
 * screen defaulting to "HOME". Success and failure both close the activity.
 */
package co.valmera.app.ui.common.surveymonkey;

import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.base.BaseView;
import co.valmera.se.R;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import javax.inject.Inject;

import org.json.JSONObject;

public class SMSurveyActivity extends BaseActivity implements BaseView, SMFeedbackFragmentListener {

    @Inject
    MvpPresenter<BaseView> presenter;
    /**
     * Used when the launching intent has no "PARAM_SURVEY_MONKEY_SCREEN" extra.
     */
    private String screen = "HOME";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smsurvey);

        // Must come before showFeedbackFragment so that presenter is non-null when
        // onFetchRespondentSuccess uses it.
        injectDependencies();
        showFeedbackFragment();
    }

    private void injectDependencies() {
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    void showFeedbackFragment() {
        if (getIntent().hasExtra("PARAM_SURVEY_MONKEY_SCREEN")) {
            screen = getIntent().getStringExtra("PARAM_SURVEY_MONKEY_SCREEN");
        }
        new SurveyMonkey();
        try {
            // Any exception while adding the shared fragment is printed and the activity finishes,
            // so it never stays open with an empty container.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, ValmeraApplication.feedbackFragment, SMFeedbackFragment.TAG).commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();

        }
    }

    @Override
    public void onFetchRespondentSuccess(JSONObject jsonObject) {
        // getStringExtra returns null when the hash extra is absent, so null is passed to the
        // presenter in that case.
        presenter.submitSurveyResponse(getIntent().getStringExtra("PARAM_SURVEY_MONKEY_HASH"), screen);
        finish();
    }

    @Override
    public void onFetchRespondentFailure(com.surveymonkey.surveymonkeyandroidsdk.utils.SMError smErrorDesc) {
        finish();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
