/*
 * Lists the students eligible for one coupon, named by the code in the launching Intent. When the
 * Intent allows editing, the user can open CouponStudentSelection to change the list. onCreate
 * attaches the presenter, reads the extras and then builds the list, which asks the presenter for
 * the first page; further pages are requested as the user scrolls to the end. The presenter
 * answers through onStudentsLoaded. On a refresh this shows either the empty state or the header
 * count with the rows, and otherwise it appends rows.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.se.R
import kotlinx.android.synthetic.main.coupon_studentlist.*
import javax.inject.Inject

class CouponStudentDetails : BaseActivity(), CouponStudentDetailsView {

    /**
     * Read from PARAM_IS_EDITABLE. It decides whether the Edit menu item and the empty-state
     * button can appear.
     */
    private var isEditable: Boolean = false
    /**
     * Coupon code from PARAM_COUPON_CODE, null if the extra is absent. It is sent with every fetch
     * and passed on to the selection screen.
     */
    var code: String? = null
        private set

    @Inject
    lateinit var presenter: CouponStudentDetailsPresenter<CouponStudentDetailsView>

    private var adapter: CouponStudentAdapter? = null
    /**
     * Total from the last refresh; it stays null until the first response arrives.
     */
    private var totalStudentCount: Int? = null

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Eligible Students"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_studentlist)
        initPresenter()
        setupToolbar()

        // The extras must be read before setupRecyclerView, because that call starts the first
        // fetch with code.
        code = intent.getStringExtra("PARAM_COUPON_CODE")
        isEditable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        setupRecyclerView()
        // Same launch as the Edit menu item, offered when the coupon has no students.
        emptyStateStudent.findViewById<Button>(R.id.empty_button).setOnClickListener {
            val intent = Intent(this, CouponStudentSelection::class.java)
            intent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
            intent.putExtra("PARAM_COUPON_CODE", code)
            startActivity(intent)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val item = menu.findItem(R.id.option_1)
        item.title = "Edit"
        return true
    }

    /**
     * Expects onCreateOptionsMenu to have already inflated the toolbar menu that holds option_1.
     */
    private fun hideEditOption() {
        val item = toolbar.menu.findItem(R.id.option_1)
        item.isVisible = false
    }

    private fun showEditOption() {
        val item = toolbar.menu.findItem(R.id.option_1)
        // The item stays hidden for coupons opened as not editable.
        item.isVisible = isEditable
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.option_1 -> {
                val intent = Intent(this, CouponStudentSelection::class.java)
                intent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
                intent.putExtra("PARAM_COUPON_CODE", code)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.let {
            adapter = CouponStudentAdapter(this)
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            // Passing true marks this first fetch as a refresh, so its result replaces the rows
            // instead of appending to them.
            presenter.fetchStudents(true, code)
            // Requests the next page once the last item becomes visible
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // Adding 1 turns the zero-based position into a count. With 20 rows loaded,
                    // seeing row 19 gives 20, which equals itemCount and triggers the next page.
                    val lastPosition = manager.findLastVisibleItemPosition() + 1
                    // isLoading blocks a second request while one is in flight, and hasMorePages
                    // stops requests after the last page.
                    if (recyclerView.adapter != null && lastPosition == recyclerView.adapter!!.itemCount &&
                            presenter.isLoading().not() && presenter.hasMorePages()) {
                        presenter.fetchStudents(false, code)
                    }
                }
            })
        }
    }

    override fun onStudentsLoaded(isRefresh: Boolean, couponStudentBaseModel: CouponStudentBaseModel?) {
        if (isRefresh) {
            // A missing object anywhere in this chain leaves the total null, which is not 0, so
            // the else branch runs.
            totalStudentCount = couponStudentBaseModel?.getCouponObject()?.getCouponData()?.getTotalCount()
            if (totalStudentCount == 0) {
                emptyStateStudent.visibility = View.VISIBLE
                hideEditOption()
                if (isEditable)
                    // Otherwise the button keeps the visibility set in the layout.
                    emptyStateStudent.findViewById<Button>(R.id.empty_button).visibility = View.VISIBLE
            } else {
                showEditOption()
                emptyStateStudent.visibility = View.GONE
                selectedCount.text = "STUDENT LIST ($totalStudentCount)"
                adapter?.setStudents(couponStudentBaseModel?.getCouponObject()?.getCouponData()?.getUsers())
            }
        } else {
            // Later pages are only appended; the total and empty state keep their values from the
            // last refresh.
            adapter?.addStudents(couponStudentBaseModel?.getCouponObject()?.getCouponData()?.getUsers())
        }
    }

    companion object
}
