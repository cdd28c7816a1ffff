/*
 * Shows the coupon_share layout and attaches its injected presenter to this screen. It supplies no
 * view model.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import javax.inject.Inject

class CouponShare : BaseActivity(), CouponShareView {

    @Inject
    lateinit var presenter: CouponSharePresenter<CouponShareView>

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private fun initPresenter() {
        // Injection must run before onAttach, because presenter is lateinit and is only set by
        // this call.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_share)
        initPresenter()
    }
}
