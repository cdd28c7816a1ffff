/*
 * Runs a step-by-step wizard that assigns a test to the batch passed in the launching intent. It
 * shows one fragment at a time in the frame layout and records the current step in
 * currentFragmentTag. Fragment listener callbacks write each choice into activity fields and the
 * shared TestBaseModel, and each step's callback picks the next fragment from the test type and
 * the number of subjects. The presenter loads batch data and settings and answers through view
 * callbacks such as setSubjects, setBatchSettings and setNumberOfAttempts. saveSettings turns the
 * chosen calendars into date strings and asks the presenter to create the test, while practice
 * tests upload their question paper attachments through a dialog before submitting. Both finishing
 * paths go through finishWithResult, which hands the test back as the activity result.
 */
package co.valmera.app.ui.tutor.createtest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import butterknife.ButterKnife
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.batch.settings.BatchSettingsModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.tests.Topic
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.attachment.CustomUploadDialog
import co.valmera.app.ui.common.utils.OnDoneListener
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment
import co.valmera.app.ui.tutor.createtest.uploadpaper.QuestionPaperFragment
import co.valmera.app.utils.AnalyticsManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.se.R
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject

/**
 * Implements the presenter's view contract and the listener interfaces of five step fragments, so
 * every step reports back to this one activity and none of the fragments talk to each other.
 */
class CreateTestActivity : BaseActivity(),
        QuestionPaperFragment.QuestionPaperListener, CreateTestView, SelectChapterFragment.ChapterListener, SelectTopicFragment.TopicListener,
        TestTimingsFragment.TestTimingsListener, TestTypeFragment.TestTypeListener {

    /**
     * Null until the presenter calls setBatches; it is passed into every new TestTypeFragment, so
     * that fragment may receive null if the list has not arrived yet.
     */
    private var batches: ArrayList<BatchBaseModel>? = null

    companion object {
        /**
         * Request code for UpdateBatchActivity; onActivityResult matches it to pick up an edited
         * batch code and reload the batch settings.
         */
        const val REQUEST_CODE_UPDATE_BATCH = 9432
        /**
         * Request code for the CMS webview; a result carrying the test-listing state finishes this
         * activity with the current test.
         */
        const val CODE_FINISH_CMS_ACTIVITY = 101
        /**
         * Serves as the fragment tag, the back stack name and a currentFragmentTag value; it is
         * also used to find the fragment for forwarded results and attachment updates.
         */
        const val TAG_PRACTICE_TEST_QP_FRAGMENT = "PracticeTestQuestionPaperFragment"
    }

    /**
     * Holds only the most recent transaction; each show method replaces it with a new one before
     * committing.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * The current step; back navigation, the step counter in the menu and the attachment upload
     * paths all branch on it. The show methods set it right after commit.
     */
    private var currentFragmentTag: String? = null

    /**
     * lateinit, so it must not be touched before initPresenter runs the injection; onCreate never
     * reaches that point when the intent has no batch.
     */
    @Inject
    lateinit var presenter: CreateTestPresenter<CreateTestView>

    private var toolbar: Toolbar? = null

    /**
     * Cached picks from the chapter and topic steps; they are passed back into new fragment
     * instances so that returning to a step shows the earlier choices.
     */
    private var chapters: ArrayList<NameId>? = null
    private var selectedChapter: Selectable? = null
    private var selectedSubject: Selectable? = null
    private var topics: ArrayList<Topic>? = null
    private var selectedTopics: ArrayList<Topic>? = null
    private var selectedTopic: Selectable? = null
    private var topicName: String? = null
    /**
     * Used for offline tests and online tests that are not CMS; saveSettings copies the hour and
     * minute of testTime into testDate.
     */
    private var testDate: Calendar? = null
    private var testTime: Calendar? = null
    /**
     * Used for CMS online tests; saveSettings formats each of these into the model separately.
     */
    private var startTime: Calendar? = null
    private var endTime: Calendar? = null
    private var resultTime: Calendar? = null

    /**
     * Starts false and is only set to true by setBatchSettings; saveTest reads it to decide
     * between the missing-details dialog and a snackbar.
     */
    private var hasOwnerAccess = false

    /**
     * Filled by the question paper step; submitTest returns without doing anything while maxMarks,
     * totalMarks or questionCount is still null.
     */
    private var attachments: ArrayList<Attachment>? = null
    private var totalMarks: Double? = null
    private var negativeMarks: Double = 0.0
    private var maxMarks: Double? = null
    private var questionCount: Int? = null
    /**
     * Set only by openCmsWebview; submitTest uses it to choose the overload that also takes the
     * CMS width and height.
     */
    private var isCmsTest = false
    private var cmsWidth: Int? = null
    private var cmsHeight: Int? = null

    private var selectedBatch: BatchBaseModel? = null

    private var testModel: TestBaseModel? = null
    private var batch: BatchBaseModel? = null
    /**
     * Defaults to 1 until the presenter calls setNumberOfAttempts; it is copied into the model
     * only for CMS online tests.
     */
    private var numberOfAttempts = 1L

    /**
     * The batch parcelable under "param_batch_details" is required. Without it the activity shows
     * a toast and finishes before the presenter is attached or any view is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_batch)

        if (intent != null && intent.getParcelableExtra<Parcelable>("param_batch_details") != null) {
            batch = intent.getParcelableExtra("param_batch_details")
            initPresenter()
            initViews()
        } else {
            showToast("Error creating test !!\nTry again")
            finish()
        }
    }

    /**
     * Binding and injection must come before onAttach, because presenter is lateinit and would
     * throw if read before inject assigns it.
     */
    private fun initPresenter() {
        setUnbinder(ButterKnife.bind(this))
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Builds a fresh model from the current user and the batch, stores the batch as selectedBatch
     * and shows the test type step. Both presenter loads are issued after that first fragment is
     * committed.
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        testModel = TestBaseModel()
        testModel?.userId = presenter.getUserId()
        testModel?.tutorName = presenter.getTutorName()
        testModel?.batchCode = batch?.batchCode
        testModel?.batchName = batch?.name
        testModel?.subjectName = batch?.subjectName
        batch?.let {
            testModel?.subjectId = it.subjectId
            testModel?.batchId = it.batchId
            onBatchSelected(it)
        }
        setToolbarTitle(getString(R.string.assign_test))
        showTestTypeFragment()
        // Answered through setSubjects, whose subject list later decides the route in saveTest.
        presenter.loadBatchByCode(batch?.batchCode)
        // Fills hasOwnerAccess through setBatchSettings; saveTest falls back to the snackbar until
        // this has answered.
        batch?.let { presenter.loadBatchSettings(it.batchId, it.courseId) }
    }

    /**
     * Filled by setSubjects. Its size chooses the route: zero leads to the missing-details branch,
     * one skips the subject picker, and more shows it. The menu labels and navigateBack read it as
     * well.
     */
    private var subjects = arrayListOf<NameId>()

    /**
     * Sets the support action bar again on every call, so each step change calls it with that
     * step's title.
     */
    private fun setToolbarTitle(title: String) {
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Pushes a new TestTypeFragment with the cached batch list and selected batch; the trailing
     * false and -1 are passed through unchanged.
     */
    private fun showTestTypeFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction?.replace(R.id.frame_layout, TestTypeFragment.newInstance(testModel, batches, selectedBatch, false, -1), TestTypeFragment.TAG)?.addToBackStack(TestTypeFragment.TAG)
        fragmentTransaction?.commit()
        currentFragmentTag = TestTypeFragment.TAG
    }

    /**
     * Called by the type step. Offline tests go straight to timings and practice tests go to the
     * question paper. Other types depend on the subject list: one subject is picked automatically
     * and leads to the chapter step, several lead to the subject picker, and none leads to the
     * missing-details branch.
     */
    override fun saveTest(test: TestBaseModel) {
        testModel = test
        if (testModel?.testType == AppConstants.TestMode.Offline.getValue()) {
            setToolbarTitle(getString(R.string.select_test_time))
            showTimingsFragment()
        } else if (testModel?.testType == AppConstants.TestMode.Practice.getValue()) {
            setToolbarTitle(getString(R.string.upload_que_paper))
            showQuestionPaperFragment()
        } else if (subjects.size > 0) {
            if (subjects.size == 1) {
                selectedSubject = subjects[0]
                selectedSubject?.let { it ->
                    when (testModel?.subjectId != it.itemId.toInt()) {
                        true -> {
                            onChapterSelected(null)
                            onChaptersChanged(null)
                        }
                        else -> {}
                    }
                    testModel?.subjectId = it.itemId.toInt()
                    testModel?.subjectName = it.itemName
                }
                setToolbarTitle(getString(R.string.select_chapter))
                showChapterFragment()
            } else {
                setToolbarTitle(getString(R.string.select_subject))
                showSubjectFragment()
            }
        } else {
            // The dialog is built in every case, but apply shows it only when hasOwnerAccess is
            // true. Otherwise a snackbar appears and the user stays on the type step.
            MessageDialog(this, 4, R.drawable.ic_delete_dialog, "Missing Information", "We require few details regarding what subjects you teach to help you create online tests.", "ADD BATCH DETAILS", object : MessageDialog.MessageDialogListener {
                override fun onPositiveClicked(dialogID: Int) {
                    // Opened for result so onActivityResult can copy any new batch code and reload
                    // the settings that control owner access.
                    val intent = Intent(this@CreateTestActivity, UpdateBatchActivity::class.java)
                    intent.putExtra("param_batch_details", batch as Parcelable?)
                    intent.putExtra("OPEN_FROM_SETTINGS", false)
                    startActivityForResult(intent, REQUEST_CODE_UPDATE_BATCH)
                }

                override fun onNegativeClicked(dialogID: Int) {
                }
            }, true, "CANCEL", true).apply {
                if (hasOwnerAccess)
                    show()
                else
                    showSnackbarFromRes(R.string.faculty_access_error)
            }
        }
    }

    /**
     * Gets only the batch, not testModel; the marks and attachments come back through the setter
     * callbacks.
     */
    private fun showQuestionPaperFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, QuestionPaperFragment.newInstance(batch), TAG_PRACTICE_TEST_QP_FRAGMENT)
                .addToBackStack(TAG_PRACTICE_TEST_QP_FRAGMENT)
                .commit()
        currentFragmentTag = TAG_PRACTICE_TEST_QP_FRAGMENT
    }

    /**
     * Passes the cached chapters and selectedChapter, which are null after a subject change, so
     * the fragment starts without a selection.
     */
    private fun showChapterFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction?.replace(R.id.frame_layout, SelectChapterFragment.newInstance(testModel, chapters, selectedChapter), SelectChapterFragment.TAG)?.addToBackStack(SelectChapterFragment.TAG)
        fragmentTransaction?.commit()
        currentFragmentTag = SelectChapterFragment.TAG
    }


    /**
     * Creates a new picker on every call. Its done listener saves the subject, clears chapter
     * caches when the subject changes and moves on to the chapter step. If nothing is picked, it
     * shows a toast and stays on this step.
     */
    private fun showSubjectFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = SelectSingleItemFragment.newInstance(subjects, false, true)
        fragment.setDoneClickListener(object : OnDoneListener {
            override fun onDone() {
                fragment.getSelectedItem()?.let { subject ->
                    selectedSubject = subject
                    when (testModel?.subjectId != subject.itemId.toInt()) {
                        true -> {
                            onChapterSelected(null)
                            onChaptersChanged(null)
                        }
                        else -> {}
                    }
                    testModel?.subjectId = subject.itemId.toInt()
                    testModel?.subjectName = subject.itemName
                    setToolbarTitle(getString(R.string.select_chapter))
                    showChapterFragment()
                } ?: showToast("Please Select Subject")
            }
        })
        // Each call registers another listener, and none is removed here. Every registered
        // listener pushes selectedSubject into the picker instance it captured whenever the back
        // stack changes while the subject step is current.
        supportFragmentManager.addOnBackStackChangedListener {
            when (currentFragmentTag == SelectSingleItemFragment.TAG && selectedSubject != null) {
                true -> {
                    fragment.updateSelectedItem(selectedSubject)
                }
                else -> {}
            }
        }
        fragmentTransaction?.replace(R.id.frame_layout, fragment, SelectSingleItemFragment.TAG)?.addToBackStack(SelectSingleItemFragment.TAG)
        fragmentTransaction?.commit()
        currentFragmentTag = SelectSingleItemFragment.TAG
    }

    /**
     * Called by the chapter step. The reset runs when the old chapter name is null or when either
     * the name or the id differs. For example, "Optics" with id 3 followed by "Optics" with id 4
     * clears the topics.
     */
    override fun onTestChapterUpdated(test: TestBaseModel) {
        // Topic selections belong to the previous chapter, so drop them when the chapter changes
        if (testModel?.chapterName == null || !(testModel?.chapterName?.equals(test.chapterName)!! && testModel?.chapterId?.equals(test.chapterId)!!)) {
            onTopicsLoadedReset()
        }
        testModel = test
        setToolbarTitle(getString(R.string.select_topic))
        showTopicFragment()
    }

    /**
     * Clears all four topic caches. setAllTopics writes selectedTopics and setTutorTopics writes
     * topics, so both lists end up null.
     */
    private fun onTopicsLoadedReset() {
        setAllTopics(null)
        setTutorTopics(null)
        onTopicSelected(null)
        onSelectionTagChanged(null)
    }

    /**
     * Passes every topic cache, so coming back from timings restores the topic list, the
     * selections and the selection tag.
     */
    private fun showTopicFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction?.replace(R.id.frame_layout, SelectTopicFragment.newInstance(testModel, topics, selectedTopics, selectedTopic, topicName), SelectTopicFragment.TAG)?.addToBackStack(SelectTopicFragment.TAG)
        fragmentTransaction?.commit()
        currentFragmentTag = SelectTopicFragment.TAG
    }

    /**
     * Called by the topic step. Only the title depends on the provider; both cases continue to the
     * timings step.
     */
    override fun onTestUpdated(test: TestBaseModel) {
        testModel = test
        if (testModel?.onlineTestType == AppConstants.TestProvider.PRO_PROFS.getValue()) {
            setToolbarTitle(getString(R.string.select_deadline))
        } else {
            setToolbarTitle(getString(R.string.select_start_end_time))
        }
        showTimingsFragment()
    }

    /**
     * Passes all five calendars so times chosen earlier show up again; the final false is passed
     * through unchanged.
     */
    private fun showTimingsFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction?.replace(R.id.frame_layout, TestTimingsFragment.newInstance(batch, testModel, testDate, testTime, startTime, endTime, resultTime, false), TestTimingsFragment.TAG)?.addToBackStack(TestTimingsFragment.TAG)
        fragmentTransaction?.commit()
        currentFragmentTag = TestTimingsFragment.TAG
    }

    /**
     * Sets the step counter on the single menu item. The checks run in order: offline first, then
     * practice, then exactly one subject (for any test type), then online. For example, an online
     * test with one subject shows "Step 2/4" on the chapter step, while one with three subjects
     * shows "Step 3/5" there.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val menuItem = menu.findItem(R.id.option_1)
        if (testModel?.testType == AppConstants.TestMode.Offline.getValue()) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/2"
            } else {
                menuItem.title = "Step 2/2"
            }
        } else if (testModel?.testType == AppConstants.TestMode.Practice.getValue()) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/4"
            } else {
                menuItem.title = "Step 2/4"
            }
        } else if (subjects.size == 1) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/4"
            } else if (currentFragmentTag == SelectChapterFragment.TAG) {
                menuItem.title = "Step 2/4"
            } else if (currentFragmentTag == SelectTopicFragment.TAG) {
                menuItem.title = "Step 3/4"
            } else if (currentFragmentTag == TestTimingsFragment.TAG) {
                menuItem.title = "Step 4/4"
            }
        } else if (testModel?.testType == AppConstants.TestMode.Online.getValue()) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/5"
            } else if (currentFragmentTag == SelectSingleItemFragment.TAG) {
                menuItem.title = "Step 2/5"
            } else if (currentFragmentTag == SelectChapterFragment.TAG) {
                menuItem.title = "Step 3/5"
            } else if (currentFragmentTag == SelectTopicFragment.TAG) {
                menuItem.title = "Step 4/5"
            } else if (currentFragmentTag == TestTimingsFragment.TAG) {
                menuItem.title = "Step 5/5"
            }
        } else if (testModel?.testType == AppConstants.TestMode.Practice.getValue() && currentFragmentTag == TestTypeFragment.TAG) {
            menuItem.title = "Step 1/4"
        }
        return true
    }

    /**
     * Runs after onCreateOptionsMenu whenever the menu is prepared and sets the label again. Here
     * the single-subject check comes before the practice check, so with one subject a practice
     * test takes its label from that chain.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.option_1)
        if (testModel?.testType == AppConstants.TestMode.Offline.getValue()) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/2"
            } else {
                menuItem.title = "Step 2/2"
            }
        } else if (subjects.size == 1) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/4"
            } else if (currentFragmentTag == SelectChapterFragment.TAG) {
                menuItem.title = "Step 2/4"
            } else if (currentFragmentTag == SelectTopicFragment.TAG) {
                menuItem.title = "Step 3/4"
            } else if (currentFragmentTag == TestTimingsFragment.TAG) {
                menuItem.title = "Step 4/4"
            }
        } else if (testModel?.testType == AppConstants.TestMode.Online.getValue()) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/5"
            } else if (currentFragmentTag == SelectSingleItemFragment.TAG) {
                menuItem.title = "Step 2/5"
            } else if (currentFragmentTag == SelectChapterFragment.TAG) {
                menuItem.title = "Step 3/5"
            } else if (currentFragmentTag == SelectTopicFragment.TAG) {
                menuItem.title = "Step 4/5"
            } else if (currentFragmentTag == TestTimingsFragment.TAG) {
                menuItem.title = "Step 5/5"
            }
        } else if (testModel?.testType == AppConstants.TestMode.Practice.getValue()) {
            if (currentFragmentTag == TestTypeFragment.TAG) {
                menuItem.title = "Step 1/4"
            } else if (currentFragmentTag == SelectSingleItemFragment.TAG) {
                menuItem.title = "Step 2/4"
            }
        }
        // setSubjects calls invalidateOptionsMenu, which makes these labels be computed again once
        // the subject count is known.
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow uses the same step logic as the system back button.
            android.R.id.home -> {
                navigateBack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Picks the previous step explicitly instead of popping the back stack, and pushes a new
     * fragment for it. For example, the chapter step goes back to the subject picker with three
     * subjects, or to the type step with one. The timings step goes back to the type step for
     * offline tests and to the topic step otherwise. On the type step, the activity finishes
     * without setting a result.
     */
    fun navigateBack() {
        if (currentFragmentTag == TestTypeFragment.TAG) {
            finish()
        } else if (currentFragmentTag == SelectSingleItemFragment.TAG || (currentFragmentTag == SelectChapterFragment.TAG && subjects.size <= 1)) {
            showTestTypeFragment()
            currentFragmentTag = TestTypeFragment.TAG
            setToolbarTitle(getString(R.string.assign_test))
        } else if (currentFragmentTag == SelectChapterFragment.TAG && subjects.size > 1) {
            setToolbarTitle(getString(R.string.select_subject))
            currentFragmentTag = SelectSingleItemFragment.TAG
            showSubjectFragment()
        } else if (currentFragmentTag == SelectTopicFragment.TAG) {
            showChapterFragment()
            currentFragmentTag = SelectChapterFragment.TAG
            setToolbarTitle(getString(R.string.select_chapter))
        } else if (currentFragmentTag == TestTimingsFragment.TAG) {
            if (testModel?.testType == AppConstants.TestMode.Offline.getValue()) {
                showTestTypeFragment()
                currentFragmentTag = TestTypeFragment.TAG
                setToolbarTitle(getString(R.string.assign_test))
            } else {
                showTopicFragment()
                currentFragmentTag = SelectTopicFragment.TAG
                setToolbarTitle(getString(R.string.select_topic))
            }
        } else if (currentFragmentTag == TAG_PRACTICE_TEST_QP_FRAGMENT) {
            showTestTypeFragment()
            currentFragmentTag = TestTypeFragment.TAG
            setToolbarTitle(getString(R.string.assign_test))
        }
    }

    /**
     * super is not called, so the system never pops the fragment back stack; every back press goes
     * through navigateBack, and the stack keeps growing with each push.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    /**
     * Forwards every result to the question paper fragment first, if one exists, before handling
     * this activity's own request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentByTag(TAG_PRACTICE_TEST_QP_FRAGMENT)?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_UPDATE_BATCH) {
            if (resultCode == 12311) {
                data?.let {
                    // Only a non-empty batch code overwrites the batch and the model; the settings
                    // are reloaded either way, so hasOwnerAccess can become true after the batch
                    // is edited.
                    it.getParcelableExtra<BatchBaseModel>("param_batch_details").let { params ->
                        if (!TextUtils.isEmpty(params.batchCode)) {
                            batch?.batchCode = params.batchCode
                            testModel?.batchCode = params.batchCode
                        }
                    }
                }
                // If the batch, its id or its course id is null, the method returns before the CMS
                // check; that check could not match this request code anyway.
                presenter.loadBatchSettings(batch?.batchId ?: return, batch?.courseId ?: return)
            }
        }

        // Finishes with the current model only when the webview reports the test-listing state;
        // any other result leaves the wizard open.
        if (requestCode == CODE_FINISH_CMS_ACTIVITY && data != null
                && data.getStringExtra("PARAM_TEST_STATE") == AppConstants.TestScreenState.TEST_LISTING_SCREEN.getValue()) {
            finishWithResult(testModel ?: return)
        }
    }

    /**
     * Stores the type on the model at once, so saveTest and the menu labels read the new value.
     */
    override fun onTestTypeChanged(type: Int) {
        testModel?.testType = type
        setToolbarTitle(getString(R.string.assign_test))
    }

    override fun setBatches(batches: ArrayList<BatchBaseModel>) {
        this.batches = batches
    }

    /**
     * Kept so each new TestTypeFragment receives the batch selected earlier.
     */
    override fun onBatchSelected(selectedBatch: BatchBaseModel) {
        this.selectedBatch = selectedBatch
    }

    /**
     * Called by the chapter step with its loaded list, and with null on a subject change to force
     * a fresh load.
     */
    override fun onChaptersChanged(chapters: ArrayList<NameId>?) {
        this.chapters = chapters
    }

    /**
     * Replaces the contents in place rather than the list object, then invalidates the menu
     * because the step labels depend on the subject count.
     */
    override fun setSubjects(subjects: java.util.ArrayList<NameId>) {
        this.subjects.clear()
        this.subjects.addAll(subjects)
        invalidateOptionsMenu()
    }

    /**
     * Sets the flag when the current user's id equals any owner's id, or when any co-owner entry
     * has type "BATCH", ignoring case. The flag is never set back to false, so a later reload
     * cannot remove access.
     */
    override fun setBatchSettings(batchSettings: BatchSettingsModel.BatchSettings) {
        for (batchOwner: BatchOwner in batchSettings.owner) {
            val userId = presenter.getUserId()
            userId.takeIf { it == batchOwner.id }?.apply {
                hasOwnerAccess = true
            }
        }
        for (coOwner: BatchCoownerSettingsModel in batchSettings.batchCoownerSettings) {
            coOwner.takeIf { it.type.equals("BATCH", ignoreCase = true) }?.apply {
                hasOwnerAccess = true
            }
        }
    }

    override fun onChapterSelected(chapter: Selectable?) {
        this.selectedChapter = chapter
    }

    override fun setTutorTopics(topics: ArrayList<Topic>?) {
        this.topics = topics
    }

    /**
     * The list passed in here is stored as selectedTopics, not topics; showTopicFragment hands
     * both back in that order.
     */
    override fun setAllTopics(topics: ArrayList<Topic>?) {
        this.selectedTopics = topics
    }

    override fun onTopicSelected(topic: Selectable?) {
        this.selectedTopic = topic
    }

    override fun onSelectionTagChanged(selectionTag: String?) {
        this.topicName = selectionTag
    }

    /**
     * Called from the timings step. CMS online tests get separate start, end and optional result
     * times plus the attempt count. All other tests get one date string, built from testDate with
     * the hour and minute of testTime. That string goes to endTime for other online tests and to
     * startTime for offline and practice tests.
     */
    override fun saveSettings() {
        if (testModel?.testType == AppConstants.TestMode.Online.getValue() && testModel?.onlineTestType == AppConstants.TestProvider.CLP_CMS.getValue()) {
            testModel?.startTime = DateUtils.formatDate(startTime?.time, getString(R.string.valmera_date_format))
            testModel?.endTime = DateUtils.formatDate(endTime?.time, getString(R.string.valmera_date_format))
            // A result time is written only when the result check is YES and a result calendar
            // exists; in every other case it is cleared to null.
            if (testModel?.resultCheck == AppConstants.TriState.YES.getValue() && resultTime != null) {
                testModel?.resultTime = DateUtils.formatDate(resultTime?.time, getString(R.string.valmera_date_format))
            } else {
                testModel?.resultTime = null
            }
            testModel?.numberOfAttempts = numberOfAttempts
        } else {
            // Changes the cached testDate calendar in place. For example, a date at 00:00 with a
            // picked time of 14:30 becomes that date at 14:30, and testDate keeps that time
            // afterwards.
            testDate?.let { testDate ->
                testTime?.let { testTime ->
                    testDate.set(Calendar.HOUR_OF_DAY, testTime[Calendar.HOUR_OF_DAY])
                    testDate.set(Calendar.MINUTE, testTime[Calendar.MINUTE])
                }
            }
            val dateString = DateUtils.formatDate(testDate?.time, getString(R.string.valmera_date_format))
            if (testModel?.testType == AppConstants.TestMode.Online.getValue()) {
                testModel?.endTime = dateString
            } else {
                testModel?.startTime = dateString
            }
        }

        // Tracking runs inside try so a failure there is only logged and does not stop createTest.
        // Any type other than offline, practice included, is reported as "Online".
        try {
            val params = HashMap<String, Any>().apply {
                put("ACTION", "Assign test")
                testModel?.apply {
                    put("batchCode", batchCode)
                    put("batchId", batchId)
                    put("subjectId", subjectId)
                    put("subjectName", subjectName)
                    put("chapterId", chapterId)
                    put("chapterName", chapterName)
                    put("testType", if (testType == AppConstants.TestMode.Offline.getValue()) "Offline" else "Online")
                    put("courseName", courseName)
                }
            }
            AnalyticsTracker.trackEvent(params, this)
        } catch (ex: Exception) {
            CommonUtils.logException(ex)
        }

        presenter.createTest(testModel)
    }

    override fun setNumberOfAttempts(maxAttempts: Long) {
        numberOfAttempts = maxAttempts
    }

    override fun onTestCreated(createdTest: TestBaseModel) {
        finishWithResult(createdTest)
    }

    /**
     * Sets the CMS flag and size before the webview starts, so a later submitTest uses the CMS
     * overload; the webview's answer comes back under CODE_FINISH_CMS_ACTIVITY.
     */
    override fun openCmsWebview(webViewUrl: String, width: Int, height: Int) {
        isCmsTest = true
        cmsWidth = width
        cmsHeight = height
        startActivityForResult(Intent(this, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", webViewUrl), CODE_FINISH_CMS_ACTIVITY)
    }

    /**
     * The create events are logged only when the analytics manager returns an instance. The SMS
     * and non-SMS events are sent through both channels in every case.
     */
    override fun trackTestCreated(test: TestBaseModel) {
        if (AnalyticsManager.getInstance().getCleverTapInstance(this) != null) {
            if (test.testType == AppConstants.TestMode.Online.getValue()) {
                AppConstants.logIntercomEvent("Online Test Create")
            } else {
                AppConstants.logIntercomEvent("Offline Test Create")
            }
        }

        if (test.sendSMS) {
            AppConstants.logIntercomEvent("Test create SMS")
            AppConstants.pushAnalyticsEvent(this, "Test create SMS")
        } else {
            AppConstants.logIntercomEvent("Test create NON SMS")
            AppConstants.pushAnalyticsEvent(this, "Test create NON SMS")
        }
    }

    /**
     * Logs an online or offline event (every non-online type counts as offline), shows a toast,
     * and returns the test under "param_test" with RESULT_OK before finishing.
     */
    private fun finishWithResult(createdTest: TestBaseModel) {
        if (createdTest.testType == AppConstants.TestMode.Online.getValue()) {
            logEvent("Online test create", batch)
        } else {
            logEvent("Offline test create", batch)
        }
        showToast("Test assigned successfully !!")
        val intent = Intent()
        intent.putExtra("param_test", createdTest as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOfflineDateChanged(dateCalendar: Calendar) {
        this.testDate = dateCalendar
    }

    override fun onOfflineTimeChanged(timeCalendar: Calendar) {
        this.testTime = timeCalendar
    }

    override fun onStartTimeChanged(startTimeCalendar: Calendar) {
        this.startTime = startTimeCalendar
    }

    override fun onEndTimeChanged(endTimeCalendar: Calendar) {
        this.endTime = endTimeCalendar
    }

    /**
     * Stored on the model as an int that saveSettings compares with TriState.YES to decide whether
     * to keep the result time.
     */
    override fun setResultCheck(resultCheck: Int) {
        testModel?.resultCheck = resultCheck
    }

    override fun onResultTimeChanged(resultTimeCalendar: Calendar) {
        this.resultTime = resultTimeCalendar
    }

    override fun setSendSms(sendSms: Boolean) {
        testModel?.sendSMS = sendSms
    }

    /**
     * Turns the flag into 1 or 0 in the model's resultSMS field.
     */
    override fun setRemindSms(remindSMS: Boolean) {
        if (remindSMS) {
            testModel?.resultSMS = 1
        } else {
            testModel?.resultSMS = 0
        }
    }

    override fun setAttachments(mAttachments: ArrayList<Attachment>) {
        this.attachments = mAttachments
    }

    override fun setTotalMarks(totalMarks: Double) {
        this.totalMarks = totalMarks
    }

    override fun setNegativeMarks(negativeMarks: Double) {
        this.negativeMarks = negativeMarks
    }

    override fun setMaxMarks(maxMarks: Double) {
        this.maxMarks = maxMarks
    }

    override fun setQuestionCount(questionCount: Int) {
        this.questionCount = questionCount
    }

    /**
     * Collects the local paths of attachments that have no URL yet; this only happens when a step
     * is current. If there are none but attachments exist, they are handed straight to
     * uploadAttachments. After the dialog finishes, uploadFailures holds the number of files sent.
     * For example, if 3 files are sent and 3 fail, the generic failure text appears; if 1 of 3
     * fails, the counted text appears; if none fail, the submit goes ahead.
     */
    override fun uploadPendingAttachments() {
        val filePaths = if (currentFragmentTag != null) getAttachmentPaths() else ArrayList()
        when {
            filePaths.size > 0 -> {
                if (areFilesWithinSizeLimit(filePaths)) {
                    val uploadFailures = filePaths.size
                    CustomUploadDialog(this, filePaths, presenter.getDataManager(), object : CustomUploadDialog.UploadListener {
                        override fun onDismissed() {
                            showToast("Attachments upload cancelled")
                        }

                        override fun onUploadsComplete(attachmentsArray: ArrayList<Attachment>) {
                            val failedCount = countUploaded(attachmentsArray)
                            when {
                                failedCount > 0 -> when {
                                    failedCount == uploadFailures -> showUploadFailure(failedCount, true)
                                    else -> showUploadFailure(failedCount, false)
                                }
                                else -> uploadAttachments(attachmentsArray)
                            }
                        }
                    }).show()
                } else {
                    // The limit itself comes from CommonUtils.isValidFileSize; this text only
                    // reports it.
                    showToast("File size cannot be greater than 40 MB")
                }
            }
            attachments != null -> {
                uploadAttachments(attachments ?: return)
            }
        }
    }

    /**
     * Returns an empty list when no attachments have been set.
     */
    private fun getAttachmentPaths(): ArrayList<String> {
        val filePaths = ArrayList<String>()
        if (attachments != null)
            filePaths.addAll(getLocalPaths(attachments ?: return filePaths))
        return filePaths
    }

    /**
     * An attachment whose URL is blank after trimming counts as not uploaded yet, and its local
     * path is collected.
     */
    private fun getLocalPaths(attachments: ArrayList<Attachment>): ArrayList<String> {
        val filePaths = ArrayList<String>()
        for (attachment in attachments) {
            when (attachment.url.trim().isEmpty()) {
                true -> {
                    filePaths += attachment.localPath
                }
                else -> {}
            }
        }
        return filePaths
    }

    /**
     * Paths whose file does not exist are not checked, so only existing files that fail the size
     * check return false.
     */
    private fun areFilesWithinSizeLimit(filePaths: ArrayList<String>): Boolean {
        for (filePath in filePaths) {
            val file = File(filePath)
            if (file.exists() && !CommonUtils.isValidFileSize(file))
                return false
        }
        return true
    }

    /**
     * Counts the attachments in state 2. For each attachment it also looks up the question paper
     * fragment and, if it is visible, passes the attachment in, so the fragment can show each
     * file's outcome.
     */
    private fun countUploaded(attachmentsArray: ArrayList<Attachment>): Int {
        var fail = 0
        for (attachment in attachmentsArray) {
            // an upload state of 2 marks a failed upload
            when (attachment.isUploaded == 2) {
                true -> fail++
                else -> {}
            }
            val questionPaperFragment = supportFragmentManager.findFragmentByTag(TAG_PRACTICE_TEST_QP_FRAGMENT) as? QuestionPaperFragment
            when (questionPaperFragment != null && questionPaperFragment.isVisible) {
                true -> questionPaperFragment?.updateAttachment(attachment)
                else -> {}
            }
        }
        return fail
    }

    /**
     * When uploadFailure is true every file failed, and the message leaves out the count; TRY
     * AGAIN starts retryAttachmentUpload.
     */
    private fun showUploadFailure(failedCount: Int, uploadFailure: Boolean) {
        val subTitle = when {
            uploadFailure -> "The selected files failed to upload. Please check your internet and try again"
            else -> "$failedCount files failed to upload. Please check your internet and try again"
        }
        MessageDialog(this, 3, R.drawable.ic_error, "Failed to Upload",
                subTitle, "TRY AGAIN", object : MessageDialog.MessageDialogListener {
            override fun onPositiveClicked(dialogID: Int) {
                retryAttachmentUpload()
            }

            override fun onNegativeClicked(dialogID: Int) {
            }

        }, true, "DISMISS", true).show()
    }

    /**
     * Uploads again only from the question paper step and skips the size check. Any failure here
     * shows the counted message, never the all-failed text.
     */
    private fun retryAttachmentUpload() {
        val filePaths = when (currentFragmentTag) {
            TAG_PRACTICE_TEST_QP_FRAGMENT -> getAttachmentPaths()
            else -> ArrayList()
        }
        when {
            filePaths.size > 0 -> {
                CustomUploadDialog(this, filePaths, presenter.getDataManager(), object : CustomUploadDialog.UploadListener {
                    override fun onDismissed() {
                        showToast("Attachments upload cancelled")
                    }

                    override fun onUploadsComplete(attachmentsArray: ArrayList<Attachment>) {
                        val failedCount = countUploaded(attachmentsArray)
                        when {
                            failedCount > 0 -> showUploadFailure(failedCount, false)
                            else -> uploadAttachments(attachmentsArray)
                        }
                    }
                }).show()
            }
            attachments != null -> {
                uploadAttachments(attachments ?: return)
            }
        }
    }

    /**
     * Submits only from the question paper step with at least one attachment; in every other case
     * it does nothing.
     */
    private fun uploadAttachments(attachments: ArrayList<Attachment>) {
        when (currentFragmentTag == TAG_PRACTICE_TEST_QP_FRAGMENT && attachments.size > 0) {
            true -> submitTest(attachments)
            else -> {}
        }
    }

    /**
     * Returns silently while marks or the question count are missing. For a CMS test it also
     * returns silently unless both webview dimensions were recorded by openCmsWebview.
     */
    private fun submitTest(attachmentArray: ArrayList<Attachment>) {
        if (negativeMarks == 0.0) {
            negativeMarks = 0.0
        }
        val maxMarks = this.maxMarks ?: return
        val totalMarks = this.totalMarks ?: return
        val questionCount = this.questionCount ?: return
        if (!isCmsTest) {
            presenter.submitTest(attachmentArray, testModel, totalMarks, negativeMarks, maxMarks, questionCount)
            return
        }
        val cmsWidth = this.cmsWidth ?: return
        val cmsHeight = this.cmsHeight ?: return
        presenter.submitTest(attachmentArray, testModel, totalMarks, negativeMarks, maxMarks, questionCount, cmsWidth, cmsHeight)
    }

    /**
     * Wrapped in try so an analytics failure is only logged and never blocks finishing; batchId is
     * added only when a batch is present.
     */
    private fun logEvent(action: String, batch: BatchBaseModel?) {
        try {
            val params = HashMap<String, Any>().apply {
                put("ACTION", action)
                batch?.apply {
                    put("batchId", this.batchId)
                }
            }
            AnalyticsTracker.trackEvent(params, this)
        } catch (ex: Exception) {
            CommonUtils.logException(ex)
        }
    }

    /**
     * No view model is provided; the wizard's state lives in this activity's fields and the
     * presenter.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
