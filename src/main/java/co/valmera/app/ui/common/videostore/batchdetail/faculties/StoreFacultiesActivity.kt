/*
 * Shows a course's faculty members in a paged list, with a search box, a bottom sheet for adding
 * faculty and a delete dialog on each row. Every change goes through StoreFacultiesViewModel: the
 * screen calls fetchFaculties, searchFaculties, addFaculties or updateFaculties, and three
 * observed LiveData streams report loading, error or success back. A successful page goes to
 * renderFaculties, which fills the adapter and caches the permission model and recommended
 * faculties used by the permission link and the bottom sheet. Adding, removing, searching or
 * returning from the contacts screen triggers a refetch with the refresh flag true, and any
 * refreshed render makes back navigation return RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import co.valmera.app.data.model.videostore.overview.faculty.RecommendedFacultyModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.common.videostore.viewmodel.StoreFacultiesViewModel
import co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions.StoreFacultyPermissionActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_store_faculties.*
import kotlinx.android.synthetic.main.layout_bottomsheet_add_faculty.view.*
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as listener for both adapters: a recommended pick arrives in onFacultySelected and a row's
 * delete tap in onFacultyDeleteClick.
 */
class StoreFacultiesActivity : BaseActivity(), RecommendedFacultiesAdapter.RecommendedFacultiesAdapterListener,
    StoreFacultiesAdapter.StoreFacultyListener {

    private lateinit var viewModel: StoreFacultiesViewModel
    private lateinit var storeFacultiesAdapter: StoreFacultiesAdapter
    private var recommendedAdapter: RecommendedFacultiesAdapter? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetView: View? = null
    /**
     * Taken from the first result that carries one and cleared on refresh; the permission link
     * forwards whatever is held, so a tap before any load sends null.
     */
    private var facultyPermissionModel: FacultyPermissionModel? = null
    /**
     * Filled from the first result with a recommended list and cleared on each refresh; the bottom
     * sheet is handed this list every time it opens.
     */
    private val recommendedFaculties = ArrayList<RecommendedFacultyModel>()
    /**
     * Stays -1 when the launching intent lacks param_course_id; every view model call passes it
     * unchanged.
     */
    private var courseId: Int = -1
    /**
     * Set by any refreshed render and never reset; onBackPressed reads it to decide whether to
     * report RESULT_OK.
     */
    private var hasFacultyChanges: Boolean = false
    /**
     * Replaced on each non-empty query because a cancelled Timer cannot schedule again, so only
     * the latest query's task stays pending.
     */
    private var timer = Timer()
    /**
     * Created with no looper argument during activity construction, so it posts to the main thread
     * that the timer callbacks must return to.
     */
    private val handler = Handler()
    /**
     * Set from param_add_faculty; the first successful faculties result opens the add sheet once
     * and clears it.
     */
    private var pendingAddFaculty: Boolean = false

    override fun getViewModel(): BaseViewModel {
        return viewModel.baseViewModel
    }

    /**
     * LiveData only delivers while the activity is started, so observers attached here after the
     * first fetch still receive its result, and pendingAddFaculty, set last, is already in place
     * when that result arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculties)
        initViewModel()
        setupToolbar()
        // Read before setupFacultiesList, whose first fetch needs it.
        courseId = intent.getIntExtra("param_course_id", -1)
        tv_view_faculty_permission.setOnClickListener {
            startActivity(
                Intent(this, StoreFacultyPermissionActivity::class.java).apply {
                    putExtra("param_faculty_permission", facultyPermissionModel)
                }
            )
        }
        setupBottomSheet()
        setupSearch()
        setupFacultiesList()
        observeFaculties()
        observeFacultyAdded()
        observeMessages()
        if (intent.hasExtra("param_add_faculty")) {
            pendingAddFaculty = intent.getBooleanExtra("param_add_faculty", false)
        }
    }

    private fun initViewModel() {
        // Injection runs before ViewModelProvider reads viewModelFactory.
        activityComponent?.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[StoreFacultiesViewModel::class.java]
    }

    private fun setupToolbar() {
        toolbar_store_faculties.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_store_faculties)
        supportActionBar?.title = getString(R.string.store_faculties)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar_store_faculties.setNavigationOnClickListener { onBackPressed() }
    }

    private fun observeFaculties() {
        viewModel.facultiesLiveData.observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Success data is a pair of refresh flag and model; the non-null assertion
                    // throws if a success arrives without data.
                    val (isRefresh, model) = it.data!!
                    renderFaculties(isRefresh, model)
                    // Opening waits for a successful result so recommendedFaculties is already
                    // filled when the sheet shows it.
                    if (pendingAddFaculty) {
                        tv_add_faculty.performClick()
                        pendingAddFaculty = false
                    }
                    // The add button is visible only when the view model reports no next page, so
                    // while more pages remain it stays hidden.
                    tv_add_faculty.visibility = (!viewModel.hasNextPage()).visibilityOf()
                }
                else -> {}
            }
        })
    }

    /**
     * A successful add toasts the returned message and reloads the list from the start.
     */
    private fun observeFacultyAdded() {
        viewModel.facultyAddedLiveData.observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    handleFacultyAdded(it.data!!)
                }
                else -> {}
            }
        })
    }

    /**
     * A successful message result is shown as a toast and followed by a full refresh.
     */
    private fun observeMessages() {
        viewModel.messagesLiveData.observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    reloadWithMessage(it.data!!)
                }
                else -> {}
            }
        })
    }

    private fun setupBottomSheet() {
        // One dialog and one inflated view are built here and reused for every opening.
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_add_faculty, null)
        bottomSheetDialog?.setContentView(bottomSheetView!!)
        recommendedAdapter = RecommendedFacultiesAdapter(ArrayList(), this)
        // Horizontal list; nested scrolling is off so it does not pass scroll deltas on to the
        // sheet.
        bottomSheetView?.rv_recommended_faculties?.run {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StoreFacultiesActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = recommendedAdapter
        }
        bottomSheetView?.run {
            tv_add_from_contacts?.setOnClickListener {
                bottomSheetDialog?.dismiss()
                // Course id is read again from the launching intent; a RESULT_OK from the contacts
                // screen triggers a refresh in onActivityResult.
                startActivityForResult(
                    Intent(this@StoreFacultiesActivity, AddStudentFromContactsActivity::class.java)
                        .putExtra("param_course_id", intent.getIntExtra("param_course_id", -1))
                        .putExtra("PARAM_ADD_FACULTY", true),
                    REQUEST_ADD_FACULTY
                )
            }
            tv_cancel_faculty_contacts?.setOnClickListener {
                bottomSheetDialog?.dismiss()
            }
        }
        // Shows the sheet, then pushes the current cache, which is empty until a successful load
        // has run.
        tv_add_faculty.setOnClickListener {
            bottomSheetDialog?.show()
            updateRecommendedFaculties(recommendedFaculties)
        }
    }

    private fun updateRecommendedFaculties(list: ArrayList<RecommendedFacultyModel>) {
        recommendedAdapter?.setFaculties(list)
    }

    /**
     * Wraps the single pick in a one-element contact list so it goes through the same addFaculties
     * call as a batch, and only after the dialog is confirmed.
     */
    override fun onFacultySelected(recommendedFacultyModel: RecommendedFacultyModel) {
        val contactModel = ContactModel()
        contactModel.name = recommendedFacultyModel.name
        contactModel.mobile = recommendedFacultyModel.mobile
        val contactModels = ArrayList<ContactModel>()
        contactModels.add(contactModel)
        MessageDialog(this, 3, R.drawable.ic_publish_dialog,
            getString(R.string.add_faculty_confirmation), getString(R.string.add_faculty_msg),
            getString(R.string.yes_please),
            object : MessageDialog.MessageDialogListener {
                override fun onPositiveClicked(which: Int) {
                    // The outcome comes back through facultyAddedLiveData, which toasts and
                    // refreshes.
                    viewModel.addFaculties(courseId, contactModels)
                    dismissBottomSheet()
                }
                override fun onNegativeClicked(which: Int) {}
            },
            true, getString(R.string.cancel))
            .show()
    }

    private fun dismissBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    private fun setupSearch() {
        // Whitens the SearchView's internal query plate.
        val searchSrcText = search_view.findViewById<View>(R.id.search_plate)
        searchSrcText.setBackgroundColor(resources.getColor(R.color.white))
        // Both containers expand the search view when tapped while it is iconified and hide the
        // placeholder label.
        layout_search_container.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
        search_view.setOnSearchClickListener { tv_search.visibility = View.GONE }
        // Losing focus with an empty query collapses the view and brings the label back.
        search_view.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus && search_view.query.toString().isEmpty()) {
                search_view.onActionViewCollapsed()
                tv_search.visibility = View.VISIBLE
            }
        }

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Debounces typing: each change cancels the pending task and schedules a new one 500
            // ms out, so typing "a" then "ab" within 500 ms runs one search, for "ab".
            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text cancels any pending search and resets the filter at once, with
                // no delay.
                if (TextUtils.isEmpty(newText)) {
                    timer.cancel()
                    handler.removeCallbacksAndMessages(null)
                    // The reset runs only while search_view has a nonzero laid-out width.
                    if (search_view.width > 0) {
                        viewModel.searchFaculties(null)
                        viewModel.fetchFaculties(true, courseId)
                    }
                } else {
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own thread, so the view model calls
                            // are posted back to the main thread.
                            handler.post { run {
                                viewModel.searchFaculties(newText)
                                viewModel.fetchFaculties(true, courseId)
                            } }
                        }
                    }, 500)
                }
                return true
            }
            // Returning false leaves submit to SearchView's default handling; searches run only
            // from text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }

    private fun setupFacultiesList() {
        rv_store_faculties.run {
            layoutManager = LinearLayoutManager(this@StoreFacultiesActivity)
            addItemDecoration(DividerItemDecoration(this@StoreFacultiesActivity, DividerItemDecoration.VERTICAL))
            storeFacultiesAdapter = StoreFacultiesAdapter(ArrayList(), this@StoreFacultiesActivity)
            adapter = storeFacultiesAdapter
        }
        // First page, with the refresh flag false.
        viewModel.fetchFaculties(false, courseId)
        rv_store_faculties.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Asks for the next page only when the list cannot scroll further down, scrolling
                // has stopped, no request is marked loading and the view model reports more pages.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !viewModel.isLoading()
                        && viewModel.hasNextPage()
                ) {
                    viewModel.fetchFaculties(false, courseId)
                }
            }
        })
    }

    override fun onFacultyDeleteClick(facultiesInfoModel: FacultiesInfoModel, position: Int) {
        MessageDialog(this, 1, R.drawable.ic_delete_dialog,
            getString(R.string.remove_confirmation), getString(R.string.remove_tutor_from_faculty), getString(R.string.yes_remove),
            object : MessageDialog.MessageDialogListener {
                override fun onPositiveClicked(which: Int) {
                    val facultyModels = ArrayList<UpdateFacultyModel>()
                    // The row's id must be non-null, or the assertion throws; the result arrives
                    // through the observed streams.
                    facultyModels.add(UpdateFacultyModel(facultiesInfoModel.id!!, 0))
                    viewModel.updateFaculties(courseId, facultyModels)
                }
                override fun onNegativeClicked(which: Int) {}
            },
            true, getString(R.string.cancel)).apply {
            // Not cancelable, so only the two buttons close the dialog.
            setCancelable(false)
        }.run {
            if (!isShowing) {
                show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finishes without setting a result, unlike onBackPressed.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    private fun renderFaculties(isRefresh: Boolean, model: AllFacultiesModel) {
        // Clears the view model's loading flag that the scroll listener checks before requesting
        // another page.
        viewModel.setLoading(false)
        // A refresh drops the cached permission model and recommendations so the lines below
        // reload them from this result.
        if (isRefresh) {
            hasFacultyChanges = true
            facultyPermissionModel = null
            recommendedFaculties.clear()
        }
        // Header texts are set only while empty, so later pages and refreshes keep the first text
        // received.
        if (tv_faculties_course.text.isEmpty())
            tv_faculties_course.text = model.facultiesModel?.text

        if (tv_view_faculty_permission.text.isEmpty())
            tv_view_faculty_permission.text = model.facultyPermissionModel?.text

        if (facultyPermissionModel == null && model.facultyPermissionModel != null)
         facultyPermissionModel = model.facultyPermissionModel

        if (recommendedFaculties.isEmpty() && model.recommendedFacultiesList != null)
            recommendedFaculties.addAll(model.recommendedFacultiesList)
        // The refresh flag is passed along so the adapter can tell a restarted list from an
        // appended page.
        model.facultiesModel?.facultiesInfoList?.let { storeFacultiesAdapter.updateFaculties(isRefresh, it) }

    }

    private fun handleFacultyAdded(model: FacultyAddedResponseModel) {
        showToast(model.message)
        // Refresh flag true restarts the list and, once rendered, marks the screen as changed.
        viewModel.fetchFaculties(true, courseId)
    }

    private fun reloadWithMessage(message: String) {
        showToast(message)
        viewModel.fetchFaculties(true, courseId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the list as is.
        if (requestCode == REQUEST_ADD_FACULTY && resultCode == Activity.RESULT_OK) {
            viewModel.fetchFaculties(true, courseId)
        }
    }

    override fun onBackPressed() {
        // Any refreshed render reports RESULT_OK to the caller; otherwise default back handling
        // runs and no result is set.
        if (hasFacultyChanges){
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the contacts screen's reply.
         */
        private const val REQUEST_ADD_FACULTY = 111

    }
}
