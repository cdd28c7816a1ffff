/*
 * Shows the settings screen for one online batch, identified by a batch code passed in the
 * launching intent. onCreate sets the layout, reads the code, injects the presenter and attaches
 * itself as the view, and then wires the toolbar and two rows. The reorder row opens
 * BatchTabsSettingsActivity with the same code. The delete row asks for confirmation before
 * calling presenter.deleteBatch. The presenter answers through showMessageOrFinish: a non-null
 * message is shown in an alert and the screen stays open, while null ends the screen with result
 * code 70.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.utils.ConfirmDialogListener
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_online_batch_settings.*
import javax.inject.Inject

class OnlineBatchSettingsActivity : BaseActivity(), BatchSettingsView {

    companion object {}

    /**
     * Only set when the intent carries PARAM_BATCH_CODE; if it is missing, either row click throws
     * UninitializedPropertyAccessException when it reads this.
     */
    lateinit var batchCode : String

    @Inject
    lateinit var presenter: BatchSettingsPresenter<BatchSettingsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_online_batch_settings)

        if(intent.hasExtra("PARAM_BATCH_CODE")){
            batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        }

        // Injection has to come before onAttach, which uses the lateinit presenter, and before any
        // click can reach it.
        injectPresenter()

        setupClickListeners()
    }

    private fun setupClickListeners() {
        setupToolbar()
        ll_reorder_tabs.setOnClickListener {
            onBatchTabsOderClicked()
        }
        ll_delete.setOnClickListener {
            AppConstants.trackEvent(this,"Online batch delete")
            promptDeleteBatch()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Settings"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun getViewModel(): BaseViewModel? {
        // The screen works through the presenter, so there is no view model to return.
        return null
    }
    private fun injectPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the toolbar shows no menu items and only the
        // up arrow handled below.
        return true
    }

    fun onBatchTabsOderClicked() {
        // Passes the same batch code along under the same extra key.
        startActivity(Intent(this, BatchTabsSettingsActivity::class.java).putExtra("PARAM_BATCH_CODE", batchCode))
    }

    private fun promptDeleteBatch() {
        val confirmDialog = ConfirmDialog.newInstance(
            "Cancel", "Delete batch",
            "Delete batch?",
            "Are you sure ? All the batch data including students, attendance, announcements etc will be deleted."
        )
        confirmDialog.setListener(object : ConfirmDialogListener {
            override fun onNegativeButtonClicked() {
                confirmDialog.dismiss()
            }

            // The result of the delete is not handled here; it comes back later through
            // showMessageOrFinish.
            override fun onPositiveButtonClicked() {
                presenter.deleteBatch(batchCode)
                confirmDialog.dismiss()
            }
        })
        confirmDialog.show(supportFragmentManager, ConfirmDialog.TAG)
    }

    /**
     * A null error means the delete succeeded, so the screen closes; otherwise the message is
     * shown and the user stays on the screen.
     */
    override fun showMessageOrFinish(error: String?) {
        if(error != null){
            AlertDialog.Builder(this)
                .setMessage(error)
                .setNeutralButton("OK") { dialog, _ -> dialog.dismiss() }.setCancelable(true)
                .create().show()
        }else{
            // Result code 70 is set before finish so the launching activity receives it.
            setResult(70)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow arrives as android.R.id.home and just closes the screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
