/*
 * Fetches the EzCredit schemes on the io scheduler and publishes them through a LiveData on the ui
 * scheduler. The screen observes getSchemesLiveData and then calls fetchSchemes. A failed request
 * publishes an empty list rather than leaving the value unset.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the EMI schemes the EzCredit partner offers for fee payments. The disposable belongs to
 * the screen (it disposes it in onDestroy).
 */
class EzCreditSchemesViewModel(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val schemesLiveData = MutableLiveData<ArrayList<EzCreditScheme>>()

    fun getSchemesLiveData(): LiveData<ArrayList<EzCreditScheme>>? = schemesLiveData

    fun fetchSchemes() {
        compositeDisposable.add(
            dataManager.getEzCreditSchemes(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    schemesLiveData.value = response?.data ?: ArrayList()
                }, { throwable ->
                    CommonUtils.logException(Exception(throwable))
                    // Errors are logged and also publish an empty list, so an observer waiting on
                    // this value still receives one.
                    schemesLiveData.value = ArrayList()
                })
        )
    }
}
