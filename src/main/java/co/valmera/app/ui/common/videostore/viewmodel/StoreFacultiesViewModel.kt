/*
 * Serves a course's faculty screen through three LiveData streams, each going from LOADING to
 * SUCCESS or ERROR. fetchFaculties pages the list using offset, hasMore and the search text stored
 * by searchFaculties. addFaculties and updateFaculties post JSON bodies built from contacts and
 * faculty states. All requests run on the io scheduler, deliver on the ui scheduler, and are held
 * in the base view model's CompositeDisposable.
 */
package co.valmera.app.ui.common.videostore.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.loginV2.errorOf
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * A course's faculties (PAGE_SIZE at a time, searchable): adds tutors by contact and removes them
 * or changes their state.
 */
class StoreFacultiesViewModel @Inject constructor(
    private val dataManager: DataManager,
    val baseViewModel: BaseViewModel
) : ViewModel() {

    /** Pages as (isRefresh, page). */
    val facultiesLiveData = MutableLiveData<Resource<Pair<Boolean, AllFacultiesModel>>>()
    /**
     * The server's reply to adding contacts as faculties.
     */
    val facultyAddedLiveData = MutableLiveData<Resource<FacultyAddedResponseModel>>()
    /**
     * Outcome of a state update: the server message, or "Faculties updated" when the message is
     * null.
     */
    val messagesLiveData = MutableLiveData<Resource<String>>()

    private var offset = 0
    private var hasMore = true
    private var loading = false
    private var query: String? = null

    /**
     * Set by fetchFaculties; setLoading lets the screen change it directly.
     */
    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasNextPage(): Boolean = hasMore

    /** The search text the next fetch uses; null or blank lists all. */
    fun searchFaculties(query: String?) {
        // Only stores the text and does not fetch or reset offset, so the search starts from page
        // one only with a refresh fetch. Example: "  ram " becomes "ram", and "   " becomes null.
        this.query = query?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun fetchFaculties(refresh: Boolean, courseId: Int) {
        // refresh puts offset back to 0, so the page that comes back is marked as a refresh and
        // replaces the list.
        if (refresh) {
            offset = 0
            hasMore = true
        }
        loading = true
        // LOADING is posted before the request so observers can show progress.
        facultiesLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.getCourseFaculties(dataManager.getAccessToken(), courseId, query, PAGE_SIZE, offset)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ model: AllFacultiesModel ->
                    val count = model.facultiesModel?.facultiesInfoList?.size ?: 0
                    // A null part of the model counts as 0 rows. 20 faculties move offset by 20
                    // and keep hasMore; 12 end paging.
                    offset += count
                    hasMore = count >= PAGE_SIZE
                    // The refresh flag travels with the page so observers know whether to replace
                    // or append.
                    facultiesLiveData.value = Resource(ResourceStatus.SUCCESS, Pair(refresh, model), null)
                }, { throwable ->
                    loading = false
                    facultiesLiveData.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    fun addFaculties(courseId: Int, contacts: ArrayList<ContactModel>) {
        // Builds {"contacts":[{"name":...,"mobile":...}]}; an empty contact list still sends an
        // empty array.
        val list = JsonArray()
        contacts.forEach { contact ->
            list.add(JsonObject().apply {
                addProperty("name", contact.name)
                addProperty("mobile", contact.mobile)
            })
        }
        val body = JsonObject().apply { add("contacts", list) }
        facultyAddedLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.addCourseFaculties(dataManager.getAccessToken(), courseId, body)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: FacultyAddedResponseModel ->
                    facultyAddedLiveData.value = Resource(ResourceStatus.SUCCESS, response, null)
                }, { throwable ->
                    facultyAddedLiveData.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    /** status 0 removes the faculty from the course. */
    fun updateFaculties(courseId: Int, faculties: ArrayList<UpdateFacultyModel>) {
        // Builds {"faculties":[{"facultyId":3,"status":0}]}, one object per entry in input order.
        val list = JsonArray()
        faculties.forEach { faculty ->
            list.add(JsonObject().apply {
                addProperty("facultyId", faculty.facultyId)
                addProperty("status", faculty.status)
            })
        }
        val body = JsonObject().apply { add("faculties", list) }
        messagesLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.updateCourseFaculties(dataManager.getAccessToken(), courseId, body)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: BaseResponseModel ->
                    messagesLiveData.value = Resource(ResourceStatus.SUCCESS, response.message ?: "Faculties updated", null)
                }, { throwable ->
                    messagesLiveData.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    override fun onCleared() {
        // dispose rather than clear: in RxJava a disposed CompositeDisposable disposes anything
        // added later, so no request runs after this.
        baseViewModel.getCompositeDisposable().dispose()
        super.onCleared()
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
