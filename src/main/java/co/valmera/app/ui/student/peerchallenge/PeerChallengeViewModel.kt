/*
 * Backs the peer-challenge page with two server calls. The first fetches a test link; its result
 * or its error message goes out through two LiveData streams. The second renews the access token
 * stored in the data manager. Both calls go into the injected disposable set, which onCleared
 * clears.
 */
package co.valmera.app.ui.student.peerchallenge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The peer-challenge page's model: the test link to open when the page asks to attempt a test,
 * a request to leave when that fails, and the session token refresh the page asks for.
 */
class PeerChallengeViewModel(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * Set from the ui scheduler, so observers receive it on the main thread.
     */
    private val testLinkLiveData = MutableLiveData<TestLinkModel>()
    /**
     * Carries the server's error message, or a fixed text when there is none or the error is not a
     * RetrofitException.
     */
    private val backPressLiveData = MutableLiveData<String>()

    fun getTestLinkLiveData(): LiveData<TestLinkModel> = testLinkLiveData

    fun getBackPressLiveData(): LiveData<String> = backPressLiveData

    /**
     * Counts as logged in only when the stored login mode equals MODE_LOGGED_IN's type.
     */
    fun isUserLoggedIn(): Boolean = dataManager.getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.type

    /** Replaces "{hash}" in links opened from outside the app. */
    fun getToken(): String = dataManager.getDeeplinkHash() ?: ""

    fun attemptTest(batchTestId: Int) {
        compositeDisposable.add(
            dataManager.getTestLink(dataManager.accessToken, batchTestId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ testLinkLiveData.value = it }, { throwable ->
                    backPressLiveData.value = (throwable as? RetrofitException)?.errorMessage ?: "Unable to open the test"
                })
        )
    }

    /** Renews the session's access token (the page reads it again afterwards). */
    fun refreshAccessToken(orgId: Int) {
        // The refresh request sends the stored refresh token with the given organisation id.
        val body = JsonObject().apply {
            addProperty("refreshToken", dataManager.refreshToken)
            addProperty("orgId", orgId)
        }
        compositeDisposable.add(
            dataManager.refreshTokenApi(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ authTokenModel ->
                    dataManager.accessToken = authTokenModel.authToken.token
                    // The expiry is stored along with the new token; a failed refresh leaves both
                    // unchanged.
                    dataManager.tokenExpiryTime = authTokenModel.authToken.tokenExpiryTime
                }, { it.printStackTrace() })
        )
    }

    override fun onCleared() {
        // Disposes every call in the injected set, including any that other holders of the same
        // set added.
        compositeDisposable.clear()
        super.onCleared()
    }
}
