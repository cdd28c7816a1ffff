/*
 * A content list with an optional purchase flow. onCreate reads the intent extras, attaches
 * ContentPresenter, sets up the list and the buy button, then asks for the folder's items, which
 * return through onContentsLoaded. Buying launches CommonOnlinePayActivity for a result. A
 * confirmed payment goes on to presenter.purchaseCourse, and onCoursePurchased closes the screen.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.userprofile.base.ProfileTabItemsAdapter
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.se.R
import javax.inject.Inject

/**
 * The contents of a course / online batch folder (extras PARAM_COURSE_ID, PARAM_BATCH_CODE,
 * PARAM_FOLDER_ID, PARAM_TITLE). Not yet bought (PARAM_IS_PURCHASED false) it is a preview: only
 * free items open, and a bar offers to buy the course for PARAM_DISPLAY_AMOUNT (PARAM_AMOUNT is
 * charged); after a confirmed payment the caller gets RESULT_OK.
 */
class ContentActivity : BaseActivity(), ContentView {

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    /**
     * -1 means no course id came in, which also hides the buy button.
     */
    private var courseId = -1
    private var adapter: ProfileTabItemsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_content)
        activityComponent.inject(this)
        presenter.onAttach(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_course_content)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("PARAM_TITLE") ?: "Content"
        // The current user's type, or -1 when there is no user model, is passed to the list
        // adapter.
        adapter = ProfileTabItemsAdapter(presenter.getCurrentUserModel()?.type ?: -1)
        findViewById<RecyclerView>(R.id.rv_course_content).apply {
            layoutManager = LinearLayoutManager(this@ContentActivity)
            adapter = this@ContentActivity.adapter
        }
        val buyButton = findViewById<Button>(R.id.btn_course_content_buy)
        // Accepts the amount stored as either a long or an int extra. A mismatched type makes
        // getLongExtra return its default, here the int value, so an int 499 becomes 499L.
        val amount = intent.getLongExtra("PARAM_AMOUNT", intent.getIntExtra("PARAM_AMOUNT", 0).toLong())
        // A missing purchase flag counts as bought. The button only shows when the caller passes
        // false, with a known course and a positive amount.
        if (intent.getBooleanExtra("PARAM_IS_PURCHASED", true) || courseId == -1 || amount <= 0) {
            buyButton.visibility = View.GONE
        } else {
            buyButton.visibility = View.VISIBLE
            // %.0f drops the decimals, so a display amount of 499.0 gives 'Buy now for ', the
            // rupee_symbol string, then '499/-'. Without PARAM_DISPLAY_AMOUNT the charged amount
            // is shown.
            buyButton.text = String.format("Buy now for %s%.0f/-", getString(R.string.rupee_symbol), intent.getFloatExtra("PARAM_DISPLAY_AMOUNT", amount.toFloat()))
            buyButton.setOnClickListener {
                // The course id goes out twice as a string, as PARAM_ID labelled courseId and as
                // PARAM_COURSE_ID, with the toolbar title as the course name.
                startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", amount)
                    .putExtra("PARAM_ID", courseId.toString())
                    .putExtra("PARAM_ID_LABEL", "courseId")
                    .putExtra("PARAM_COURSE_ID", courseId.toString())
                    .putExtra("PARAM_COURSE_NAME", supportActionBar?.title?.toString()), REQUEST_PAY)
            }
        }
        // A missing batch code arrives as null and a missing folder id as -1, the top level.
        presenter.fetchContents(courseId, intent.getStringExtra("PARAM_BATCH_CODE"), intent.getIntExtra("PARAM_FOLDER_ID", -1))
    }

    override fun onContentsLoaded(items: ArrayList<ProfileTabItemsResponse.ProfileTabItem>) {
        adapter?.setItems(items)
        findViewById<View>(R.id.tv_course_content_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCoursePurchased() {
        showToast("Course purchased")
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data from this request records the purchase. The amount comes
        // from the payment screen's result, and is 0 if absent.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK && data != null) {
            presenter.purchaseCourse(courseId, data.getStringExtra("PARAM_RAZORPAY_ID"), data.getLongExtra("PARAM_AMOUNT", 0))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getViewModel(): BaseViewModel? = null

    override fun onDestroy() {
        // Skips detaching when onCreate never reached injection, since reading an uninitialised
        // lateinit property throws.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_PAY = 6010
    }
}
