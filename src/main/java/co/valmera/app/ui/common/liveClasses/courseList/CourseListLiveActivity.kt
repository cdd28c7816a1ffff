/*
 * Lets the user choose one or more live courses and returns them to the calling activity as a
 * result. It reads an entity id and any previously chosen courses from the intent. It then asks
 * LiveViewModel for the course list and renders the results it observes through CourseListAdapter.
 * Scrolling to the bottom loads the next page, and typing in the search box reloads the list after
 * a 500 ms pause. Every fetch sends the ids of the currently selected courses, and Proceed returns
 * the adapter's selected courses under the same extra key that was read on entry.
 */
package co.valmera.app.ui.common.liveClasses.courseList

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.liveClasses.LiveViewModel
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_course_list_live.*
import java.util.Timer
import java.util.TimerTask

class CourseListLiveActivity : BaseActivity(), CourseListAdapter.CourseListAdapterListener {

    private lateinit var viewModel: LiveViewModel
    private lateinit var courseListLiveAdapter: CourseListAdapter
    /**
     * A cancelled java.util.Timer cannot schedule again, so a new one is created for each
     * debounced keystroke.
     */
    private var timer = Timer()
    /**
     * Passed unchanged as the list type on every course-list fetch.
     */
    private val listType = 1
    /**
     * Created on the main thread, so posting to it moves work from the Timer's background thread
     * back to the UI thread.
     */
    private val handler = Handler()
    /**
     * Stays -1 if the caller passes no entity id. The adapter then greys out only a course whose
     * id is -1.
     */
    private var entityId: Int = -1
    private var selectedCourses: ArrayList<LiveCourseModel>? = null

    override fun getViewModel(): BaseViewModel = viewModel.getBaseViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list_live)

        setupViewModel()
        setupToolbar()

        // Must be read before setupRecyclerView, because the adapter is built with this value.
        entityId = intent.getIntExtra("PARAM_ENTITY_ID", -1)

        if (intent.hasExtra("PARAM_COURSE_LIST")) {
            selectedCourses = intent.getParcelableArrayListExtra<LiveCourseModel>("PARAM_COURSE_LIST")
            // Proceed starts enabled only when more than one course was handed in. Otherwise it
            // waits for the first checkbox click in onCourseChecked.
            if ((selectedCourses?.size ?: 0) > 1) {
                btn_proceed.isEnabled = true
            }
        }

        // Guarantees a non-null list, so the !! in setupRecyclerView cannot throw.
        if (selectedCourses == null) {
            selectedCourses = ArrayList()
        }

        setupSearch()
        setupRecyclerView()
        observeCourses()
        setupListeners()
    }

    private fun setupToolbar() {
        toolbar_course_list.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_course_list)
        supportActionBar?.title = "Go Live"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar_course_list.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupViewModel() {
        getActivityComponent()?.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LiveViewModel::class.java]
    }

    private fun observeCourses() {
        viewModel.getCourseListLiveData().observe(this, { mResource ->
            when (mResource.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // The data is a pair: first is whether to clear the current rows, second is
                    // the CourseListModel. Either being null throws here.
                    updateCourseList(mResource.data?.first!!, mResource.data?.second!!)
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(mResource.error?.localizedMessage)
                }

                else -> {
                    // Not interested
                }
            }
        })
    }

    private fun setupRecyclerView() {
        rv_course_list.layoutManager = LinearLayoutManager(this)
        rv_course_list.addItemDecoration(
                DividerItemDecoration(
                        this,
                        DividerItemDecoration.VERTICAL
                )
        )
        // The adapter starts empty, and rows arrive only through the observer in observeCourses.
        courseListLiveAdapter = CourseListAdapter(ArrayList(), this, entityId)
        rv_course_list?.adapter = courseListLiveAdapter
        val selectedCoursesIds = ArrayList<Int>()
        // Only the first fetch takes ids from the intent's courses. Later fetches take them from
        // the adapter's current checks.
        for (model in selectedCourses!!) {
            if (model.isSelected == 1) {
                if (model.courseId != null) {
                    selectedCoursesIds.add(model.courseId!!)
                }
            }
        }
        viewModel.fetchCourseList(false, selectedCoursesIds, listType)
        rv_course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot scroll further down.
                // Requiring the idle state makes this fire once per stop at the bottom, not on
                // every scroll event.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging requires that no load is in flight and that the view model reports
                    // more items. updateCourseList clears the loading flag when results arrive.
                    if (!viewModel.isLoading() && viewModel.hasMoreItems()) {
                        fetchCourses(false)
                    }
                }
            }
        })
    }

    private fun setupSearch() {
        search_view.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))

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

        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }

        // When the box loses focus with an empty query, it collapses and the placeholder label
        // returns.
        search_view.setOnQueryTextFocusChangeListener { v, isFocused ->
            if (!isFocused) {
                if (search_view.query.toString().isEmpty()) {
                    search_view.onActionViewCollapsed()
                    tv_search.visibility = View.VISIBLE
                }
            }
        }

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // An empty query also cancels any pending debounced search, so an older query
                // cannot fire after the clear.
                if (TextUtils.isEmpty(newText)) {
                    timer.cancel()
                    // Search cleared or search icon clicked
                    // Reset the search param and reload the list
                    if (search_view.width > 0) {
                        // The reset and reload happen only while the search view has a non-zero
                        // width.
                        viewModel.setSearchQuery(null)
                        fetchCourses(true)
                    }
                } else {

                    // For example, typing "a" then "b" within 500 ms cancels the task for "a", so
                    // only "ab" is searched.
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            handler.post(object : Runnable {
                                override fun run() {
                                    viewModel.setSearchQuery(newText)
                                    fetchCourses(true)
                                }
                            })
                        }
                    }, 500)
                }
                // Returning true marks the text change as handled.
                return true
            }

        })
    }

    private fun setupListeners() {
        btn_proceed.setOnClickListener {
            // Proceed can be enabled with nothing selected, so the selection is checked again
            // here.
            if (courseListLiveAdapter.getSelectedCourses().isEmpty()) {
                Toast.makeText(this, getString(R.string.select_at_least_one_course_msg), Toast.LENGTH_SHORT).show()
            } else {
                val courseList = Intent()
                // Uses the same extra key the activity reads in onCreate, so the result can be
                // passed straight back on the next launch.
                courseList.putParcelableArrayListExtra("PARAM_COURSE_LIST", courseListLiveAdapter.getSelectedCourses())
                setResult(RESULT_OK, courseList)
                finish()
            }

        }
    }

    private fun updateCourseList(clearPresentData: Boolean, listModel: CourseListModel) {
        // Clears the flag checked in the scroll listener so that the next page can be requested. A
        // null course list leaves the rows unchanged.
        viewModel.setLoading(false)
        listModel.liveCourseListModel?.let {
            courseListLiveAdapter.updateCourses(clearPresentData, it)
        }
    }

    private fun fetchCourses(clearPresentData: Boolean) {
        // Sends the ids checked right now, so selections carry over into a new search or page
        // request.
        val selectedCoursesIds = courseListLiveAdapter.getSelectedCourseIds()
        viewModel.fetchCourseList(clearPresentData, selectedCoursesIds, listType)
    }

    /**
     * Enables Proceed on the first click of any editable checkbox, whether checked or unchecked.
     * It is never disabled again here.
     */
    override fun onCourseChecked(liveCourseModel: LiveCourseModel, position: Int, isChecked: Boolean) {
        if (!btn_proceed.isEnabled) {
            btn_proceed.isEnabled = true
        }
    }

    companion object

}
