/*
 * A paged, searchable course list driven by CourseListingPresenter. The fragment attaches the
 * presenter when its view is created and detaches it when the view goes away. setupViews builds
 * the list and the search field and requests the first page. Results come back through
 * showCourses, which resets or appends to CourseAdapter. filterParams and query live in fields so
 * that every later page uses the same tab filter and search text as the first.
 */
package co.valmera.app.ui.common.videostore

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.adapter.CourseAdapter
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.courseListing.CourseListingPresenter
import co.valmera.app.ui.common.videostore.courseListing.CourseListingView
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel
import co.valmera.se.R
import javax.inject.Inject

/**
 * The store tab of a home: the courses of a store tab (all when tabId is empty), searchable and
 * paged; a course opens its detail screen.
 */
class VideoStoreFragment : BaseFragment(), CourseListingView {

    /**
     * Injected in onCreateView, so it can't be used before that.
     */
    @Inject
    lateinit var storePresenter: CourseListingPresenter<CourseListingView>

    private var adapter: CourseAdapter? = null
    /**
     * Holds at most the tabCategoryId filter, and is sent with every fetch.
     */
    private val filterParams = HashMap<String, String>()
    /**
     * The last trimmed search text; null until the user types.
     */
    private var query: String? = null

    companion object {
        private const val ARG_TAB_ID = "ARG_TAB_ID"

        /** Java callers reach the factory as VideoStoreFragment.companion. */
        @JvmField
        val companion = this

        @JvmStatic
        fun newInstance(tabId: String?): VideoStoreFragment =
            VideoStoreFragment().apply { arguments = Bundle().apply { putString(ARG_TAB_ID, tabId) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_store, container, false)
        // Throws if the activity component is null. Injection has to come before onAttach.
        activityComponent!!.inject(this)
        storePresenter.onAttach(this)
        return view
    }

    override fun setupViews(view: View?) {
        val root = view ?: return
        // An empty or missing tab id adds no filter, so all courses are fetched.
        arguments?.getString(ARG_TAB_ID)?.takeIf { it.isNotEmpty() }?.let { filterParams["tabCategoryId"] = it }
        adapter = CourseAdapter(requireContext(), ArrayList(), object : CourseAdapter.CourseListener {
            override fun onCourseClick(courseBaseModel: CourseBaseModel) {
                startActivity(Intent(requireContext(), OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                    .putExtra("PARAM_COURSE_ID", courseBaseModel.id))
            }
        })
        root.findViewById<RecyclerView>(R.id.rv_store_courses).apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply a plain adapter means the RecyclerView's own
            // property.
            adapter = this@VideoStoreFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The position after the last visible row. With 20 rows and row 19 visible it
                    // is 20, which equals the count, so the next page is requested with reset
                    // false.
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                    // The loading and more-courses checks stop repeated scroll events from
                    // requesting the same page twice or asking past the end.
                    if (last == recyclerView.adapter?.itemCount && !storePresenter.isLoading() && storePresenter.hasMoreCourses()) {
                        storePresenter.fetchCourses(false, query, filterParams, HashMap(), null)
                    }
                }
            })
        }
        root.findViewById<EditText>(R.id.et_store_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit restarts the list from the first page with the new text, and later
                // pages reuse that text.
                query = s?.toString()?.trim()
                storePresenter.fetchCourses(true, query, filterParams, HashMap(), null)
            }
        })
        storePresenter.fetchCourses(true, null, filterParams, HashMap(), null)
    }

    override fun showCourses(reset: Boolean, courseResponse: CourseListModel) {
        if (reset) adapter?.clearCourses()
        adapter?.addCourses(courseResponse.courseList?.courses)
        // The empty message follows the adapter's count after the update, so an empty reset page
        // shows it and a non-empty page hides it.
        view?.findViewById<TextView>(R.id.tv_store_empty)?.visibility =
            if ((adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
    }

    /**
     * This screen shows neither sub-categories nor generic filters.
     */
    override fun showSubCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {}

    override fun showGenericFilters(genericFilterModel: GenericFiltersModel) {}

    override fun onDestroyView() {
        storePresenter.onDetach()
        super.onDestroyView()
    }
}
