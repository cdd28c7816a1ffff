/*
 * Shows a screen of do and don't rules for a faculty, read from a FacultyPermissionModel passed in
 * the launching intent. onCreate sets the layout and toolbar, reads the model, fills a header text
 * from line1 and then builds the list. That order matters because setupPermissionList reads the
 * model. Each rule becomes a FacultyPermissionTextModel flagged as allowed or not, and
 * StoreFacultyPermissionAdapter displays the result.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R

class StoreFacultyPermissionActivity : BaseActivity() {

    private var facultyPermissionModel: FacultyPermissionModel? = null
    private var permissionAdapter: StoreFacultyPermissionAdapter? = null
    private val permissionTextList: ArrayList<FacultyPermissionTextModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculty_permission)
        setupToolbar()
        // The extra must be present. Otherwise the !! on the next line throws and the screen fails
        // to open.
        facultyPermissionModel = intent.getParcelableExtra("param_faculty_permission")
        findViewById<TextView>(R.id.tv_faculty_permission_text).text =
            facultyPermissionModel!!.line1
        setupPermissionList()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar_faculty_permission).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar_faculty_permission))
        supportActionBar?.title = getString(R.string.store_faculty_permission)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Allowed entries are added before disallowed ones, so doList [a, b] and dontList [c] give
     * rows a, b, c with flags true, true, false. Both lists must be non-null. Rows are appended
     * without clearing, so this runs once per activity.
     */
    private fun setupPermissionList() {
        facultyPermissionModel?.doList!!.forEach {
            permissionTextList.add(FacultyPermissionTextModel(it,true))
        }
        facultyPermissionModel?.dontList!!.forEach {
            permissionTextList.add(FacultyPermissionTextModel(it,false))
        }
        // With nested scrolling off, the list does not pass its scroll events to a scrolling
        // parent.
        findViewById<RecyclerView>(R.id.rv_faculty_permission).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_faculty_permission).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_faculty_permission).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_faculty_permission).addItemDecoration(
            DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL)
        )
        permissionAdapter = StoreFacultyPermissionAdapter(this,permissionTextList)
        findViewById<RecyclerView>(R.id.rv_faculty_permission)?.adapter = permissionAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // The home button both closes the screen and falls through to the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
