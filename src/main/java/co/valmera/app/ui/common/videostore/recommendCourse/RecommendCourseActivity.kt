/*
 * Screen for writing a course recommendation. It prefills the title and message from intent extras
 * and sends the result through the injected presenter. The current recipient list is passed to a
 * selection screen under request code 169. The list that comes back in onActivityResult replaces
 * the adapter's contents. setupPresenter runs before setupViews, so the presenter is injected and
 * attached before the done button can call it. The message length is shown on a donut progress
 * view capped at 200 characters.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity
import co.valmera.se.R

import kotlinx.android.synthetic.main.activity_recommend_course.*

import javax.inject.Inject

class RecommendCourseActivity : BaseActivity(), RecipientAdapter.RecipientListener,
    RecommendCourseView {

    override fun getViewModel(): BaseViewModel? = null

    @Inject
    lateinit var presenter: RecommendCoursePresenter<RecommendCourseView>

    /**
     * Holds -1 until setupViews reads the course id extra, and stays -1 if the extra is absent.
     */
    private var courseId = -1
    private var recommendTitle: String? = null
    private var recommendMessage: String? = null
    /**
     * Stays 0 and is only used to reset the donut progress when the message is empty.
     */
    private var progressValue = 0

    var adapter: RecipientAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_course)
        setupToolbar()
        setupPresenter()
        setupViews()
    }

    private fun setupPresenter() {
        activityComponent?.inject(this)
        presenter.attachView(this)
    }

    private fun setupViews() {
        setupToolbar()
        // Reads the extras written by newIntent. The title extra stored under EXTRA_TITLE is not
        // read here.
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        recommendTitle = intent.getStringExtra(EXTRA_RECOMMEND_TITLE)
        recommendMessage = intent.getStringExtra(EXTRA_RECOMMEND_MESSAGE)
        if (!TextUtils.isEmpty(recommendTitle))
            et_recommend_title.setText(recommendTitle)

        if (!TextUtils.isEmpty(recommendMessage)) {
            et_recommend_text.setText(recommendMessage)
            // Sets the counter for a prefilled message, since the text watcher is only added
            // further down.
            recommendMessage?.let { updateCharCount(it) }
        }
        // Starts with an empty list and shows remove icons, so the user can drop any recipient.
        adapter = RecipientAdapter(this, ArrayList(), true, this)
        rv_recipients.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_recipients.adapter = adapter
        et_recommend_text.movementMethod = ScrollingMovementMethod()

        iv_add_recipient.setOnClickListener {
            // Passes the adapter's live list as the selection screen's starting state. If the
            // adapter is null, the intent is null too.
            val intent = adapter?.selectedRecipients?.let { it1 ->
                RecommendReceiptActivity.newIntent(
                    this@RecommendCourseActivity,
                    courseId,
                    "Select Recipient",
                    1,
                    it1
                )
            }
            // Request code 169 must match the check in onActivityResult for the picked recipients
            // to be applied.
            startActivityForResult(intent, 169)
        }


        et_recommend_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                // Updates the counter after every edit with the full current text.
                updateCharCount(s.toString())
            }

        })

        // The SMS choice is read from the checkbox when the recommendation is sent
        cb_send_sms.setOnCheckedChangeListener { _, _ -> }

        // Checks recipients first, then the title, then the message text, and shows only the first
        // problem found. The SMS flag is read from the checkbox at the moment of sending.
        b_done.setOnClickListener {
            adapter?.let {
                val selectedRecipients = it.selectedRecipients
                if (selectedRecipients.size > 0) {
                    if (et_recommend_title.text.toString().isNotEmpty()) {
                        if (et_recommend_text.text.toString().isNotEmpty()) {
                            presenter.sendRecommendation(
                                courseId,
                                et_recommend_title.text.toString(),
                                et_recommend_text.text.toString(),
                                cb_send_sms.isChecked,
                                selectedRecipients
                            )
                        } else {
                            showSnackbarMessage("Please Input text")
                        }
                    } else {
                        showSnackbarMessage("Please Input title")
                    }
                } else {
                    showSnackbarMessage("Please Select atleast one recipient")
                }
            }
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.label_recommend_course)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * With 150 characters the donut shows "150" with max 200 and progress 150. At 201 or more it
     * keeps the last value and shows the limit snackbar. Empty text resets the donut to 0.
     */
    private fun updateCharCount(charSequence: String?) {
        val maxLimit = 200
        if (TextUtils.isEmpty(charSequence)) {
            donut_progress.progress = progressValue.toFloat()
            donut_progress.text = "0"
        } else {
            charSequence?.let {
                if (it.length < maxLimit + 1) {
                    donut_progress.text = it.length.toString()
                    donut_progress.max = maxLimit
                    donut_progress.progress = charSequence.length.toFloat()

                } else {
                    showSnackbarMessage("Maximum Character Limit Reached")
                }
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCloseRequested() {
        onBackPressed()
    }

    /**
     * Shows the error, then leaves the screen through onBackPressed.
     */
    override fun onRecommendationError(errorMessage: String) {
        showSnackbarMessage(errorMessage)
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 169 is handled. A null data intent is ignored.
        if (requestCode == 169 && resultCode == RESULT_OK) {
            if (data != null) {
                // Expects the selection screen to return the list as a serializable extra under
                // "extra_selected_items".
                val recipients = data.getSerializableExtra("extra_selected_items") as ArrayList<RecommendUser>?
                if (recipients?.isNotEmpty() == true) {
                    adapter?.setRecipients(recipients)
                } else {
                    showSnackbarMessage("Please Select atleast one recipient")
                }
            }
        }
    }

    companion object {
        private const val EXTRA_COURSE_ID = "EXTRA_COURSE_ID"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_RECOMMEND_TITLE = "EXTRA_RECOMMEND_TITLE"
        private const val EXTRA_RECOMMEND_MESSAGE = "EXTRA_RECOMMEND_MESSAGE"

        /**
         * Builds the launch intent. courseId and the optional prefill title and message are read
         * back in setupViews.
         */
        fun newIntent(
            context: Context,
            courseId: Int,
            title: String,
            recommendTitle: String?,
            recommendMessage: String?
        ): Intent {
            val intent = Intent(context, RecommendCourseActivity::class.java)
            intent.putExtra(EXTRA_COURSE_ID, courseId)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_RECOMMEND_TITLE, recommendTitle)
            intent.putExtra(EXTRA_RECOMMEND_MESSAGE, recommendMessage)
            return intent
        }
    }
}
