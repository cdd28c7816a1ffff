/*
 * Loads a list of strings through VMTestViewModel and shows its progress on screen. onCreate
 * triggers refresh once, and onResume attaches an observer to results that maps the loading, error
 * and success states to the base activity's loading indicator, its error handler and a toast.
 */
package co.valmera.app.ui.base.viewModelTest

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import timber.log.Timber
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.se.R

class VMTestActivity : BaseActivity() {

    private lateinit var viewModel: VMTestViewModel

    override fun getViewModel(): BaseViewModel {
        return viewModel.baseViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v_m_test)
        viewModel = ViewModelProvider(this, viewModelFactory).get(VMTestViewModel::class.java)
        viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Earlier observers are removed first, so repeated resumes do not stack observers that
        // would each show the same toast.
        viewModel.results.removeObservers(this@VMTestActivity)
        viewModel.results.observe(this@VMTestActivity, object : Observer<Resource<List<String>>> {
            override fun onChanged(resource: Resource<List<String>>) {
                when (resource.status) {
                    ResourceStatus.LOADING -> showLoading()
                    ResourceStatus.ERROR -> {
                        hideLoading()
                        // If the resource carries no error, onError receives null.
                        onError(resource.error?.localizedMessage)
                    }
                    ResourceStatus.SUCCESS -> {
                        hideLoading()
                        // For example, three items show "Data Received: #3"; a null list shows
                        // "#null".
                        showToast("Data Received: #${resource.data?.size}")
                        Timber.d("Call Success:\n${resource.data}")
                    }
                }
            }
        })
    }
}
