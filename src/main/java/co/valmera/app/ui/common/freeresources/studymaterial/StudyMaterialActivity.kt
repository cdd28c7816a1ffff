/*
 * Hosts a single StudyMaterialFragment for a folder, passing it batch details, co-owner settings,
 * a free-resource flag and a parent id taken from the intent, with the folder name as the toolbar
 * title. On a fresh start the fragment is created and added under a tag; after recreation the
 * existing one is found again by that same tag. When the base screen reports it is ready, the
 * fragment is told permissions are granted. Back and the toolbar Up button both finish the
 * activity.
 */
package co.valmera.app.ui.common.freeresources.studymaterial

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment
import co.valmera.se.R

class StudyMaterialActivity : BaseActivity(), StudyMaterialFragment.FragmentListener {

    private var fragment: StudyMaterialFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_material)
        val batchData =
            if (intent.hasExtra(PARAM_BATCH_DETAILS))
                intent.getParcelableExtra<BatchList>(
                    PARAM_BATCH_DETAILS
                )
            else
                null
        // This yields null whether the extra is missing or holds null.
        val batchCoownerSettings =
            if (intent.hasExtra(PARAM_COOWNER_SETTINGS) && intent.getParcelableExtra<BatchCoownerSettings>(PARAM_COOWNER_SETTINGS) != null)
                intent.getParcelableExtra<BatchCoownerSettings>(PARAM_COOWNER_SETTINGS)
            else
                null

        // An intent without the flag is treated as a free resource.
        val isFreeResource = intent.getBooleanExtra(PARAM_IS_FREE_RESOURCE, true)
        val folderName = intent.getStringExtra(PARAM_FOLDER_NAME)
        // A missing id reads as -1, which is passed on to the fragment unchanged.
        val parentId = intent.getIntExtra(PARAM_ID, -1)
        // The assertion throws if the folder name extra is absent, so every caller must supply it.
        setupToolbar(folderName!!)
        // After recreation the FragmentManager restores the fragment on its own, so only the
        // reference is looked up; adding another here would place a duplicate in the frame.
        if (savedInstanceState != null) {
            // If no fragment with this tag is found, or it is not a StudyMaterialFragment, the
            // reference stays null and onScreenReady does nothing.
            fragment = supportFragmentManager.findFragmentByTag(AttendanceFragment.TAG) as? StudyMaterialFragment
        } else supportFragmentManager.beginTransaction().apply {
            fragment = StudyMaterialFragment.newInstanceForBatch(batchData, batchCoownerSettings,isFreeResource, parentId)
            // The tag used here must match the one used in the lookup above, or the restored
            // fragment would not be found.
            add(R.id.frame_layout, fragment!!, AttendanceFragment.TAG)
            addToBackStack(AttendanceFragment.TAG)
            commit()
        }
    }

    override fun onScreenReady() {
        fragment?.onPermissionsGranted()
    }

    private fun setupToolbar(title: String) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.apply {
            this.title = title
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Finishing directly skips the default handling, which would first pop the added transaction
     * and leave the frame empty.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun canModify(): Boolean {
        return true
    }

    companion object {
        const val PARAM_BATCH_DETAILS = "param_batch_details"
        const val PARAM_COOWNER_SETTINGS = "param_coowner_settings"
        const val PARAM_IS_FREE_RESOURCE = "PARAM_IS_FREE_RESOURCE"
        const val PARAM_FOLDER_NAME = "PARAM_FOLDER_NAME"
        const val PARAM_ID = "PARAM_ID"
    }


}
