/*
 * Shows a course's resell permissions in a vertical list with dividers, using the course id, name,
 * title, type and permission list passed as extras by create. onCreate reads the extras, runs
 * injection, then setupList builds the toolbar and adapter and loads the list. The type decides
 * the mode: with 1 a done button returns the adapter's current list as an OK result, and with 0
 * every reported change also shakes the header, shows a disclaimer toast and vibrates. Every
 * change the adapter reports is sent to StoreEventTracker first, whatever the type.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.decoration.InnerDividerItemDecoration
import co.valmera.app.ui.common.utils.shakeView
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_course_resell_permissions.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Registers itself as the adapter's PermissionListener, so the adapter's change callbacks land in
 * onPermissionChanged below.
 */
class CourseResellPermissionsActivity : BaseActivity(), PermissionAdapter.PermissionListener {

    private var adapter: PermissionAdapter? = null
    private var permissionsList: ArrayList<ResellPermissionModel>? = null
    private var courseId: Int = 0
    /**
     * Only 1 shows the done button and returns results, and only 0 gives the shake, toast and
     * vibration; any other value gets neither.
     */
    private var type: Int = 0
    private var courseName = ""
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resell_permissions)
        // The keys must match the ones create writes; with no list extra this stays null and the
        // adapter keeps its empty starting list.
        permissionsList = intent.getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST")
        courseId = intent.getIntExtra("PARAM_COURSE_ID", 0)
        type = intent.getIntExtra("PARAM_TYPE", 0)
        courseName = intent.getStringExtra("PARAM_COURSE_NAME")
        // Falls back to an empty title, which setupToolbar replaces with the default "Edit
        // Permissions" heading.
        title = if (intent.hasExtra("PARAM_TITLE")) intent.getStringExtra("PARAM_TITLE") else ""
        attachPresenter()
        setupList()
    }

    fun setupList() {
        setupToolbar()
        // The adapter starts empty and is filled by updatePermissions only after the layout
        // manager, adapter and divider are attached.
        adapter = PermissionAdapter(this, java.util.ArrayList(), this, type)
        rv_course_permissions.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_course_permissions.adapter = adapter

        // The !! throws if the divider drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(this, R.drawable.divider)!!
        val itemDividerDecoration = InnerDividerItemDecoration(drawable)
        rv_course_permissions.addItemDecoration(itemDividerDecoration)
        permissionsList?.let { adapter?.updatePermissions(it) }
        btn_done.visibility = if (type == 1) View.VISIBLE else View.GONE
        btn_done.setOnClickListener {
            if (type == 1) {
                val intent = Intent()
                // Sends the adapter's list back under the same key create uses, so the caller
                // reads the result with that key.
                intent.putExtra("PARAM_PERMISSIONS_LIST", adapter?.permissionList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                onBackPressed()
            }
        }
    }

    private fun setupToolbar() {
        toolbar_permission_resell.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_permission_resell)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = if (title.isNotEmpty()) title else "Edit Permissions"
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * The toolbar's up arrow goes through the same back handling as the system back button, with
     * no result set.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each change is tracked with course id, name and label; the !! throws if the changed model
     * has no label.
     */
    override fun onPermissionChanged(permissionModel: ResellPermissionModel) {
        val properties = HashMap<String, Any>()
        properties["courseId"] = courseId
        properties["courseName"] = courseName
        properties["resellerPermissionLabel"] = permissionModel.label!!
        StoreEventTracker.track(this, properties)
        if (type == 0) {
            tv_header?.let { it.shakeView() }
            Toast.makeText(this, getString(R.string.owner_change_permission_disclaimer), Toast.LENGTH_SHORT).show()
            val mVibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists from API 26 (O) on; older devices use the duration-only call,
            // and both paths vibrate for 100 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                mVibrator.vibrate(100)
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent; all five extras it writes are read back in onCreate.
         */
        fun create(context: Context, courseId: Int, courseName: String, title: String, courseResellList: ArrayList<ResellPermissionModel>, type: Int): Intent {
            return Intent(context, CourseResellPermissionsActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_COURSE_NAME", courseName)
                    .putExtra("PARAM_TITLE", title)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_PERMISSIONS_LIST", courseResellList)
        }
    }
}
