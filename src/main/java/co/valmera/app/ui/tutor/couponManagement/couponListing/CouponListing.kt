/*
 * Shows the tutor's coupon codes in a paged, searchable list and offers actions for each coupon
 * through a bottom sheet. The injected presenter drives the data: the activity calls getCoupons
 * with a reset flag and the current query, and the presenter answers through onCouponsFetched,
 * which either replaces or appends the adapter rows. Adapter callbacks report taps on a row; the
 * options tap refits one shared bottom sheet to that coupon's status and editability before
 * showing it. Status changes and deletes pass through confirmation dialogs to the presenter, whose
 * result arrives in onCouponUpdated and starts a fresh fetch with the current query.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponUpdateResponse
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ShareUtils
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.coupon_listing.*
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the adapter's listener and as the presenter's view, so list taps and presenter results
 * both land in this activity.
 */
class CouponListing : BaseActivity(), CouponListingAdapter.CouponListAdapterInteraction, CouponListingView {


    /**
     * Filled in by injectDependencies; it must be injected before setupRecyclerView runs, because
     * that method calls getCoupons straight away.
     */
    @Inject
    lateinit var presenter: CouponListingPresenter<CouponListingView>
    /**
     * Created in setupRecyclerView; onCouponsFetched feeds it, replacing rows on a reset and
     * appending rows on a later page.
     */
    private var couponListingAdapter: CouponListingAdapter? = null
    /**
     * The row fields below are bound in setupBottomSheet to views whose ids differ from the field
     * names; the click handlers set in setupBottomSheetOptions decide what each row does.
     */
    private var couponDeleteLayout: LinearLayout? = null
    private var edit_coupon_layout: LinearLayout? = null
    private var inactive_coupon_layout: LinearLayout? = null
    private var delete_coupon_layout: LinearLayout? = null
    private var make_active_coupon_layout: LinearLayout? = null
    private var history_layout: LinearLayout? = null
    private var share: LinearLayout? = null
    /**
     * Latest trimmed search text, null until the user types; swipe refresh, paging and the reloads
     * after an update all reuse it, so results keep matching the search box.
     */
    private var searchQuery: String? = null
    /**
     * Carries every text change into the debounced subscription created in setupSearch.
     */
    private var searchSubject: PublishSubject<String>? = null
    /**
     * One dialog for the whole activity; only this class can replace it, and each options tap
     * reconfigures it rather than building a new one.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
        private set
    /**
     * Counts reset fetches that returned a nonzero total; onCouponsFetched uses it to tell "never
     * had coupons" (count 0) from "search or filter emptied the list".
     */
    private var count = 0
    /**
     * Holds the debounce subscription so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * This screen works through the presenter, not a view model.
     */
    override fun getViewModel(): BaseViewModel? = null

    /**
     * Attaches this activity as the presenter's view right after injection, so callbacks have a
     * target before the first fetch.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Needs the layout from setContentView, since listingToolbar is a synthetic view reference.
     */
    private fun setupToolbar() {
        listingToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(listingToolbar as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon Code"
    }

    /**
     * Reuses a one-item menu and turns its only item into a Help action with an info icon.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val menu_help: MenuItem = menu.findItem(R.id.option_1)
        menu_help.icon = ContextCompat.getDrawable(this, R.drawable.ic_info_help)
        menu_help.title = "Help"

        return true
    }

    /**
     * The toolbar's up arrow follows the same path as the back button, which leads to
     * HomeActivity; the help item opens a web-view deeplink; any other item falls through to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item?.itemId == R.id.option_1) { // help option
            DeeplinkRouter.instance.handleDeeplink(this, getHelpDeeplink())
        } else return super.onOptionsItemSelected(item)
        return true
    }

    /**
     * Builds a deeplink to the in-app web-view screen, with paramOne giving the page to load.
     */
    private fun getHelpDeeplink(): DeeplinkModel {
        val deeplinkModel = DeeplinkModel()
        try {
            deeplinkModel.screen = "UTIL_WEBVIEW"
            deeplinkModel.paramOne = "http://couponhelp.example/"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return deeplinkModel
    }

    /**
     * The order matters: views exist after setContentView, the presenter after injectDependencies,
     * and the bottom sheet must exist before any row's options can be tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_listing)
        injectDependencies()
        setupToolbar()
        setupRecyclerView()
        setupBottomSheet()
        setupSearch()
        // The empty-state button and the floating button each log the same event and then open
        // coupon creation without extras, so the editor starts a new coupon.
        empty_button.setOnClickListener {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon Code create click"
                StoreEventTracker.instance.trackEvent(this, map)
            } catch (e: Exception) {
            }
            // Tracking failures are swallowed on purpose, so analytics never block the navigation.
            Intent(this@CouponListing, CouponCreateDiscountType::class.java).run {
                startActivity(this)
            }

        }

        fabIcon.setOnClickListener {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon Code create click"
                StoreEventTracker.instance.trackEvent(this, map)
            } catch (e: Exception) {
            }
            Intent(this@CouponListing, CouponCreateDiscountType::class.java).run {
                startActivity(this)
            }
        }
        // A swipe asks for a fresh first page with the current query; the fetch only runs when
        // isLoading() returns false, as computed at the bottom of this class.
        swipe_refresh_layout.setOnRefreshListener {
            if (!isLoading()) {
                swipe_refresh_layout.isRefreshing = true
                presenter.getCoupons(true, searchQuery)

            }
        }
    }

    /**
     * Builds the list, starts the first fetch with no query, and adds paging on scroll.
     */
    private fun setupRecyclerView() {
        val recyclerViewCoupons = findViewById<RecyclerView>(R.id.recyclerView)
        couponListingAdapter = CouponListingAdapter(this)
        recyclerViewCoupons.run {
            layoutManager = LinearLayoutManager(this@CouponListing, LinearLayoutManager.VERTICAL, false)
            adapter = couponListingAdapter
        }
        // The first load passes true to reset the list and null because no search has been typed
        // yet.
        presenter.getCoupons(true, null)

        // Requests the next page once the last row is visible: with 20 rows loaded and the last
        // visible index at 19, lastItem is 20, which equals itemCount, so if the presenter isn't
        // already loading and reports more pages, it fetches with reset false.
        recyclerViewCoupons.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                if (lastItem == recyclerView.adapter?.itemCount && !presenter.isLoadingMore && presenter.hasMorePages())
                    presenter.getCoupons(false, searchQuery)
            }
        })

        // Tapping anywhere on the search bar expands the SearchView and hides the placeholder
        // label, not only a tap on its icon.
        layout_search.setOnClickListener(View.OnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        })
    }

    /**
     * Inflates the sheet once; setupBottomSheetOptions later only toggles row visibility and
     * resets the listeners on these views.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val sheetView: View = layoutInflater.inflate(R.layout.coupon_bottomsheet_listingscreen, null)
        bottomSheetDialog?.setContentView(sheetView)
        // The field names don't match the view ids they bind: for example couponDeleteLayout is
        // the ll_view_edit_history row and history_layout is the ll_delete row. The click handlers
        // define each row's real action.
        share = sheetView.findViewById<LinearLayout>(R.id.llshare)
        edit_coupon_layout = sheetView.findViewById<LinearLayout>(R.id.ll_sharecoupon)
        make_active_coupon_layout = sheetView.findViewById<LinearLayout>(R.id.ll_edit_coupon)
        inactive_coupon_layout = sheetView.findViewById<LinearLayout>(R.id.ll_make_inactive)
        delete_coupon_layout = sheetView.findViewById<LinearLayout>(R.id.ll_make_active)
        couponDeleteLayout = sheetView.findViewById<LinearLayout>(R.id.ll_view_edit_history)
        history_layout = sheetView.findViewById<LinearLayout>(R.id.ll_delete)

        val cancel = sheetView.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

    }

    /**
     * Every row is hidden first because the sheet is shared, so rows shown for the last coupon
     * would otherwise stay visible. An unrecognized status leaves every row hidden.
     */
    private fun setupBottomSheetOptions(couponListingModel: CouponListingModel) {
        val state = couponListingModel.status?.text
        val couponType = couponListingModel.couponType?.type
        val couponCode = couponListingModel.couponCode?.value
        val couponCodeOffer = couponListingModel.label
        // The server sends editability as an int; only 1 counts as editable.
        val canEdit = couponListingModel.isEditable == 1
        share?.visibility = View.GONE
        edit_coupon_layout?.visibility = View.GONE
        inactive_coupon_layout?.visibility = View.GONE
        delete_coupon_layout?.visibility = View.GONE
        make_active_coupon_layout?.visibility = View.GONE
        couponDeleteLayout?.visibility = View.GONE
        history_layout?.visibility = View.GONE

        // INACTIVE is the only status that shows delete_coupon_layout, whose handler asks to make
        // the coupon active. With canEdit it also shows the editor row and the delete row; the
        // history row (couponDeleteLayout) is shown for every status listed here.
        if (state == "INACTIVE") {
            if (canEdit) {
                make_active_coupon_layout?.visibility = View.VISIBLE
                delete_coupon_layout?.visibility = View.VISIBLE
                history_layout?.visibility = View.VISIBLE
            }
            couponDeleteLayout?.visibility = View.VISIBLE
        } else if (state == "EXPIRED") {
            if (canEdit) {
                make_active_coupon_layout?.visibility = View.VISIBLE
                history_layout?.visibility = View.VISIBLE
            }
            couponDeleteLayout?.visibility = View.VISIBLE
        } else if (state == "EXHAUSTED") {
            if (canEdit) {
                make_active_coupon_layout?.visibility = View.VISIBLE
                history_layout?.visibility = View.VISIBLE
            }
            couponDeleteLayout?.visibility = View.VISIBLE
        } else if (state == "COMING SOON") {
            if (canEdit) {
                make_active_coupon_layout?.visibility = View.VISIBLE
                history_layout?.visibility = View.VISIBLE
            }
            couponDeleteLayout?.visibility = View.VISIBLE
        } else if (state == "ACTIVE" && couponType == "Public") {
            if (canEdit) {
                inactive_coupon_layout?.visibility = View.VISIBLE
                history_layout?.visibility = View.VISIBLE
                make_active_coupon_layout?.visibility = View.VISIBLE
            }
            share?.visibility = View.VISIBLE
            edit_coupon_layout?.visibility = View.GONE
            couponDeleteLayout?.visibility = View.VISIBLE
        } else if (state == "ACTIVE" && couponType == "Private") {
            if (canEdit) {
                inactive_coupon_layout?.visibility = View.VISIBLE
                history_layout?.visibility = View.VISIBLE
                make_active_coupon_layout?.visibility = View.VISIBLE
            }
            share?.visibility = View.VISIBLE
            edit_coupon_layout?.visibility = View.GONE
            couponDeleteLayout?.visibility = View.VISIBLE
        }

        // Listeners are reset on every open so they capture this coupon's code, label and status
        // rather than an earlier one's.
        share?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code WhatsApp share click"
                    map["couponCode"] = couponCode.toString()
                    StoreEventTracker.instance.trackEvent(this@CouponListing, map)
                } catch (e: Exception) {
                }
                // Builds the shared text from the app name and the org code resource, then hands
                // the text, label and code to the WhatsApp helper.
                val message = getString(R.string.app_name) + " App : http://store.example/app/store?orgCode=" + getString(
                        R.string.valmera_org_code)
                ShareUtils.getInstance().shareOnWhatsApp(this@CouponListing, message, couponCodeOffer, couponCode)
            }
        })

        // Passes the code under PARAM_COUPON_CODE, the same key the details and editor screens
        // receive.
        couponDeleteLayout?.setOnClickListener { // dismiss the sheet and open CouponHistory
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code history click"
                map["couponCode"] = couponCode.toString()
                StoreEventTracker.instance.trackEvent(this@CouponListing, map)
            } catch (e: Exception) {
            }
            bottomSheetDialog?.dismiss()
            val intent: Intent = Intent(this@CouponListing, CouponHistory::class.java).apply {
                putExtra("PARAM_COUPON_CODE", couponCode)
            }
            startActivity(intent)
        }
        // This row deletes; for an ACTIVE coupon it shows the explanation dialog instead, so an
        // active coupon can't be deleted from here.
        history_layout?.setOnClickListener {
            if (state == "ACTIVE") {
                showCannotDeleteDialog()
            } else {
                showDeleteConfirmation(couponCode)
            }
        }

        // delete_coupon_layout makes the coupon active and inactive_coupon_layout makes it
        // inactive; both ask for confirmation in updateCouponStatus first.
        delete_coupon_layout?.setOnClickListener {
            updateCouponStatus(couponCode, true)
        }

        inactive_coupon_layout?.setOnClickListener {
            updateCouponStatus(couponCode, false)
        }
        // This row's handler only logs and shows a placeholder toast; setupBottomSheetOptions
        // never makes the row visible.
        edit_coupon_layout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code share click"
                    map["couponCode"] = couponCode.toString()
                    StoreEventTracker.instance.trackEvent(this@CouponListing, map)
                } catch (e: Exception) {
                }
                toast("Coming Soon")
                bottomSheetDialog?.dismiss()
            }
        })
        // PARAM_EDIT_COUPON set to true together with the code opens the creation flow in edit
        // mode for this coupon.
        make_active_coupon_layout?.setOnClickListener(View.OnClickListener { // dismiss the sheet and open the coupon editor
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code edit click"
                map["couponCode"] = couponCode.toString()
                StoreEventTracker.instance.trackEvent(this@CouponListing, map)
            } catch (e: Exception) {
            }
            bottomSheetDialog?.dismiss()
            val intent: Intent = Intent(this@CouponListing, CouponCreateDiscountType::class.java)
            intent.putExtra("PARAM_EDIT_COUPON", true)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
        })
    }


    /**
     * Reconfigures the shared sheet for the tapped coupon and then shows it.
     */
    override fun onCouponOptionsClicked(couponListingModel: CouponListingModel) {
        setupBottomSheetOptions(couponListingModel)
        bottomSheetDialog?.show()
    }

    /**
     * Opens details with the code and with editability turned into a Boolean (isEditable == 1).
     */
    override fun onCouponClicked(couponListingModel: CouponListingModel) {
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = "Coupon code card click"
            map["couponCode"] = couponListingModel.couponCode?.value.toString()
            StoreEventTracker.instance.trackEvent(this, map)
        } catch (e: Exception) {
        }
        startActivity(Intent(this, CouponDetails::class.java).putExtra("PARAM_COUPON_CODE",
                couponListingModel.couponCode?.value)
                .putExtra("PARAM_IS_EDITABLE", couponListingModel.isEditable == 1))
    }

    /**
     * Sets a white search plate, keeps the placeholder label in step with the SearchView's
     * expanded state, and debounces text changes before fetching.
     */
    private fun setupSearch() {
        search_view.findViewById<View>(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        search_view.setOnSearchClickListener(View.OnClickListener {
            tv_search.visibility = View.GONE
        })

        // Returning false lets the SearchView carry on with its own close handling after the label
        // is shown again.
        search_view.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                tv_search.visibility = VISIBLE
                search_view.visibility = VISIBLE
                return false
            }
        })
        // A fetch runs only after 750 ms with no new text: typing "abc" quickly sends a single
        // reset fetch for "abc". Results are handled on the main thread because the subscriber
        // touches views and the presenter.
        searchSubject = PublishSubject.create()
        // reload the list once typing pauses
        disposable = searchSubject?.debounce(750L, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())

                ?.subscribe({

                    // Sets the query again from the debounced value, so the fetch and later pages
                    // use the text that was actually searched.
                    searchQuery = it
                    presenter.getCoupons(true, searchQuery)
                }, { it.printStackTrace() })
        // Returning false on submit leaves the SearchView's default handling, so only the
        // debounced text changes trigger fetches.
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Sets searchQuery at once, before the debounce fires, so a swipe or page load in
                // that window already uses the new text.
                searchQuery = newText.trim()
                searchSubject?.onNext(newText.trim())
                return true
            }

        })
    }

    /**
     * Not cancelable, so the user has to press OKAY; the button listener adds no action of its
     * own.
     */
    private fun showCannotDeleteDialog() {
        val messageDialog = MessageDialog(this, 1, R.drawable.ic_close_cross_red_circle,
                "Cannot delete coupon",
                "Your coupon code is active and visible to students. Please make it inactive and then delete it.",
                "OKAY",
                object : MessageDialog.OnButtonClickListener {
                    override fun onButtonClick() {
                    }
                },
                false, "")

        messageDialog.setCancelable(false)

        if (!messageDialog.isShowing) messageDialog.show()
    }

    /**
     * A reset (clearList) picks the screen state from totalCount and replaces the adapter rows; a
     * later page only appends rows. A null model counts as zero coupons.
     */
    override fun onCouponsFetched(clearList: Boolean, couponListingBaseModel: CouponListingBaseModel?, searchQuery: String?) {

        if (clearList) {
            // With a nonzero total the list, search bar and button are shown, the header shows the
            // total, and count goes up.
            val numberOfCoupons = couponListingBaseModel?.coupon?.totalCount ?: 0
            if (numberOfCoupons != 0) {
                couponContent.visibility = View.VISIBLE
                recyclerViewContent.visibility = View.VISIBLE
                layout_search.visibility = VISIBLE
                fabIcon.show()
                ll_empty_state.visibility = View.GONE
                tv_description.text = "YOUR COUPON CODES ($numberOfCoupons)"
                ll_no_content.visibility = View.GONE
                count++
            }
            else if (numberOfCoupons == 0 && count == 0) {
                couponContent.visibility = View.GONE
                fabIcon.hide()
                ll_empty_state.visibility = View.VISIBLE
            }
            else if (numberOfCoupons == 0 && count != 0 && searchQuery != "") {
                couponContent.visibility = VISIBLE
                recyclerViewContent.visibility = View.GONE
                fabIcon.show()
                ll_no_content.visibility = VISIBLE
                ll_empty_state.visibility = View.GONE
            }
            else if (numberOfCoupons == 0 && count != 0 && searchQuery == "") {
                couponContent.visibility = View.GONE
                fabIcon.hide()
                ll_empty_state.visibility = VISIBLE
            }

            // The list is replaced and the refresh spinner stopped only on a reset; a page load
            // leaves the spinner as it is.
            couponListingAdapter?.setCoupons(couponListingBaseModel?.coupon?.list)
            swipe_refresh_layout.isRefreshing = false
        } else couponListingAdapter?.addCoupons(couponListingBaseModel?.coupon?.list)
    }

    /**
     * A new intent to this activity reloads the first page with no query, even though searchQuery
     * keeps its last value.
     */
    override fun onNewIntent(intent: Intent?) {
        presenter.getCoupons(true, null)
        super.onNewIntent(intent)
    }

    /**
     * Delete results count as success only when result.success is true; status results count as
     * success when result.id is non-null. On success the sheet closes and the list reloads with
     * the current query; any other shape just shows an error toast.
     */
    override fun onCouponUpdated(couponUpdateResponse: CouponUpdateResponse?, isDeleteSuccess: Boolean?, isActive: Boolean) {
        if (isDeleteSuccess == true) {
            if (couponUpdateResponse != null) {
                if (couponUpdateResponse.result?.success != null) {
                    if (couponUpdateResponse.result?.success == true) {
                        toast("Coupon code deleted successfully")
                        bottomSheetDialog?.dismiss()
                        presenter.getCoupons(true, searchQuery)
                    } else toast("Something went wrong. please try again")
                } else toast("Something went wrong!!")
            } else toast("Something went wrong!!")
        }
        else {
            if (couponUpdateResponse != null) {
                if (couponUpdateResponse.result != null) {
                    if (couponUpdateResponse.result?.id != null) {
                        bottomSheetDialog?.dismiss()
                        if (isActive) {
                            toast("Coupon code made active successfully")
                        } else {
                            toast("Coupon code made inactive successfully")
                        }
                        presenter.getCoupons(true, searchQuery)
                    } else toast("Something went wrong!!")
                } else toast("Something went wrong!!")
            } else toast("Something went wrong!!")
        }

    }

    /**
     * Disposing stops a pending debounced search from calling the presenter after the activity is
     * gone.
     */
    override fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * Not cancelable, so the user must choose CANCEL (no action) or DELETE.
     */
    private fun showDeleteConfirmation(couponCode: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to delete the coupon code ${couponCode}?")
        builder.setCancelable(false)
        builder.setNegativeButton("CANCEL") { dialog, id ->
        }
        builder.setPositiveButton("DELETE") { dialog, id ->
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code list delete done"
                map["couponCode"] = couponCode.toString()
                StoreEventTracker.instance.trackEvent(this, map)
            } catch (e: Exception) {
            }
            // delete the coupon code
            presenter.deleteCoupon(couponCode)
            startActivity(Intent(this, CouponListing::class.java))
            dialog?.dismiss()
        }
        val alertDialog = builder.create()
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * active true offers "Make ACTIVE"; false offers "Make INACTIVE" ("inactive".toUpperCase()).
     * Each choice logs its own event and then asks the presenter for the status change.
     */
    private fun updateCouponStatus(couponCode: String?, active: Boolean) {
        val activeString = if (active) "active" else "inactive"

        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to make coupon code ${couponCode} ${activeString}?")
        builder.setCancelable(false)

        builder.setNegativeButton("Cancel") { dialog, id ->

        }
        builder.setPositiveButton("Make ${activeString.toUpperCase()}") { dialog, id ->
            if (active) {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code active done"
                    map["couponCode"] = couponCode.toString()
                    StoreEventTracker.instance.trackEvent(this, map)
                } catch (e: Exception) {
                }
            } else {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code inactive done"
                    map["couponCode"] = couponCode.toString()
                    StoreEventTracker.instance.trackEvent(this, map)
                } catch (e: Exception) {
                }
            }
            // The outcome comes back through onCouponUpdated with isDeleteSuccess not true, and
            // that method uses the same active flag to choose its toast.
            presenter.updateStatus(couponCode, active)
            dialog?.dismiss()
        }

        val alertDialog = builder.create()
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * The presenter's loading state is shown only through the swipe-refresh spinner.
     */
    override fun showLoading() {
        swipe_refresh_layout.isRefreshing = true
    }

    override fun hideLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    /**
     * Returns false when the layout reference is null; otherwise it returns the opposite of
     * isRefreshing. The swipe listener in onCreate depends on this value.
     */
    override fun isLoading(): Boolean = if (swipe_refresh_layout == null) {
        false
    } else !swipe_refresh_layout.isRefreshing

    /**
     * Collapses the search field and shows the placeholder label again when the screen stops;
     * searchQuery keeps its last value.
     */
    override fun onStop() {
        super.onStop()
        tv_search.visibility = View.VISIBLE
        search_view.onActionViewCollapsed()
    }

    /**
     * Back always leads to HomeActivity with CLEAR_TOP and finishes this screen, instead of
     * popping to whatever screen opened it.
     */
    override fun onBackPressed() {
        var intent = Intent(this@CouponListing, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


}
