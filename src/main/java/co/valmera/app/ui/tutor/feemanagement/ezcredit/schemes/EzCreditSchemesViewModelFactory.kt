/*
 * Gives ViewModelProvider a way to build EzCreditSchemesViewModel with constructor arguments,
 * which the default factory cannot supply. The three dependencies passed in here go unchanged to
 * every model it creates.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/** Builds EzCreditSchemesViewModel with the screen's injected DataManager, disposable and schedulers. */
class EzCreditSchemesViewModelFactory(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with an IllegalArgumentException, so the unchecked
        // cast below is reached only for this model type.
        if (modelClass.isAssignableFrom(EzCreditSchemesViewModel::class.java)) {
            return EzCreditSchemesViewModel(dataManager, compositeDisposable, schedulerProvider) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
