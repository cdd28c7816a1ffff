/*
 * Hosts one DynamicFragmentFactory page inside a toolbar activity. The page is built with no fixed
 * card and with toRefresh set, so its cards load as soon as its views are set up.
 */
package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.dynamiccards.DynamicFragmentFactory
import co.valmera.se.R

/**
 * A server-defined screen (deeplink SCREEN_DYNAMIC): the cards for the query EXTRA_PARAM_ONE,
 * titled EXTRA_PARAM_TWO.
 */
class DynamicScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_screen)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_dynamic_screen))
        // Without a title extra, the app name is used.
        supportActionBar?.title = intent.getStringExtra("EXTRA_PARAM_TWO") ?: getString(R.string.app_name)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the existing page, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_dynamic_screen,
                    DynamicFragmentFactory.newInstance(intent.getStringExtra("EXTRA_PARAM_ONE"), null, true))
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply finishes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getViewModel(): BaseViewModel? = null
}
