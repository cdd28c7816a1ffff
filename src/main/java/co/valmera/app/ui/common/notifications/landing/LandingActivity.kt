/*
 * Lets the user pick one landing screen from a list the presenter loads, plus a value for each of
 * up to two parameters, and returns the choice to the caller. onCreate injects and attaches the
 * presenter, then initViews reads any earlier LandingModel from the intent and asks the presenter
 * to load screens. showLandingScreens builds one row per page, then either restores the earlier
 * choice or selects the first page. selectScreen and restoreSelection write into the shared
 * landingModel and selectedScreenIndex, and updateRadioButtons redraws the rows from that index;
 * the Done button sends landingModel and the notification total back with RESULT_OK.
 */
package co.valmera.app.ui.common.notifications.landing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.notifications.landing.LandingScreenModel
import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_landing_screen.*
import java.io.Serializable
import javax.inject.Inject

class LandingActivity : BaseActivity(), LandingView {

    /**
     * Filled by activityComponent.inject in initPresenter; reading it before that throws
     * UninitializedPropertyAccessException, which is why initPresenter runs before initViews.
     */
    @Inject
    lateinit var presenter: LandingPresenter<LandingView>
    /**
     * Null until showLandingScreens runs. A page's position in this list is also its row's child
     * index in llLandingScreenGroups and the tag on its row views, and the selection code depends
     * on these three matching.
     */
    private var landingPages: ArrayList<LandingScreenModel>? = null
    /**
     * Stays null if the response never arrives or carries no count, and is then returned as a null
     * extra.
     */
    private var totalNotificationsSent: Int? = null
    private var inflater: LayoutInflater? = null
    /**
     * -1 means no page is selected yet; updateParamContainerVisibility does nothing while it holds
     * -1.
     */
    private var selectedScreenIndex: Int = -1
    private var selectedParamOneIndex: Int = -1
    private var selectedParamTwoIndex: Int = -1
    /**
     * The result under construction: replaced by the intent's model when one is passed, then
     * changed by every screen or parameter choice.
     */
    private var landingModel = LandingModel()

    /**
     * Handles taps on a row's name area, whose tag showLandingScreens sets to the row index; views
     * without an Int tag are ignored.
     */
    private val screenNameClickListener = View.OnClickListener { v ->
        if (v.tag is Int) {
            selectScreen(v.tag as Int)
        }
    }

    /**
     * Acts only when a button becomes checked and its index differs from the current selection, so
     * unchecks done by updateRadioButtons are ignored.
     */
    private val radioCheckedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        /*
        If even one child is checked then all the other siblings are automatically unchecked
         */
        if (buttonView != null && buttonView.tag is Int && isChecked && buttonView.tag as Int != selectedScreenIndex) {
            // Goes through selectScreen, so picking a screen by its radio button also resets both
            // parameters to that page's first values.
            selectScreen(buttonView.tag as Int)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the synthetic toolbar, btnDone and
        // llLandingScreenGroups references resolve from it.
        setContentView(R.layout.activity_landing_screen)
        initPresenter()
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (it.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
                else -> {}
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Initializes the presenter object and attaches the activity as
     * the view to it
     */
    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    fun initViews() {
        setupToolbar()

        //reading the data passed via intent
        if (intent.hasExtra(PARAM_LANDING_MODEL)) {
            // The earlier choice, passed when an existing notification is being edited;
            // showLandingScreens later reads the same extra again to restore the row selection.
            landingModel = intent.getParcelableExtra(PARAM_LANDING_MODEL)
        }
        // Assigned before loadLandingScreens so it is ready when showLandingScreens inflates rows;
        // a null inflater would make the as LinearLayout casts there throw.
        inflater = LayoutInflater.from(this)
        presenter.loadLandingScreens()
        btnDone.setOnClickListener {
            val intent = Intent()
            // The same key serves as both the incoming and the outgoing extra, so callers read the
            // result back with PARAM_LANDING_MODEL.
            intent.putExtra(PARAM_LANDING_MODEL, landingModel)
            // The cast selects the Serializable overload of putExtra, so a null total can be
            // passed; the boxed Int is Serializable.
            intent.putExtra("TOTAL_NOTIFICATION_COUNT", totalNotificationsSent as Serializable?)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Setups the toolbar for the activity. Sets it the have the title
     * and the back/home button
     */
    private fun setupToolbar() {
        toolbar.title = getString(R.string.title_landing)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun showLandingScreens(response: LandingScreenResponseModel?) {
        // Both fields are taken from a null response as null, and then no rows are built and no
        // screen is selected.
        landingPages = response?.landingPages
        totalNotificationsSent = response?.totalNotificationsSent
        landingPages?.let {
            for (i in 0 until it.size) {
                // Inflated with attachToRoot false so the row gets the container's layout params
                // but is only attached at the end of the loop, after its children are filled in.
                val landingScreenGroup = inflater?.inflate(R.layout.layout_landing_screen_group, llLandingScreenGroups, false) as LinearLayout
                /*
                Setting the details of each individual row
                 */

                val rlScreenName = landingScreenGroup.findViewById<RelativeLayout>(R.id.rlScreenName)
                // The tag is the page index the click and checked listeners use to call
                // selectScreen.
                rlScreenName.tag = i
                rlScreenName.setOnClickListener(screenNameClickListener)
                landingScreenGroup.findViewById<TextView>(R.id.tvLandingScreen).text = it[i].name
                landingScreenGroup.findViewById<RadioButton>(R.id.rbLandingScreen).apply {
                    tag = i
                    setOnCheckedChangeListener(radioCheckedListener)
                }

                //showing the first param list
                val paramOne = it[i].paramOne
                if (paramOne != null) {
                    val valueList = paramOne.values
                    // A parameter with no values gets no row at all; otherwise its row first shows
                    // the first value, matching the default selectScreen stores.
                    if (valueList != null && valueList.size > 0) {
                        val llParam = inflater?.inflate(R.layout.layout_landing_screen_param, landingScreenGroup, false) as LinearLayout
                        (llParam.findViewById<View>(R.id.tvTitle) as TextView).text = paramOne.label
                        (llParam.findViewById<View>(R.id.tvParamName) as TextView).text = valueList[0].name
                        val rlParamName = llParam.findViewById<RelativeLayout>(R.id.rlParamName)
                        rlParamName.setOnClickListener {
                            showParamBottomSheet(valueList, object : ParamSelectListener {
                                override fun onParamSelected(position: Int, param: NameId) {
                                    // Stores the entry from this page's own list, so the chosen
                                    // value is kept even if it was picked on a row other than the
                                    // selected one.
                                    landingModel.setParamOneValue(valueList[position])
                                    (llParam.findViewById<View>(R.id.tvParamName) as TextView).text = param.name
                                }
                            })
                        }
                        // Parameter one is added before parameter two, so when both exist the
                        // container holds them at child indexes 0 and 1.
                        landingScreenGroup.findViewById<LinearLayout>(R.id.llParamContainer).addView(llParam)
                    }
                }

                // showing the second param list
                val paramTwo = it[i].paramTwo
                if (paramTwo != null) {
                    val valueList = paramTwo.values
                    if (valueList != null && valueList.size > 0) {
                        val llParam = inflater?.inflate(R.layout.layout_landing_screen_param, landingScreenGroup, false) as LinearLayout
                        (llParam.findViewById<View>(R.id.tvTitle) as TextView).text = paramTwo.label
                        (llParam.findViewById<View>(R.id.tvParamName) as TextView).text = valueList[0].name
                        val rlParamName = llParam.findViewById<RelativeLayout>(R.id.rlParamName)
                        rlParamName.setOnClickListener {
                            showParamBottomSheet(valueList, object : ParamSelectListener {
                                override fun onParamSelected(position: Int, param: NameId) {
                                    landingModel.setParamTwoValue(valueList[position])
                                    (llParam.findViewById<View>(R.id.tvParamName) as TextView).text = param.name
                                }
                            })
                        }
                        landingScreenGroup.findViewById<LinearLayout>(R.id.llParamContainer).addView(llParam)
                    }
                }
                // Rows are appended in list order, which keeps child index equal to page index.
                llLandingScreenGroups.addView(landingScreenGroup)
            }
        }

        // If adding notification is fresh process then the first landing screen must be selected
        if (intent.hasExtra(PARAM_LANDING_MODEL)) {
            if (landingPages != null && landingPages!!.size > 0) {
                // If no page's value matches the passed model's value, nothing is selected and
                // selectedScreenIndex stays -1.
                restoreSelection(intent.getParcelableExtra(PARAM_LANDING_MODEL))
            }
        } else {
            if (landingPages != null && landingPages!!.size > 0) {
                selectScreen(0)
            }
        }
    }

    /**
     * Does nothing for a null list. Each tap reports its index and value to the listener and then
     * closes the sheet.
     */
    private fun showParamBottomSheet(params: ArrayList<NameId>?, listener: ParamSelectListener) {
        if (params != null) {
            val bottomSheet = BottomSheetDialog(this)
            val bottomSheetView = inflater?.inflate(R.layout.layout_bottom_sheet_landing_screen, null)
            bottomSheetView?.findViewById<ImageView>(R.id.iv_close)
                    ?.setOnClickListener { bottomSheet.dismiss() }
            bottomSheetView?.findViewById<TextView>(R.id.tv_heading)
                    ?.text = "Select"
            val parent: LinearLayout? = bottomSheetView?.findViewById(R.id.llParams)
            for (i in params.indices) {
                val llParam = inflater?.inflate(R.layout.layout_param_item, parent, false) as TextView?
                llParam?.text = params[i].name
                llParam?.setOnClickListener {
                    listener.onParamSelected(i, params[i])
                    bottomSheet.dismiss()
                }
                parent?.addView(llParam)
            }
            // The sheet is built from the shared inflater, so a null inflater would leave
            // bottomSheetView null and this assertion would throw.
            bottomSheet.setContentView(bottomSheetView!!)
            bottomSheet.show()
        }
    }

    /**
     * Lets each parameter row decide which landingModel setter receives the picked value.
     */
    private interface ParamSelectListener {
        fun onParamSelected(position: Int, param: NameId)
    }

    /**
     * On selecting a particular screen; we need to ensure that the param
     * details of the selected screen is only visible
     */
    private fun updateParamContainerVisibility() {
        if (selectedScreenIndex == -1) {
            return
        }

        val childCount = llLandingScreenGroups.childCount
        for (i in 0 until childCount) {
            // Casts every child to LinearLayout, so llLandingScreenGroups must hold only the rows
            // added by showLandingScreens.
            val itemView = llLandingScreenGroups.getChildAt(i) as LinearLayout
            itemView.findViewById<LinearLayout>(R.id.llParamContainer).visibility = View.GONE
        }

        landingPages?.let {
            if (selectedScreenIndex >= 0 && selectedScreenIndex < it.size) {
                // The container is shown if either list has values: for example, paramOne with 0
                // values and paramTwo with 2 values gives false || true, so it is shown.
                var shouldVisible = (it[selectedScreenIndex].paramOne?.values?.size ?: 0) > 0
                it[selectedScreenIndex].paramTwo?.values?.let { values ->
                    shouldVisible = shouldVisible || values.size > 0
                }
                if (shouldVisible) {
                    // Uses the page index as the child index, which holds because rows were added
                    // in list order.
                    val itemParent: LinearLayout = llLandingScreenGroups.getChildAt(selectedScreenIndex)
                            .findViewById(R.id.llParamContainer)
                    itemParent.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Updates the UI only (checked/unchecked state of the radio buttons)
     */
    private fun updateRadioButtons() {
        val childCount = llLandingScreenGroups.childCount
        for (i in 0 until childCount) {
            val itemView = llLandingScreenGroups.getChildAt(i) as LinearLayout
            val rbLandingScreen = itemView.findViewById<RadioButton>(R.id.rbLandingScreen)
            if (i == selectedScreenIndex) {
                // Checking a radio button that was unchecked fires radioCheckedListener, which
                // ignores it because its index already equals selectedScreenIndex, so the
                // params set by the caller are kept.
                rbLandingScreen.isChecked = true
                // Runs once inside the loop for the selected row; every container is hidden first
                // and only this row's container can then be shown.
                updateParamContainerVisibility()
            } else {
                rbLandingScreen.isChecked = false
            }
        }
    }

    private fun selectScreen(index: Int) {
        landingPages?.let {
            if (index >= 0 && index < it.size) {
                val screen = it[index]

                val eventProperties: HashMap<String, String?> = HashMap()
                // Each screen chosen through this method, whether by click or as the default first
                // page, records one analytics event carrying the page name.
                eventProperties["name"] = screen.name.toString()
                EventTracker.trackEvent(this, eventProperties)

                landingModel.name = screen.name
                landingModel.value = screen.value

                // Both values are cleared first, so a page without a parameter does not keep the
                // one set for the page chosen before it.
                landingModel.setParamOneValue(null)
                landingModel.setParamTwoValue(null)

                //param one
                val paramOne = screen.paramOne
                if (paramOne != null) {
                    val paramOneList = paramOne.values
                    if (paramOneList != null && paramOneList.size > 0) {
                        landingModel.setParamOneValue(paramOneList[0])
                    }
                }

                //param two
                val paramTwo = screen.paramTwo
                if (paramTwo != null) {
                    val paramTwoList = paramTwo.values
                    if (paramTwoList != null && paramTwoList.size > 0) {
                        landingModel.setParamTwoValue(paramTwoList[0])
                    }
                }
                // Must be set before updateRadioButtons: the checked listener compares against it,
                // and it is what keeps checking the button from calling selectScreen again.
                selectedScreenIndex = index
                updateRadioButtons()
            }
        }
    }

    /**
     * When the particular notification is opened then the selection that
     * was done for the landing page has to be subsequently checked
     * This method is doing the same
     */
    private fun restoreSelection(landingModel: LandingModel?) {
        landingPages?.let {
            if (it.size > 0) {
                for ((screenIndex, screen) in it.withIndex()) {
                    // Pages are matched by value, not by position. The loop does not stop at a
                    // match, so if several pages share the value, the last one ends up selected.
                    if (screen.value.equals(landingModel?.value)) { // selected landing screen found
                        // Name and value are copied from the saved model, and no analytics event
                        // is sent here, unlike in selectScreen.
                        this.landingModel.name = landingModel?.name
                        this.landingModel.value = landingModel?.value

                        // getting the linear layout associated with current page view
                        val itemView = llLandingScreenGroups.getChildAt(screenIndex) as LinearLayout?

                        // param one
                        val paramOne = screen.paramOne
                        if (paramOne != null) {
                            val valueList = paramOne.values
                            if (valueList != null && valueList.size > 0) {
                                for (value in valueList) {
                                    val valueId = value.id
                                    // Matches by id. When no id matches, this.landingModel keeps
                                    // the value it was given from the intent in initViews.
                                    if (valueId == landingModel?.getParamOneValue()?.id) {
                                        this.landingModel.setParamOneValue(value)
                                        val llParamContainer = itemView?.findViewById<LinearLayout>(R.id.llParamContainer)
                                        // Shows the saved name in the first parameter row of this
                                        // page.
                                        llParamContainer?.getChildAt(0)?.findViewById<TextView>(R.id.tvParamName)?.text = landingModel?.getParamOneValue()?.name
                                    }
                                }
                            }
                        }

                        // param two
                        val paramTwo = screen.paramTwo
                        if (paramTwo != null) {
                            val valueList = paramTwo.values
                            if (valueList != null && valueList.size > 0) {
                                for (value in valueList) {
                                    val valueId = value.id
                                    if (valueId == landingModel?.getParamTwoValue()?.id) {
                                        this.landingModel.setParamTwoValue(value)
                                        val llParamContainer = itemView?.findViewById<LinearLayout>(R.id.llParamContainer)
                                        llParamContainer?.getChildAt(1)?.findViewById<TextView>(R.id.tvParamName)?.text = landingModel?.getParamTwoValue()?.name
                                    }
                                }
                            }
                        }

                        // Set before updateRadioButtons for the same reason as in selectScreen, so
                        // checking the button does not reset the restored parameters.
                        selectedScreenIndex = screenIndex
                        updateRadioButtons()
                    }
                }
            }
        }
    }

    override fun getViewModel(): BaseViewModel? {
        // The screen works through the presenter and its own fields, so it has no view model to
        // return.
        return null
    }

    companion object {
        const val PARAM_LANDING_MODEL = "param_landing_model"
    }
}
