/*
 * ViewModel for the tutor's batch screen that exposes each request's outcome as LiveData of
 * Resource. fetchBatch and fetchTabsOrder first post LOADING, then either SUCCESS with the payload
 * or ERROR with a message from errorOf. fetchCoownerSettings posts only a non-empty survey hash.
 * Scheduling, the shared CompositeDisposable, role checks, feature flags and the user model all
 * come from the injected BaseViewModel. toTimings turns the days editor's selection into Timing
 * objects.
 */
package co.valmera.app.ui.tutor.batchdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import com.google.gson.Gson
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * The tutor's batch screen: the batch, then its tab order, then its co-owner settings (which
 * carry the survey the screen may show).
 */
class BatchDetailsViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val baseViewModel: BaseViewModel
) : ViewModel() {

    /**
     * Private mutable holders behind the read-only getters below, so only this class posts values.
     */
    private val batchLiveData = MutableLiveData<Resource<BatchList>>()
    private val tabsOrderLiveData = MutableLiveData<Resource<BatchTabsOrderSettings>>()
    private val surveyHashLiveData = MutableLiveData<Resource<String>>()

    val organizationDetailsFromPrefs: OrganizationDetails?
        get() = baseViewModel.getOrganizationDetailsFromPrefs()

    fun resolveViewModel(): BaseViewModel = baseViewModel

    fun batchLiveData(): LiveData<Resource<BatchList>> = batchLiveData

    fun tabsOrderLiveData(): LiveData<Resource<BatchTabsOrderSettings>> = tabsOrderLiveData

    fun surveyHashLiveData(): LiveData<Resource<String>> = surveyHashLiveData

    fun fetchBatch(batchCode: String?) {
        // LOADING is set synchronously with setValue before the request starts, so this must be
        // called on the main thread.
        batchLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.fetchBatchDetails(dataManager.accessToken, batchCode)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response ->
                    batchLiveData.value = Resource(ResourceStatus.SUCCESS, response.data, null)
                }, { throwable ->
                    batchLiveData.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    /**
     * Unlike fetchBatch, this stores the whole response as the payload, not a data field of it.
     */
    fun fetchTabsOrder(batchCode: String?) {
        tabsOrderLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.getBatchTabsOrder(dataManager.accessToken, batchCode)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response ->
                    tabsOrderLiveData.value = Resource(ResourceStatus.SUCCESS, response, null)
                }, { throwable ->
                    tabsOrderLiveData.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    fun fetchCoownerSettings(batchCode: String?) {
        // A null or empty code returns before any request; surveyHashLiveData is never set to
        // LOADING or ERROR.
        if (batchCode.isNullOrEmpty()) return
        baseViewModel.getCompositeDisposable().add(
            dataManager.getBatchCoownerSettings(dataManager.accessToken, batchCode)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (!response.surveyHash.isNullOrEmpty())
                        // A null or empty hash posts nothing, so observers only ever see a SUCCESS
                        // carrying a non-empty hash.
                        surveyHashLiveData.value = Resource(ResourceStatus.SUCCESS, response.surveyHash, null)
                }, { throwable ->
                    // the screen works without them; only an expired session is acted on
                    baseViewModel.handleError(throwable as? RetrofitException, null, null)
                })
        )
    }

    /**
     * Uses the server's errorMessage when the failure is a RetrofitException that carries one;
     * otherwise it uses the throwable's own message, which may be null.
     */
    private fun errorOf(throwable: Throwable): Exception {
        val error = throwable as? RetrofitException
        return Exception(error?.errorMessage ?: throwable.message)
    }

    /**
     * A null ownerId or a non-tutor user is never the owner; otherwise ownerId must equal the
     * stored tutorId.
     */
    fun isOwner(ownerId: Int?): Boolean = baseViewModel.isTutor() && ownerId != null && ownerId == dataManager.tutorId

    fun isTutor(): Boolean = baseViewModel.isTutor()

    fun isPremiumTutor(): Boolean = baseViewModel.isPremiumTutor()

    /** The videos tab shows only where the org has the resources feature. */
    fun isResourcesEnabled(): Boolean = baseViewModel.hasFeature("RESOURCES")

    fun hasFlag(flagName: String?): Boolean = baseViewModel.hasFlag(flagName)

    fun getCurrentUserModel(): UserBaseModel? = baseViewModel.getCurrentUserModel()

    /**
     * The selected days of the timings editor as overview timings (weekday, start, end).
     */
    fun toTimings(days: ArrayList<Day>?): ArrayList<Timing> {
        val timings = ArrayList<Timing>()
        // Null days give an empty list; unselected days are skipped, and each selected day becomes
        // one Timing.
        days?.filter { it.isSelected }?.forEach {
            val json = JsonObject()
            json.addProperty("day", it.dayNumber)
            json.addProperty("start", it.dayStartTime)
            json.addProperty("end", it.dayEndTime)
            // Gson maps the day, start and end keys onto Timing, so these key names must match
            // Timing's serialized fields.
            timings.add(Gson().fromJson(json, Timing::class.java))
        }
        return timings
    }
}
