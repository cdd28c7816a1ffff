/*
 * Shows a ChatsListFragment on a screen with a toolbar titled from the student-groups string
 * resource. The activity also acts as the fragment's FragmentListener. onCreate sets the layout
 * first, because the toolbar and the frameLayout container must exist before setupToolbar and the
 * fragment transaction look them up. The toolbar's up arrow is handled as a back press.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R

class StudentGroupsActivity : BaseActivity(), ChatsListFragment.FragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_groups)
        setupToolbar()
        // The fragment goes into frameLayout from the layout set just above, using the arguments
        // true and 2.
        supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout,
                        ChatsListFragment.newInstanceWithType(true, 2))
                .commit()
    }

    private fun setupToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_student_groups)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // android.R.id.home is the up arrow enabled in setupToolbar, so tapping it behaves
            // like the system back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun shouldRefreshOnResume(): Boolean {
       return false
    }

}
