/*
 * Keeps paging state in offset and hasMore between calls. Each success advances offset by the
 * number of courses returned and treats a short page as the last one. setSearchQuery only stores
 * the query, and the next fetchCourseList reads it, so the caller changes the query and then
 * fetches with clearPresentData true. Every fetch raises the loading flag, but this class lowers
 * it only on error; after a success the screen resets it through setLoading.
 */
package co.valmera.app.ui.common.liveClasses

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import javax.inject.Inject

/**
 * The tutor's courses to pick for a multi-course live class, PAGE_SIZE at a time, optionally
 * searched. Each page is published with whether it replaces the shown list.
 */
class LiveViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val baseViewModel: BaseViewModel
) : ViewModel() {

    /**
     * The Boolean is the request's clearPresentData, so an observer knows whether to replace the
     * shown courses or append the page to them.
     */
    private val courseListLiveData = MutableLiveData<Resource<Pair<Boolean, CourseListModel>>>()
    private var searchQuery: String? = null
    private var offset = 0
    private var hasMore = true
    private var loading = false

    fun getBaseViewModel(): BaseViewModel = baseViewModel

    fun getCourseListLiveData(): LiveData<Resource<Pair<Boolean, CourseListModel>>> = courseListLiveData

    fun setSearchQuery(query: String?) {
        searchQuery = query
    }

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreItems(): Boolean = hasMore

    /** [clearPresentData] starts again from the first page; selected courses are listed first by the server. */
    fun fetchCourseList(clearPresentData: Boolean, selectedCourseIds: List<Int>, listType: Int) {
        if (clearPresentData) {
            offset = 0
            hasMore = true
        }
        loading = true
        // Observers see LOADING with no data before every request, next-page fetches included.
        courseListLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.getLiveCourseList(dataManager.accessToken, PAGE_SIZE, offset, searchQuery,
                selectedCourseIds.joinToString(","), listType)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ model ->
                    val count = model.liveCourseListModel?.size ?: 0
                    // A full page of 20 means more may follow, while 13 courses means the end. A
                    // null course list counts as 0 and also ends paging.
                    hasMore = count >= PAGE_SIZE
                    // E.g. offset 20 plus 13 returned gives 33 for the next page.
                    offset += count
                    courseListLiveData.value = Resource(ResourceStatus.SUCCESS, Pair(clearPresentData, model), null)
                }, { throwable ->
                    loading = false
                    baseViewModel.handleError(throwable as? RetrofitException, null, null)
                    courseListLiveData.value = Resource(ResourceStatus.ERROR, null, throwable)
                })
        )
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
