/*
 * Shows a searchable list of selectable batches and returns the user's picks to the caller. The
 * starting intent supplies the full list and any preselected items as parcelable array extras, and
 * both go to a MultipleSelectionAdapter, which keeps the chosen items in a map keyed by item id.
 * Text typed in the search field goes into a subject that is debounced by 750 ms and delivered on
 * the main thread to the adapter's filter. The filter's count callback then shows or hides the
 * header, the empty view and the done button. Pressing that button rebuilds the selected list from
 * the adapter's map and finishes with RESULT_OK, carrying both lists under the same extra keys.
 */
package co.valmera.app.ui.common.utils.multipleselection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Selectable
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class MultipleSelectionActivity : BaseActivity() {

    /**
     * Subscription that feeds debounced search text to the adapter's filter.
     */
    private var disposable: Disposable? = null
    /**
     * Receives raw search text; it is published to only through safe calls, so nothing is sent
     * while it is still null.
     */
    private var queryPublisher: PublishSubject<String>? = null
    private var etSearch: EditText? = null

    /**
     * Full list read from EXTRA_SELECTABLE_ITEMS; it stays empty when that extra is absent.
     */
    private var selectableItems: ArrayList<Selectable> = ArrayList()
    /**
     * Holds the preselected items on start and is overwritten with the adapter's selection when
     * done is pressed.
     */
    private var selectedItems: ArrayList<Selectable> = ArrayList()

    /**
     * No view model is used; the screen's state lives in these fields and in the adapter.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_multiple_selection)
        val startIntent = intent
        // Here the header counts the full list, so 12 items give "BATCHES (12)"; an empty list
        // shows the empty view and hides the done bar, and without the extra none of these views
        // change.
        if (startIntent.hasExtra(EXTRA_SELECTABLE_ITEMS)) {
            selectableItems = ArrayList(startIntent.getParcelableArrayListExtra<Selectable>(EXTRA_SELECTABLE_ITEMS))
            if (selectableItems.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_header).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_header).text = "BATCHES (${selectableItems.size})"
                findViewById<LinearLayout>(R.id.ll_no_chat).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_btn_done).visibility = View.VISIBLE

                // For the multi-announcement type the button reads as done and the filters are
                // hidden.
                if (startIntent.hasExtra("extra_type") && startIntent.getStringExtra("extra_type") == "TYPE_MULTI_ANNOUNCEMENT") {
                    findViewById<Button>(R.id.btn_create_batch_announcement).text = getString(R.string.done)
                    findViewById<LinearLayout>(R.id.filters_layout).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_header).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_chat).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_btn_done).visibility = View.GONE
            }
        }

        if (startIntent.hasExtra(EXTRA_SELECTED_ITEMS)) {
            selectedItems = ArrayList(startIntent.getParcelableArrayListExtra<Selectable>(EXTRA_SELECTED_ITEMS))
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = "Select Batches"
            actionBar.setDisplayHomeAsUpEnabled(true)
        }


        // Passed-in selections are merged into the map the adapter built from isSelected flags,
        // and an id present in both keeps the passed-in item.
        val adapter = MultipleSelectionAdapter(selectableItems)
        adapter.addSelectedItems(selectedItems)
        // The count is the number of rows the filter leaves visible, not the number selected, so a
        // query matching nothing hides the done button; the adapter's constructor has already
        // filtered once before this listener exists, so that pass does not reach it.
        adapter.setOnCountChangedListener(object : MultipleSelectionAdapter.OnCountChangedListener {
            override fun onCountChanged(count: Int) {
                if (count > 0) {
                    findViewById<TextView>(R.id.tv_header).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_header).text = "BATCHES ($count)"
                    findViewById<LinearLayout>(R.id.ll_no_chat).visibility = View.GONE
                    findViewById<Button>(R.id.btn_create_batch_announcement).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_header).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_chat).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_create_batch_announcement).visibility = View.GONE
                }
            }
        })

        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(this)
        etSearch = findViewById(R.id.et_search)
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The text is published trimmed of surrounding spaces; empty text clears the filter.
                queryPublisher?.onNext(s?.toString()?.trim() ?: "")
            }
        })

        // A query is delivered only after 750 ms without new text, so typing "lab" quickly filters
        // once rather than three times; delivery is moved to the main thread because filter
        // redraws the RecyclerView, and errors are only printed.
        queryPublisher = PublishSubject.create()
        disposable = queryPublisher?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ adapter.filter(it) }, { it.printStackTrace() })

        // The result comes from the adapter's map rather than from visible checkboxes, so items
        // selected but hidden by the current filter are still returned, in HashMap iteration order
        // rather than list order.
        findViewById<Button>(R.id.btn_create_batch_announcement).setOnClickListener {
            selectedItems.clear()
            for (item in adapter.getSelectedItemsMap()) {
                selectedItems.add(item.value)
            }

            val intent = Intent()
            intent.putParcelableArrayListExtra(EXTRA_SELECTABLE_ITEMS, selectableItems)
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_ITEMS, selectedItems)
            setResult(Activity.RESULT_OK, intent)

            finish()
        }

        etSearch?.let { etSearch?.setOnClickListener { etSearch?.isEnabled = true} }
    }

    /**
     * The toolbar up arrow is routed to onBackPressed, so it leaves the screen the same way as
     * back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The same keys are used to read the input lists and to return them in the result intent.
         */
        const val EXTRA_SELECTABLE_ITEMS: String = "extra_selectable_items"
        const val EXTRA_SELECTED_ITEMS: String = "extra_selected_items"

    }
}
