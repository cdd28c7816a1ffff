/*
 * Shows the EMI schemes screen: a toolbar with an Up arrow, a dismissible hint, and a RecyclerView
 * of schemes backed by SchemeAdapter. onCreate builds EzCreditSchemesViewModel through a factory
 * that receives the injected DataManager, CompositeDisposable and SchedulerProvider. It then
 * observes the view model's schemes LiveData, passes each list to the adapter, and asks for a
 * fetch. The injected CompositeDisposable is shared with the view model, so onDestroy decides when
 * that shared subscription container ends.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter.SchemeAdapter
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.se.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class EzCreditSchemesActivity : BaseActivity() {

    private var adapter: SchemeAdapter? = null
    private var viewModel: EzCreditSchemesViewModel? = null

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * Returns null, so this screen keeps its view model in its own field rather than handing one
     * to BaseActivity.
     */
    override fun getViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ezcredit_schemes)

        // Must run before the factory call below reads the lateinit fields, which would otherwise
        // throw UninitializedPropertyAccessException.
        injectDependencies()

        setupToolbar()
        setupCloseHint()
        // The adapter has to exist before the observer is attached, or adapter?.setData would
        // silently do nothing.
        setupRecyclerView()

        // ViewModelProviders returns the instance already held for this activity across
        // configuration changes, so the factory is only used when none exists yet.
        viewModel = ViewModelProviders.of(
            this,
            EzCreditSchemesViewModelFactory(
                dataManager,
                compositeDisposable,
                schedulerProvider
            )
        )[EzCreditSchemesViewModel::class.java]

        viewModel?.let { vm ->
            vm.getSchemesLiveData()?.observe(this, Observer {
                adapter?.setData(it)
            })
            // Runs on every onCreate, including after a rotation, so a retained view model is
            // asked to fetch again.
            vm.fetchSchemes()
        }
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "EMI Schemes"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupCloseHint() {
        findViewById<ImageView>(R.id.iv_close_hint).setOnClickListener {
            // Nothing records the dismissal, so re-inflating the layout in onCreate shows the hint
            // again.
            findViewById<LinearLayout>(R.id.ll_hint).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        adapter = SchemeAdapter()
        findViewById<RecyclerView>(R.id.rvSchemes).let { rvSchemes ->
            rvSchemes.adapter = adapter
            rvSchemes.layoutManager = LinearLayoutManager(this@EzCreditSchemesActivity)

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // The toolbar's Up arrow behaves exactly like the system back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The same compositeDisposable was passed to the view model factory, so disposing it here also
     * ends any subscription the view model added to it. It is kept while the screen is recreated,
     * since the retained view model goes on using it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations && compositeDisposable.isDisposed.not()) {
            compositeDisposable.dispose()
        }
    }
}
