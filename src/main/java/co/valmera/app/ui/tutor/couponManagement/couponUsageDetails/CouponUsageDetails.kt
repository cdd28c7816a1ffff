/*
 * Lists the redemptions of one coupon, whose code comes from the "PARAM_COUPON_CODE" intent extra.
 * onCreate attaches the presenter, builds the toolbar and bottom sheet, and reads the code. Only
 * then does it set up the list, because setupRecyclerView immediately asks the presenter for the
 * first page using that code. Scrolling to the last row requests the next page, and results return
 * through onRedemptionsFetched. That method replaces the list for the first page and appends for
 * later ones. Tapping a redemption fills the bottom sheet with price, discount and amount paid,
 * then shows it.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import co.valmera.se.R as AppR

class CouponUsageDetails : BaseActivity(), CouponUsageAdapter.OnRedemptionClickListener,
    CouponUsageView {

    @Inject
    lateinit var presenter: CouponUsagePresenter<CouponUsageView>


    private var adapter: CouponUsageAdapter? = null
    /**
     * Set once in onCreate from the intent extra. It is null if the extra is absent and is passed
     * unchanged to every loadRedemptions call.
     */
    var couponCode: String? = null
        private set

    /**
     * Created once in setupBottomSheet and reused for every tap. The three TextViews below belong
     * to it and are kept so onRedemptionClick can fill them without looking them up again.
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var coursePriceView: TextView? = null
    private var discountView: TextView? = null
    private var amountPaidView: TextView? = null

    companion object

    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_usage_details)
        // Injection must come before setupRecyclerView, which calls the presenter straight away.
        injectDependencies()
        setupToolbar()
        setupBottomSheet()
        // Read before setupRecyclerView because the first page request passes couponCode.
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        setupRecyclerView()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(AppR.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setSupportActionBar(this)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                title = "Coupon Usage Details"
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem?): Boolean {

        // The toolbar's up arrow arrives as android.R.id.home and behaves like the back button.
        return when (menuItem?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = CouponUsageAdapter(this, this)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // Load first page
        presenter.loadRedemptions(true, couponCode)

        // Listen for scroll to detect when user reaches end
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // The cast above holds because the layout manager is set to a LinearLayoutManager
                // in this method. Example: with 20 rows and index 19 visible, 19 + 1 == 20, so the
                // next page loads. The isLoading and hasMore checks stop repeated requests while
                // the last row stays visible.
                if (lastVisible + 1 == rv.adapter?.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                    presenter.loadRedemptions(false, couponCode) // load next page
                }
            }
        })
    }


    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onRedemptionsFetched(
        isFirstPage: Boolean, response: CouponRedemptionBaseModel?
    ) {
        // Only the first page chooses between the empty state and the list and sets the header. A
        // missing total counts as 0.
        if (isFirstPage) {
            val total = response?.data?.total ?: 0
            if (total == 0) {
                findViewById<View>(AppR.id.emptyState).visibility = View.VISIBLE
                findViewById<ScrollView>(AppR.id.redeemList).visibility = View.GONE
            } else {
                findViewById<View>(AppR.id.emptyState).visibility = View.GONE
                findViewById<ScrollView>(AppR.id.redeemList).visibility = View.VISIBLE
                findViewById<TextView>(AppR.id.tv_description).text = "CODE : $couponCode"
                // The title shows the total reported by the response, not the number of rows
                // loaded so far.
                findViewById<TextView>(AppR.id.tv_title).text = "COUPON USAGE (${response?.data?.total})"
            }
            adapter?.setItems(response?.data?.list)
        } else {
            // Later pages only append rows. The header and visibility stay as the first page set
            // them.
            adapter?.addItems(response?.data?.list)
        }
    }

    private fun setupBottomSheet() {
        bottomSheet = BottomSheetDialog(this)
        // Inflated with no parent because the dialog supplies its own container. Both the done
        // button and the cross only dismiss the sheet.
        val view = layoutInflater.inflate(R.layout.layout_coupon_usage_detail_bottom_sheet, null)
        bottomSheet?.setContentView(view)
        coursePriceView = view.findViewById(R.id.tvCoursePrice)
        discountView = view.findViewById(R.id.tvCouponDiscount)
        amountPaidView = view.findViewById(R.id.tvAmountPaid)

        val btnDone = view.findViewById<Button>(R.id.tvDone)
        val btnCross = view.findViewById<ImageView>(R.id.tvCross)
        btnDone?.setOnClickListener {
            bottomSheet?.dismiss()
        }
        btnCross?.setOnClickListener {
            bottomSheet?.dismiss()
        }
    }

    override fun onRedemptionClick(data: CouponRedemptionModel?) {
        data?.let {
            // Example: price 500, discountAmount 100 and finalAmount 400 show as the rupee symbol
            // followed by " 500", then " - ", the symbol and " 100", then the symbol and " 400".
            // The values are displayed as received and not computed here, and a null data shows
            // nothing.
            coursePriceView?.text = getString(R.string.rupee_symbol) + " ${it.price}"
            discountView?.text = " - " + getString(R.string.rupee_symbol) + " ${it.discountAmount}"
            amountPaidView?.text = getString(R.string.rupee_symbol) + " ${it.finalAmount}"
            bottomSheet?.show()
        }
    }
}
