/*
 * Shows poster templates in a two-column grid driven by PostersViewModel. onCreate sets up the
 * toolbar and views, subscribes to the view model's LiveData, and then starts the fetch. Each
 * status update toggles the progress bar and either fills the adapter or shows the no-data text,
 * with a toast on failure.
 */
package co.valmera.app.ui.tutor.grow

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.se.R

/**
 * "Grow your institute": the marketing poster templates in a grid. A tap opens the poster in
 * EditPosterActivity (texts, download, share).
 */
class PostersActivity : BaseActivity() {

    private lateinit var postersViewModel: PostersViewModel
    private val adapter = PosterAdapter()

    /**
     * Null until onCreate assigns postersViewModel; the isInitialized check keeps an earlier call
     * from throwing.
     */
    override fun getViewModel(): BaseViewModel? =
        if (::postersViewModel.isInitialized) postersViewModel.baseViewModel else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posters)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Posters"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        val tvNoData = findViewById<TextView>(R.id.tv_no_data)

        postersViewModel = ViewModelProvider(this, vmFactory).get(PostersViewModel::class.java)
        postersViewModel.postersLiveData().observe(this, Observer { resource ->
            progressBar.visibility = if (resource.status == ResourceStatus.LOADING) View.VISIBLE else View.GONE
            // LOADING only shows the bar, which the line above hides for SUCCESS and ERROR; it
            // leaves the grid and texts unchanged.
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    // A SUCCESS without data counts as an empty list, which shows the no-data
                    // text.
                    val posters = resource.data ?: ArrayList()
                    adapter.addPosters(posters)
                    tvNoData.visibility = if (posters.isEmpty()) View.VISIBLE else View.GONE
                }
                ResourceStatus.ERROR -> {
                    // On failure the adapter is not cleared, so the grid keeps whatever it already
                    // had while the no-data text is also shown.
                    tvNoData.visibility = View.VISIBLE
                    showToast("Could not load the posters")
                }
                else -> {}
            }
        })
        // Runs on every onCreate, including after a rotation, so each new activity issues a fresh
        // request.
        postersViewModel.fetchPosters()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
