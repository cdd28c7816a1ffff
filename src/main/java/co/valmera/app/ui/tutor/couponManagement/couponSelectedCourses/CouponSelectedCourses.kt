/*
 * Lists the courses a coupon applies to, loading them page by page through
 * CouponSelectedCoursesPresenter for the coupon code taken from the launching intent. onCreate
 * injects the presenter, reads the intent extras and then builds the list, which asks for the
 * first page. The presenter answers through showCouponData, with clear set to true for the first
 * page and false for later ones. The first page also sets the course count and the minimum cart
 * value, which the Edit menu item and the empty-state button need before they can open
 * CouponCourseDetails. Scrolling to the last row requests further pages.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.se.R
import kotlinx.android.synthetic.main.coupon_course_selected.*
import javax.inject.Inject
import kotlin.math.roundToInt

class CouponSelectedCourses : BaseActivity(), CouponSelectedCoursesView {

    /**
     * Null until the first page arrives; while it is null, both edit paths show a toast instead of
     * navigating.
     */
    private var minimumCartValue: Float? = null
    private var adapter: CouponSelectedCoursesAdapter? = null
    private var couponCount: Int? = null

    @Inject
    lateinit var presenter: CouponSelectedCoursesPresenter<CouponSelectedCoursesView>
    /**
     * Read from PARAM_IS_EDITABLE; decides whether the Edit item and the empty-state button are
     * shown.
     */
    private var editable = false
    var code: String? = null
        private set

    private fun injectDependencies() {
        activityComponent.inject(this)
        // The view must be attached before setupRecyclerView calls loadCourses, since results come
        // back through showCouponData.
        presenter.attachView(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Eligible Courses"
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val item = menu.findItem(R.id.option_1)
        item.title = "Edit"
        return true
    }

    private fun hideEditOption() {
        val item = toolbar.menu.findItem(R.id.option_1)
        item.isVisible = false
    }

    private fun showEditOption() {
        Log.d("SELECTION_COURSES", "check: $editable")
        val item = toolbar.menu.findItem(R.id.option_1)
        // Shown only when the intent marked the coupon as editable, even if courses exist.
        item.isVisible = editable
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }


            R.id.option_1 -> {
                if (minimumCartValue != null) {
                    val min = minimumCartValue as Float
                    val intent = Intent(this, CouponCourseDetails::class.java)
                    intent.putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT")
                    // The Float is rounded to the nearest whole number and sent as a string; for
                    // example, 149.6 becomes "150".
                    intent.putExtra("PARAM_MINIMUM_CART_VALUE", min.roundToInt().toString())
                    intent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
                    intent.putExtra("PARAM_COUPON_CODE", code)
                    startActivity(intent)
                } else {
                    showToast("Something went wrong!!")
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_selected)

        injectDependencies()
        setupToolbar()
        // code and editable must be read before setupRecyclerView, because the first loadCourses
        // call uses code.
        code = intent.getStringExtra("PARAM_COUPON_CODE")
        editable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)

        setupRecyclerView()

        val emptyState = emptyState
        // Performs the same navigation as the Edit menu item and is offered when the coupon has no
        // courses.
        emptyState.findViewById<Button>(co.valmera.se.R.id.empty_button).setOnClickListener {
            if (minimumCartValue != null) {
                val min = minimumCartValue as Float
                val intent = Intent(this, CouponCourseDetails::class.java)
                intent.putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT")
                intent.putExtra("PARAM_MINIMUM_CART_VALUE", min.roundToInt().toString())
                intent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
                intent.putExtra("PARAM_COUPON_CODE", code)
                startActivity(intent)
            } else {
                showToast("Something went wrong!!")
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvCourses)
        adapter = CouponSelectedCoursesAdapter(
            this
        )
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Passing true asks for the first page; its answer replaces the rows and sets the count.
        presenter.loadCourses(true, code)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Number of rows up to and including the last visible one. With 10 rows and index
                // 9 visible, this is 10, which equals itemCount, so the next page is requested.
                val count = manager.findLastVisibleItemPosition() + 1

                // The loading and next-page checks stop repeated scroll events from starting
                // overlapping or extra requests.
                if (count == recyclerView.adapter?.itemCount && !presenter.isLoading() && presenter.hasNextPage()) {
                    presenter.loadCourses(false, code)
                }
            }
        })

    }

    companion object {

    }

    /**
     * On the first page, the count decides the layout. A count of zero shows the empty state and
     * hides Edit; any other value, including null, shows Edit if the coupon is editable, sets the
     * title and replaces the rows. Later pages only append rows, so the count and minimum cart
     * value keep their first-page values.
     */
    override fun showCouponData(clear: Boolean, data: CouponStudentBaseModel?) {
        if (clear) {
            couponCount = data?.getCouponObject()?.getCouponData()?.getCourseCount()
            minimumCartValue = data?.getCouponObject()?.getCouponData()?.getMinimumCartValue()

            if (couponCount == 0) {
                val emptyState = emptyState
                emptyState.visibility = View.VISIBLE
                hideEditOption()
                if (editable) {
                    // The button is made visible only for editable coupons; otherwise it keeps the
                    // visibility it already has.
                    emptyState.findViewById<Button>(co.valmera.se.R.id.empty_button).visibility = View.VISIBLE
                }
            } else {
                showEditOption()
                title_eligible.text = "ELIGIBLE COURSES: (" + couponCount.toString() + ")"
                adapter?.setCourses(data?.getCouponObject()?.getCouponData()?.getCourses())
            }
        } else {
            adapter?.addCourses(data?.getCouponObject()?.getCouponData()?.getCourses())
        }
    }
}
