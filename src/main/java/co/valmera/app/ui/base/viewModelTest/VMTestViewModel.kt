/*
 * Loads the blocked package list through DataManager and exposes it as Resource states in
 * read-only LiveData. A caller observes results and calls refresh, which emits LOADING and then
 * SUCCESS or ERROR. The subscription is added to the injected BaseViewModel's CompositeDisposable,
 * and that model's scheduler provider is used.
 */
package co.valmera.app.ui.base.viewModelTest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import javax.inject.Inject

/**
 * The view model of the developer's view-model test screen: loads a list (the blocked packages)
 * and publishes it as a Resource.
 */
class VMTestViewModel @Inject constructor(
    val baseViewModel: BaseViewModel,
    private val dataManager: DataManager
) : ViewModel() {

    private val resultsLiveData = MutableLiveData<Resource<List<String>>>()

    /**
     * Exposed as LiveData so that observers cannot set states themselves.
     */
    val results: LiveData<Resource<List<String>>>
        get() = resultsLiveData

    fun refresh() {
        // setValue is synchronous, so refresh must be called on the main thread.
        resultsLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        val schedulers = baseViewModel.getSchedulerProvider()
        // The request runs on the io scheduler and both callbacks run on the ui scheduler, so
        // setValue inside them is on the main thread; a null data part becomes an empty list, so
        // SUCCESS always carries a list.
        baseViewModel.getCompositeDisposable().add(
            dataManager.fetchBlockedPackagesApi(dataManager.accessToken)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    resultsLiveData.value = Resource(ResourceStatus.SUCCESS, response.data?.blockedPackages ?: emptyList(), null)
                }, { throwable ->
                    resultsLiveData.value = Resource(ResourceStatus.ERROR, null, throwable)
                })
        )
    }
}
