/*
 * Shows a help screen with four collapsible steps under a toolbar that has a back arrow. onCreate
 * inflates the layout, injects and attaches the presenter, sets up the toolbar, and then wires
 * each step's down and up arrow pair. A click on either arrow hides that arrow, shows its partner,
 * and shows or hides the matching info block. The four steps share no state, so each one opens and
 * closes on its own.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import kotlinx.android.synthetic.main.coupon_help.*
import javax.inject.Inject

class CouponHelp : BaseActivity(), CouponHelpView {

    @Inject lateinit var presenter: CouponHelpPresenter<CouponHelpView>

    /**
     * Injection must come before attachView because presenter is lateinit, and reading it before
     * inject runs throws UninitializedPropertyAccessException.
     */
    private fun initPresenter(){
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    /**
     * With home-as-up enabled, a tap on the navigation arrow reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    private fun setupToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Information"
    }

    /**
     * Up navigation is handled exactly like the back button. Any other item, and a null item, goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * setContentView must run first, because the synthetic view properties used below are looked
     * up in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_help)
        initPresenter()
        setupToolbar()
        // The down arrow expands step one, and the up arrow below collapses it again. Steps two to
        // four repeat the same pattern with their own views.
        stepOneArrowDown.setOnClickListener {
            stepOneArrowDown.visibility = View.GONE
            stepOneArrowUp.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.VISIBLE
        }
        stepOneArrowUp.setOnClickListener {
            stepOneArrowUp.visibility = View.GONE
            stepOneArrowDown.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.GONE
        }
        stepTwoArrowDown.setOnClickListener {
            stepTwoArrowDown.visibility = View.GONE
            stepTwoArrowUp.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.VISIBLE
        }
        stepTwoArrowUp.setOnClickListener {
            stepTwoArrowUp.visibility = View.GONE
            stepTwoArrowDown.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.GONE
        }
        stepThreeArrowDown.setOnClickListener {
            stepThreeArrowDown.visibility = View.GONE
            stepThreeArrowUp.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.VISIBLE
        }
        stepThreeArrowUp.setOnClickListener {
            stepThreeArrowUp.visibility = View.GONE
            stepThreeArrowDown.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.GONE
        }
        stepFourArrowDown.setOnClickListener {
            stepFourArrowDown.visibility = View.GONE
            stepFourArrowUp.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.VISIBLE
        }
        stepFourArrowUp.setOnClickListener {
            stepFourArrowUp.visibility = View.GONE
            stepFourArrowDown.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.GONE
        }
    }

    /**
     * This screen has no view model.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
