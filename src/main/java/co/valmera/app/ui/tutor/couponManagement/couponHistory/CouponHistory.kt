/*
 * Shows the history of one coupon, whose code arrives in the intent extra "PARAM_COUPON_CODE".
 * onCreate reads the code and displays it, then builds a vertical list backed by
 * CouponHistoryAdapter and asks the presenter to load the history. The presenter answers through
 * showCouponHistory, which passes the list to the adapter and fills the amount label. The adapter
 * is created before the load request, so a reply always finds it in place.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import co.valmera.se.R
import kotlinx.android.synthetic.main.coupon_history.*
import javax.inject.Inject

class CouponHistory : BaseActivity(), CouponHistoryView {

    companion object

    @Inject lateinit var presenter: CouponHistoryPresenter<CouponHistoryView>
    /**
     * This is null when the extra is missing, and it is passed to the presenter unchanged.
     */
    private var code: String? = null
    /**
     * This stays null until setupRecyclerView runs. The safe call in showCouponHistory skips the
     * list update before then.
     */
    private var adapter: CouponHistoryAdapter? = null

    private fun initPresenter(){
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    private fun setupToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon History"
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_history)
        initPresenter()
        setupToolbar()
        // The code must be read before setupRecyclerView, because the load request made there uses
        // it.
        code = intent.getStringExtra("PARAM_COUPON_CODE")
        couponCode.text = code
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_history)
        adapter = CouponHistoryAdapter(this)
        // The layout manager is built with the application context, not with this activity.
        val linearLayoutManager = LinearLayoutManager(ValmeraApplication.context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        presenter.loadCouponHistory(code)
    }

    /**
     * A null model or a null list leaves the adapter's rows unchanged, because setItems ignores
     * null. amountText, however, is set to null and shows empty.
     */
    override fun showCouponHistory(model: CouponHistoryBaseModel?) {
        adapter?.setItems(model?.listModel?.list)
        amountText.text = model?.listModel?.label

    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
