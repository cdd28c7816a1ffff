/*
 * Loads a batch's tab order from the presenter, lets the user drag tabs into a new order and sends
 * that order back on SAVE. onCreate needs PARAM_BATCH_CODE and finishes without it; otherwise it
 * injects the presenter and requests the tabs. onTabsOrderLoaded keeps the loaded settings and
 * builds the list. On save, the payload is built by walking the adapter's current list against the
 * loaded list index by index. onSaveSuccess logs an analytics action and closes the screen.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.itemtouch.TabsItemTouchCallback
import co.valmera.se.R

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.util.HashMap

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_batch_tabs_settings.*

class BatchTabsSettingsActivity : BaseActivity(), BatchTabsSettingsView {

    @Inject
    lateinit var presenter: BatchTabsPresenter<BatchTabsSettingsView>

    lateinit var adapter: BatchTabsAdapter
    // Set only when the code extra is present; otherwise the activity finishes before anything
    // reads it.
    lateinit var batchCode: String
    // Kept as the loaded state: saving compares the adapter's tabs against its tabs at the same
    // index.
    lateinit var batchTabsSettings: BatchTabsOrderSettings
    // Stays "ONLINE" unless an extra overrides it; it picks the analytics label and is handed to
    // the adapter.
    private var batchType = "ONLINE"
    // This is a separate list from the loaded one, so dragging tabs into a new order here leaves
    // the order of batchTabsSettings.data.tabs unchanged.
    private val tabsList = arrayListOf<BatchTabsModel>()
    private var itemTouchHelper: ItemTouchHelper? = null

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_BATCH_TYPE = "PARAM_BATCH_TYPE"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_tabs_settings)
        if (intent.hasExtra(PARAM_BATCH_CODE)) {
            // The !! relies on hasExtra; an extra stored with a null value would still throw here.
            batchCode = intent.getStringExtra(PARAM_BATCH_CODE)!!
            if (intent.hasExtra(PARAM_BATCH_TYPE)) {
                batchType = intent.getStringExtra(PARAM_BATCH_TYPE)!!
            }
            // Must run before fetchTabsOrder, because the presenter is only injected inside
            // attachPresenter.
            attachPresenter()
            setupToolbar()
            presenter.fetchTabsOrder(batchCode)
        } else {
            finish()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_close_cross)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Batch Tabs Settings"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).title = "SAVE"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.option_1 -> {
                // Any batch type other than exactly "ONLINE" is tracked as offline.
                if (batchType == "ONLINE")
                    AppConstants.trackEvent(this, "Edit tabs save - online")
                else
                    AppConstants.trackEvent(this, "Edit tabs save - offline")

                saveTabsOrder()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupRecyclerView() {
        tabsList.addAll(batchTabsSettings.data.tabs)
        adapter = BatchTabsAdapter(this, tabsList)
        adapter.batchType = batchType
        rv_tabs_order.setHasFixedSize(true)
        rv_tabs_order.adapter = adapter
        rv_tabs_order.layoutManager = LinearLayoutManager(this)
        // Dragging rows is handled by TabsItemTouchCallback, which works on this adapter.
        itemTouchHelper = ItemTouchHelper(TabsItemTouchCallback(adapter))
        itemTouchHelper!!.attachToRecyclerView(rv_tabs_order)
    }

    override fun onTabsOrderLoaded(batchTabsSettings: BatchTabsOrderSettings) {
        this.batchTabsSettings = batchTabsSettings
        setupRecyclerView()
    }

    private fun saveTabsOrder() {
        // The adapter is only created once the tabs have loaded, so this check also makes sure
        // batchTabsSettings is set; tapping SAVE earlier does nothing.
        if (!::adapter.isInitialized) return
        buildTabsPayload()?.let {
            presenter.updateTabsOrder(it, batchCode)
        }
    }

    private fun buildTabsPayload(): JsonObject? {
        val payload = JsonObject()
        val tabsJsonArray = JsonArray()
        // Orders are 1-based. Order is increased for every tab, including tabs left out, so if the
        // second of three tabs is skipped the payload holds orders 1 and 3.
        var order = 1
        var index = 0
        // A tab at its loaded position whose active flag differs from the loaded one is left out
        adapter.getTabsList().forEach { tab ->
            if (!(tab.tabId == batchTabsSettings.data.tabs[index].tabId && tab.isActive != batchTabsSettings.data.tabs[index].isActive)) {
                tabsJsonArray.add(JsonObject().apply {
                    addProperty("id", tab.id)
                    addProperty("order", order)
                    addProperty("isActive", tab.isActive)
                })
            }
            order++
            index++
        }
        // If no tab is added, null is returned and saveTabsOrder sends no request.
        if (tabsJsonArray.size() > 0) {
            payload.add("tabsColl", tabsJsonArray)
        } else {
            return null
        }

        return payload
    }

    override fun onSaveSuccess() {
        logAction("Batch reorder tabs save", batchCode)
        Toast.makeText(this, "Saved successfully", Toast.LENGTH_LONG).show()
        finish()
    }

    private fun logAction(action: String, batchCode: String) {
        // An analytics failure is caught here, so the toast and finish in onSaveSuccess still run.
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = action
            map["batchCode"] = batchCode
            AnalyticsTracker.trackEvent(map, this)
            Log.d("SETTINGS_ACTION", "action: $action")
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }

    // Returns no view model.
    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
