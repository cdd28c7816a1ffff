/*
 * Shows a student's report for one test. onCreate checks for the required intent extras, injects
 * and attaches the presenter, and asks it to fetch stats for a course, batch test and content id.
 * The presenter answers through showTestStats. That method fills the header and sets the reattempt
 * controls from the attempt count. It then fills the first-attempt and latest-attempt panels
 * through renderFirstAttempt and renderLastAttempt, and compares the two ranks. The test name
 * comes from the intent and is used for both the toolbar title and the header.
 */
package co.valmera.app.ui.common.videostore.teststats

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import co.valmera.app.data.model.tests.student.StudentTestStats
import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.testdetails.TestSectionsAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.StringUtils
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_store_test_stats.*
import java.util.Locale
import javax.inject.Inject

class StoreTestStatsActivity : BaseActivity(), TestStatsView, TestSectionsAdapter.SectionsListener  {

    @Inject
    lateinit var  presenter : TestStatsPresenter<TestStatsView>

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_test_stats)
        // If any of these four extras is missing, the screen shows a toast and finishes before the
        // presenter is injected, which is why onDestroy checks isInitialized. PARAM_TEST_NAME is
        // not part of this check.
        if (!intent.hasExtra("PARAM_COURSE_ID")
                || !intent.hasExtra("PARAM_BATCH_TEST_ID")
                || !intent.hasExtra("PARAM_CONTENT_ID")
                || !intent.hasExtra("PARAM_NO_OF_ATTEMPTS")) {
            showToast("Error loading, try again!!")
            finish()
            return
        }
        AppConstants.pushAnalyticsEvent(this,"View report click OB")

        // The presenter is lateinit, so injection and onAttach must run before fetchTestStats
        // below, or the call would throw.
        attachPresenter()
        initViews()
        intent.run {
            // The -1 defaults only apply when an extra exists but holds a value of another type,
            // since presence was checked above.
            val courseId = intent.getIntExtra("PARAM_COURSE_ID",-1)
            val batchTestId=  intent.getStringExtra("PARAM_BATCH_TEST_ID")
            val contentId=intent.getIntExtra("PARAM_CONTENT_ID",-1)
            presenter.fetchTestStats(courseId,batchTestId,contentId)
        }
    }

    private fun attachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        // setSupportActionBar on the line above makes supportActionBar non-null here, so the !!
        // cannot fail at this point.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("PARAM_TEST_NAME")
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item has no itemId, so it falls to the else branch and is handled by the
        // superclass.
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initViews() {
        setupToolbar()
    }

    override fun showTestStats(studentTestStats: StudentTestStatsv2) {
        tv_oc_test_name.text = intent.getStringExtra("PARAM_TEST_NAME")
        if(StringUtils.isTextNotEmpty(studentTestStats.resultLabel)) {
            tv_label_result.visibility = View.VISIBLE
            tv_label_result.text = studentTestStats.resultLabel
        }
        else
            tv_label_result.visibility = View.GONE

        // The attempt count picks the button state. With -1 the reattempt button shows without a
        // count. With 0 the button and the count row are both hidden. With 3 the row reads "You
        // have 3 more attempts left." and the button shows.
        var noOfAttempts = intent.getIntExtra("PARAM_NO_OF_ATTEMPTS",-1)
        if(noOfAttempts == -1)
        {
            llAttemptsLeft.visibility = View.GONE
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)

        }
        else if(noOfAttempts == 0)
        {
            bt_oc_attempt.visibility = View.GONE
            llAttemptsLeft.visibility = View.GONE
        }
        else{
            llAttemptsLeft.visibility = View.VISIBLE
            tvReattemptsLeft.visibility = View.VISIBLE
            tvReattemptsLeft.text = String.format(Locale.getDefault(), "You have %d more attempts left.", noOfAttempts)
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)
        }

        if (studentTestStats.firstAttempt != null)
        {
            // renderFirstAttempt also makes this panel visible itself, and it returns early only
            // on null, which this branch already excludes.
            renderFirstAttempt(studentTestStats.firstAttempt)
            ll_oc_firstAttempt.visibility = View.VISIBLE
        }
        else
            ll_oc_firstAttempt.visibility = View.GONE

        if (studentTestStats.lastAttempt != null)
        {
            renderLastAttempt(studentTestStats.lastAttempt)
            ll_oc_latestAttempt.visibility = View.VISIBLE
        }
        else
            ll_oc_latestAttempt.visibility = View.GONE

        try {
            // The rank change is shown only when both attempts exist and neither rank is 0. A 0
            // rank skips the block and leaves the projected view as the layout set it. Worked
            // example: first rank 12 and last rank 5 give d = 7, shown with an up arrow. First
            // rank 5 and last rank 12 give -7, shown as 7 with a down arrow. Equal ranks make the
            // view visible but leave its text unchanged.
            if (studentTestStats.firstAttempt != null && studentTestStats.lastAttempt != null) {
                last_attempt_tv_rank_label_latest.text = "Projected Rank"

                if ((studentTestStats.firstAttempt?.rank == 0 || studentTestStats.lastAttempt?.rank == 0)) {

                }
                else {
                    tv_obtained_rank_projected.visibility = View.VISIBLE
                    val d = studentTestStats.firstAttempt!!.rank - studentTestStats.lastAttempt!!.rank
                    if (d > 0) {
                        tv_obtained_rank_projected.text = d.toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                    } else if (d != 0) {
                        tv_obtained_rank_projected.text = (d * -1).toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                    }
                }
            }
        }
        catch (ex: Exception) {
            // Any exception in the rank comparison hides the projected rank and only prints the
            // trace, so the rest of the screen still shows.
            tv_obtained_rank_projected.visibility = View.GONE
            ex.printStackTrace()
        }

    }

     /**
      * Fills the first-attempt panel and returns at once on null. Unlike the latest panel, it also
      * shows the class average, class time and section breakdown.
      */
     fun renderFirstAttempt(attempt: StudentTestStats?) {
        if(attempt == null)
            return
        else
        {
            ll_oc_firstAttempt.visibility = View.VISIBLE
        }
        // setting earned marks
        if (attempt.scoredMarks == null) {
            tv_scored_marks .setText ("Absent")
            tv_max_marks.visibility = View.GONE
            tv_obtained_grade.setText("-")
        } else {
            // Marks use Locale.US with two decimals, so 45.5 out of 60 shows as "45.50" and "
            // /60.00" whatever the device locale.
            tv_scored_marks.setText(String.format(Locale.US, "%.2f", attempt.scoredMarks))
            tv_max_marks.setText(String.format(Locale.US, " /%.2f", attempt.maxMarks))
            // If the grade is null, tv_obtained_grade keeps whatever text it already had.
            if (attempt.studentObtainedGrade != null) {
                tv_obtained_grade.setText(attempt.studentObtainedGrade.toUpperCase())
            }
        }

        // setting class avg marks
        if (attempt.avgMarks != null) {
            tv_average_marks .setText(String.format(Locale.US, "%.2f", attempt.avgMarks))
            tv_average_max_marks.setText(String.format(Locale.US, " /%.2f", attempt.maxMarks))
        } else {
            tv_average_marks.setText("-")
            tv_average_max_marks.visibility = View.GONE
        }

        // render time taken by student
        if (attempt.studentTimeTaken != null) {
            tv_time_taken.setText(attempt.studentTimeTaken)
        }

        // render class Avg time taken
        if (attempt.avgTimeTaken != null) {
            tv_avg_time_taken.setText(attempt.avgTimeTaken)
        }

        if (TextUtils.isEmpty(attempt.solutionUrl)) {
            btn_view_sol.visibility = View.GONE
        } else {
            btn_view_sol.visibility = View.VISIBLE
        }
        // The listener is set even while the button is hidden. It captures this attempt, so a
        // click opens this attempt's solutionUrl in CMSWebviewActivity.
        btn_view_sol.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@StoreTestStatsActivity,
                        CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", attempt.solutionUrl))
            }
        })

        if (attempt.sectionsList != null && attempt.sectionsList.size > 0) {
            cv_sections.visibility = View.VISIBLE
            // This activity is passed as the SectionsListener, but onSectionsChanged is empty, so
            // section callbacks have no effect here.
            val testSectionsAdapter = TestSectionsAdapter(this, attempt.sectionsList, false, true, this)
            rv_sections.adapter = testSectionsAdapter
        } else {
            cv_sections.visibility = View.GONE
        }


        // A rank of 0 counts as no rank: the rank row is hidden and the text is set to "-".
        if (attempt.rank != 0) {
            ll_your_rank_first.visibility = View.VISIBLE
            tv_obtained_rank.setText(attempt!!.rank.toString())
        } else {
            ll_your_rank_first.visibility = View.GONE
            tv_obtained_rank.setText("-")
        }
    }

    /**
     * Mirrors renderFirstAttempt on the _latest views but skips the class average and sections.
     * Null input returns without touching any view.
     */
    fun renderLastAttempt(attempt: StudentTestStats?) {

        if(attempt == null)
            return
        else
        {
            ll_oc_latestAttempt.visibility = View.VISIBLE
        }

        // setting earned marks
        if (attempt.scoredMarks == null) {
            tv_scored_marks_latest.setText("Absent")
            tv_max_marks_latest.visibility = View.GONE
            tv_obtained_grade_latest.setText("-")
        } else {
            tv_scored_marks_latest .setText(String.format(Locale.US, "%.2f", attempt.scoredMarks))
            tv_max_marks_latest.setText(String.format(Locale.US, " /%.2f", attempt.maxMarks))
            if (attempt.studentObtainedGrade != null) {
                tv_obtained_grade_latest.setText(attempt.studentObtainedGrade.toUpperCase())
            }
        }

        // render time taken by student
        if (attempt.studentTimeTaken != null) {
            tv_time_taken_latest .setText(attempt.studentTimeTaken)
        }

        if (TextUtils.isEmpty(attempt.solutionUrl)) {
            btn_view_sol_latest.visibility = View.GONE
        } else {
            btn_view_sol_latest.visibility = View.VISIBLE
        }

        // Captures this attempt, so the latest panel's button opens the latest solutionUrl,
        // separate from the first panel's button.
        btn_view_sol_latest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@StoreTestStatsActivity,
                        CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", attempt.solutionUrl))
            }
        })

        // Rank 0 hides the latest rank row and sets "-", matching the first panel.
        if (attempt.rank != 0) {
            ll_last_attempt_tv_rank_label_latest. visibility= View.VISIBLE
            tv_obtained_rank_latest .setText(attempt!!.rank.toString())
        } else {
            ll_last_attempt_tv_rank_label_latest. visibility= View.GONE
            tv_obtained_rank_latest.setText("-")
        }
    }

    override fun onDestroy() {
        // The check covers the early finish in onCreate, where injection never ran and presenter
        // is still unset.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    /**
     * No view model is supplied, since this screen gets its data through the presenter.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Called by TestSectionsAdapter. It does nothing, so changes to sections do not update this
     * screen.
     */
    override fun onSectionsChanged() {
    }

}
