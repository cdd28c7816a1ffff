/*
 * Creates PeerChallengeViewModel from the data manager, disposable set and schedulers it was
 * given; every model it builds shares that same disposable set.
 */
package co.valmera.app.ui.student.peerchallenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/** Builds the peer-challenge page's model with the screen's injected data manager and schedulers. */
class PeerChallengeViewModelFactory(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts PeerChallengeViewModel or any of its supertypes, so the unchecked cast to T
        // holds; any other class fails below.
        if (modelClass.isAssignableFrom(PeerChallengeViewModel::class.java))
            return PeerChallengeViewModel(dataManager, compositeDisposable, schedulerProvider) as T
        throw IllegalArgumentException("Unknown view model class $modelClass")
    }
}
