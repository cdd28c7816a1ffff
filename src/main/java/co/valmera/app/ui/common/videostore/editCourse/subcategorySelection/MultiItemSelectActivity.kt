/*
 * Lets the user pick several subcategories of one category and hands them back to the caller as an
 * activity result. The caller builds the launch intent with createIntent. onCreate checks the
 * category id and the list extra, then asks the presenter for categories. onCategoriesLoaded
 * merges them into the list and only then adds the selection fragment. Selection callbacks keep
 * selectedItems current, and submitSelection returns it with the category id and position. When
 * type is 1, an "Add New" menu option opens a text dialog whose name goes to the presenter; the
 * created item comes back through onItemAdded.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.dialog.TextInputDialog
import co.valmera.app.ui.common.utils.InputDialogListener
import co.valmera.app.ui.common.utils.OnDoneListener
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment
import co.valmera.se.R
import javax.inject.Inject

class MultiItemSelectActivity : BaseActivity(), SubcategoryView {

    companion object {
        /** Callers reach the factory as MultiItemSelectActivity.intentFactory. */
        val intentFactory = this

        private const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        private const val PARAM_SELECTED_ITEMS = "param_selected_items"
        private const val PARAM_TYPE = "PARAM_TYPE"
        private const val PARAM_CAT_ID = "PARAM_CAT_ID"
        private const val PARAM_POS = "PARAM_POS"
        private const val PARAM_TITLE = "PARAM_TITLE"

        /**
         * Both lists are passed as parcelables. The launching screen reads the result with the
         * same keys, which returnResult writes back.
         */
        fun createIntent(context: Context, selectedList: ArrayList<NameId>, list: ArrayList<NameId>,
                         type: Int, categoryId: Int, position: Int, title: String): Intent {
            return Intent(context, MultiItemSelectActivity::class.java)
                .putParcelableArrayListExtra(PARAM_SELECTABLE_LIST, list)
                .putParcelableArrayListExtra(PARAM_SELECTED_ITEMS, selectedList)
                .putExtra(PARAM_TYPE, type)
                .putExtra(PARAM_CAT_ID, categoryId)
                .putExtra(PARAM_POS, position)
                .putExtra(PARAM_TITLE, title)
        }
    }

    @Inject
    lateinit var presenter: SubcategoryPresenter<SubcategoryView>

    private var selectFragment: SelectMultiItemFragment? = null
    private var addDialog: TextInputDialog? = null
    private var list: ArrayList<NameId> = ArrayList()
    /**
     * Nullable because getParcelableArrayListExtra gives null when the caller sent no selected
     * items. While it is null, selection changes are ignored and submitting does nothing.
     */
    private var selectedItems: ArrayList<NameId>? = ArrayList()
    private var title: String = ""
    /**
     * -1 is the "no category" sentinel that onCreate rejects before any fetch is made.
     */
    private var categoryId: Int = -1
    private var position: Int = -1
    private var type: Int = -1 // 1 -> add option shown

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_item)
        attachPresenter()

        // A missing category id reads as -1, so the activity shows a toast and closes without
        // setting a result.
        categoryId = intent.getIntExtra(PARAM_CAT_ID, -1)
        if (categoryId == -1) {
            showToast("Error in Selection !!")
            finish()
        } else {
            // The fetch starts before the list extra is checked. A reply can therefore still reach
            // onCategoriesLoaded while a failed activity is finishing.
            presenter.fetchCategories(categoryId)

            if (intent != null && intent.getParcelableArrayListExtra<NameId>(PARAM_SELECTABLE_LIST) != null) {
                position = intent.getIntExtra(PARAM_POS, -1)
                list = intent.getParcelableArrayListExtra(PARAM_SELECTABLE_LIST)
                selectedItems = intent.getParcelableArrayListExtra(PARAM_SELECTED_ITEMS)
                // Falls back to "Select" when no title extra was sent.
                title = if (intent.getStringExtra(PARAM_TITLE) != null) intent.getStringExtra(PARAM_TITLE) else "Select"
                type = intent.getIntExtra(PARAM_TYPE, -1)

                // The add dialog exists only for type 1. For any other type, addDialog stays null
                // and the menu option does nothing.
                if (type == 1) {
                    setupAddDialog()
                }
                setupToolbar()
            } else {
                showToast("Error in Selection !!")
                finish()
            }
        }
    }

    private fun attachPresenter() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    private fun setupFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The fragment is built from list after onCategoriesLoaded has appended the fetched
        // categories, so it shows the passed items followed by the fetched ones.
        selectFragment = SelectMultiItemFragment.newInstanceFromCourse(list, true, "Done", true)
        selectFragment?.setOnDoneListener(object : OnDoneListener {
            override fun onDone() {
                // The selection listener is only attached once the fragment reports done through
                // setOnDoneListener. Selection changes made before that callback do not reach
                // selectedItems.
                selectFragment?.setSelectionListener(object : SelectMultiItemAdapter.SelectionListener {
                    override fun onItemDeselected(item: Selectable) {
                        if (selectedItems != null) {
                            if (selectedItems!!.any { it == item }) {
                                // Removal relies on equality between the Selectable and the stored
                                // NameId, the same check used by the any call above.
                                selectedItems!!.remove(item)
                            }
                        }
                        invalidateOptionsMenu()
                    }

                    override fun onItemSelected(item: Selectable) {
                        if (selectedItems != null) {
                            if (!selectedItems!!.any { it == item }) {
                                // Stores a fresh NameId copied from the item's name and id, marked
                                // selected, instead of the item itself. The any check above keeps
                                // duplicates out.
                                val nI = NameId()
                                nI.name = item.itemName
                                nI.itemId = item.itemId
                                nI.setIsSelected(true)
                                selectedItems?.add(nI)
                            }
                        }
                    }

                    override fun onItemChecked(item: Selectable, isChecked: Boolean) {
                        // nothing
                    }

                })
            }
        })

        selectFragment?.setDoneListener(object : OnDoneListener {
            override fun onDone() {
                // Runs when the fragment's "Done" action fires.
                submitSelection()
            }
        })

        selectFragment?.let {
            fragmentTransaction.add(R.id.frame_layout, it, SelectMultiItemFragment.TAG)
            fragmentTransaction.commit()
        }
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        setSupportActionBar(toolbar)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun submitSelection() {
        if (selectedItems != null) {
            // An empty selection shows a message and keeps the activity open; only a non-empty
            // list is returned.
            if (selectedItems!!.size > 0) {
                returnResult(selectedItems!!)
            } else {
                showSnackbarMessage("Please select a sub category")
            }
        }
    }

    private fun setupAddDialog() {
        addDialog = TextInputDialog.newInstance("Create New", "Cancel",
                    "Add", "Enter Sub Category name", false, null)
        addDialog?.setInputDialogListener(object: InputDialogListener {
            override fun onConfirmed(text: String) {
                // Guards against the presenter not having been injected before the dialog is
                // confirmed.
                if (this@MultiItemSelectActivity::presenter.isInitialized) {
                    presenter.createSubCategory(categoryId, text)
                }
                // Clearing the text before dismissing makes the reused dialog open empty the next
                // time.
                addDialog?.setInputText("")
                addDialog?.dismiss()
            }

            override fun onCancelled(text: String) {
                addDialog?.setInputText("")
                addDialog?.dismiss()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // For other types, option_1 keeps the title from the inflated menu.
        if (type == 1) {
            val menuSearch = menu.findItem(R.id.option_1)
            menuSearch.title = "Add New"
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.option_1) {
            if (type == 1) {
                addDialog?.show(supportFragmentManager, "TAG_ADD_SUBC")
            }
            // The option is consumed even when type is not 1, so the default handling never sees
            // it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and the selection is
        // discarded.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private fun returnResult(selectedItems: ArrayList<NameId>) {
        val returnIntent = Intent()
        // Echoes back the category id and position received in the launch intent so the caller can
        // tell which request this result answers.
        returnIntent.putParcelableArrayListExtra(PARAM_SELECTED_ITEMS, selectedItems)
            .putExtra(PARAM_CAT_ID, categoryId)
            .putExtra(PARAM_POS, position)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * The fragment is set up here even when categories is null, so the screen still shows the
     * items passed in the intent.
     */
    override fun onCategoriesLoaded(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        // mark a category as selected when its id matches an already selected item

        if (categories != null) {
            for (cR in categories) {
                val nI = NameId()
                nI.itemId = cR.itemId
                nI.name = cR.name

                if (selectedItems != null) {
                    for (selI in selectedItems!!) {
                        // For example, if an already selected item has id 7 and a fetched category
                        // has id 7, the new entry starts checked.
                        if (selI.id == nI.id) {
                            nI.setIsSelected(true)
                        }
                    }
                }

                // Appended to the list that came from the intent, not replacing it.
                list.add(nI)
            }
        }

        setupFragment()
    }

    override fun onItemAdded(list: ArrayList<NameId>) {
        // Only the first returned item is used, and only if its name is non-empty. It is prepended
        // in the fragment but not added to selectedItems until the user selects it.
        if (list.size > 0) {
            val name = list[0].name
            if (name.isNotEmpty()) {
                selectFragment?.prependItem(list[0])
            }
        }
    }

    override fun onSubcategoriesError(errorMessage: String) {
        // The error message is ignored; the screen closes as on back, with no result.
        onBackPressed()
    }

}
