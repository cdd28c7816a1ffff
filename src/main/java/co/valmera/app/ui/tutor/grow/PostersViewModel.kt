/*
 * Holds the poster list as LiveData of Resource so it outlives the activity. fetchPosters posts
 * LOADING, runs the request on the io scheduler and posts SUCCESS or ERROR on the ui scheduler.
 * The subscription lives in the shared BaseViewModel's CompositeDisposable.
 */
package co.valmera.app.ui.tutor.grow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import javax.inject.Inject
import permissions.runtime.PermissionType

/** The poster templates of "Grow your institute" (PostersActivity, EditPosterActivity). */
class PostersViewModel @Inject constructor(
    private val dataManager: DataManager,
    val baseViewModel: BaseViewModel
) : ViewModel() {

    /**
     * Private mutable holder; observers only get the read-only LiveData returned below.
     */
    private val postersLiveData = MutableLiveData<Resource<ArrayList<PosterItemModel>>>()

    fun postersLiveData(): LiveData<Resource<ArrayList<PosterItemModel>>> = postersLiveData

    /** Runtime permissions for the given manifest permission names (storage for downloads). */
    fun getPermissionEnums(vararg permissions: String?): Array<PermissionType> = baseViewModel.getPermissionEnums(*permissions)

    fun fetchPosters() {
        postersLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        // A missing body or list becomes an empty list, so SUCCESS always carries non-null data;
        // ERROR carries the throwable and no data.
        baseViewModel.getCompositeDisposable().add(
            dataManager.getPosters(dataManager.accessToken)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response ->
                    postersLiveData.value = Resource(ResourceStatus.SUCCESS, response?.data?.posters ?: ArrayList(), null)
                }, { throwable ->
                    postersLiveData.value = Resource(ResourceStatus.ERROR, null, throwable)
                })
        )
    }
}
