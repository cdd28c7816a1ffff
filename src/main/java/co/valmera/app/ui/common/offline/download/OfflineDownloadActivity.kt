/*
 * Lists the user's offline downloads by matching each stored OfflineContent the presenter loads
 * against the entries that the application's offline download manager reports, and lets the user
 * play, remove or resume items. The presenter is injected and attached in onCreate before
 * loadContents runs, and answers through showContents, showLoading and hideLoading. Socket events
 * from the application's secondary event bus either update one row's status through the adapter or
 * trigger a full reload. A bottom sheet compares the application's cache size with free storage.
 */
package co.valmera.app.ui.common.offline.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.utils.ConfirmDialogListener
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class OfflineDownloadActivity : BaseActivity(), OfflineDownloadView,
    OfflineDownloadManager.OfflineManagerListener {

    private var offlineDownloadManager: OfflineDownloadManager? = null
    private var adapter: DownloadVideoAdapter? = null

    @Inject
    lateinit var presenter: OfflineDownloadPresenter<OfflineDownloadView>
    private var downloadManager: DownloadManager? = null
    private var compositeDisposable: CompositeDisposable? = null
    private var subject: io.reactivex.subjects.PublishSubject<String>? = null
    /**
     * Keyed by content id and rebuilt on every showContents call; it holds only contents whose
     * path matched a download entry, and it is what the adapter and the count label receive.
     */
    private val offlineContentMap: HashMap<String, OfflineContent> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_download)
        setupToolbar()
        // Must run before anything touches presenter: it is lateinit, so the adapter callbacks and
        // loadContents below depend on injection having happened here.
        injectAndAttach()

        offlineDownloadManager = (application as ValmeraApplication).offlineDownloadManager
        downloadManager = (application as ValmeraApplication).downloadManager
        subject = io.reactivex.subjects.PublishSubject.create()
        val videoList = ArrayList<OfflineContent>()
        adapter = DownloadVideoAdapter(videoList, object : DownloadVideoAdapter.OnVideoActionListener {

            override fun onVideoClicked(content: OfflineContent) {
                presenter.onContentOpened(content)
                val intent = ExoPlayerActivity.createIntent(this@OfflineDownloadActivity, content)
                // The player is started for a result so that onActivityResult can reload the list
                // when it returns RESULT_OK.
                startActivityForResult(intent, 112)

            }

            override fun onDeleteClicked(content: OfflineContent) {
                // Taps on delete branch on status: 0, -1 and 2 do nothing; 3 and 4 ask for
                // confirmation before removing; any other value restarts the download of the
                // content's path with the ".m3u8" extension, using a data source factory from the
                // application.
                if (content.status == 0
                    || content.status == -1
                    || content.status == 2
                    || content.status == 0) {
                    // no action for these states

                } else if (content.status == 4
                    || content.status == 3) {
                    showRemoveConfirmation(content)

                } else {
                    val defaultHttpDataSourceFactory =
                        (application as ValmeraApplication).createPlayer(true)
                    offlineDownloadManager?.startDownload(supportFragmentManager, content.mediaId,
                        Uri.parse(content.path), ".m3u8", defaultHttpDataSourceFactory, false)
                }
            }
        })

        val linearLayoutManager = LinearLayoutManager(this@OfflineDownloadActivity)
        // The adapter starts with an empty list and is filled only through updateVideos when the
        // presenter calls showContents.
        findViewById<RecyclerView>(R.id.offline_download_recyclerview).also {
            it.layoutManager = linearLayoutManager
            it.adapter = adapter
        }

        compositeDisposable = CompositeDisposable()
        // Events are delivered on the main thread because handleSocketEvent changes adapter rows
        // and triggers reloads; the subscription is held so onDestroy can dispose it.
        compositeDisposable?.add((applicationContext as ValmeraApplication).secondarySocketEventBus.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ e ->
                handleSocketEvent(e as BaseSocketEvent)
            }, { throwable -> throwable.printStackTrace() }))

        presenter.loadContents()
        findViewById<TextView>(R.id.tv_storage_usage).setOnClickListener {
            showStorageUsage()
        }
        // Pull-to-refresh reloads and clears the spinner at once, and showLoading and hideLoading
        // may set it again while the presenter works.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshContents()
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    private fun injectAndAttach() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Offline Downloads"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> { onBackPressed()
                return true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Starts from the empty state, then checks each video against every download entry by
     * comparing parsed Uris. For example, with three videos of which two match a download, both
     * get their Download attached, the list is shown and the label reads "OFFLINE DOWNLOADS(2)".
     * With no matches, the empty state stays visible. Two videos with the same id count once,
     * because the later one replaces the earlier one in the map.
     */
    override fun showContents(videoList: ArrayList<OfflineContent>)
    {
        findViewById<RelativeLayout>(R.id.rv_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.VISIBLE
        offlineContentMap.clear()
        for (video in videoList) {
            offlineDownloadManager?.downloads?.entries?.forEach {
                if (it.key == Uri.parse(video.path)) {
                    video.setDownload(it.value)
                    offlineContentMap[video.id] = video
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rv_content).visibility =
            if (offlineContentMap.size > 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_empty_state).visibility = if(offlineContentMap.size > 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_count).text =
            String.format("%s%s%s", "OFFLINE DOWNLOADS", "(", offlineContentMap.size.toString() + ")")
        adapter?.updateVideos(offlineContentMap)
    }


    /**
     * A DownloadSocketEvent with a null id is ignored, and any other event type besides the two
     * handled here is dropped.
     */
    private fun handleSocketEvent(baseSocketEvent: BaseSocketEvent) {
        if (baseSocketEvent is DownloadSocketEvent) {
            val id1 = baseSocketEvent.getId()
            if (id1 != null) {
                adapter?.updateStatus(id1, baseSocketEvent.getStatus())
            }
        } else if (baseSocketEvent is DownloadUpdateSocketEvent) {
            refreshContents()
        }
    }

    /**
     * On confirm, the download is removed from the download manager by path before the presenter
     * removes the stored record by id; cancel only dismisses.
     */
    fun showRemoveConfirmation(content: OfflineContent) {
        val instance = ConfirmDialog.newInstance("CANCEL", "YES, REMOVE",
            "Are you sure you want to remove this content from offline downloads ?", null)
        instance.setListener(object : ConfirmDialogListener {
            override fun onCancel() {
                instance.dismiss()
            }

            override fun onConfirm() {
                downloadManager?.removeDownload(content.path)
                presenter.removeContent(content.id)
                instance.dismiss()
            }
        })
        instance.show(supportFragmentManager, "DD")
    }

    /**
     * Builds a one-off bottom sheet on each tap; nothing from it is kept after dismissal.
     */
    private fun showStorageUsage() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val bottomSheet =
            layoutInflater.inflate(R.layout.layout_storage_usage, null)
        val doneButton = bottomSheet.findViewById<TextView>(R.id.btn_done)
        val closeButton = bottomSheet.findViewById<ImageView>(R.id.iv_close)
        val tvVideoStorage = bottomSheet.findViewById<TextView>(R.id.tv_video_storage)
        val pbStorage = bottomSheet.findViewById<ProgressBar>(R.id.pb_storage)
        val tvUnusedStorage = bottomSheet.findViewById<TextView>(R.id.tv_unused_storage)
        val tvContent = bottomSheet.findViewById<TextView>(R.id.tv_content)

        tvVideoStorage.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_video_storage,
            0,
            0,
            0
        )
        tvUnusedStorage.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_storage_unused,
            0,
            0,
            0
        )

        // The percentage is cache size times 100 divided by available bytes. For example, 500 MB
        // used against 2000 MB free sets the bar to 25.
        try {
            val percentage =
                (application as ValmeraApplication).cacheSize * 100 /
                        CommonUtils.getAvailableStorageBytes()
            pbStorage.progress = percentage.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            bottomSheetDialog.dismiss()
        }

        // The same available-bytes figure feeds the storage label and the sentence about how much
        // can be downloaded at a time.
        tvVideoStorage.text =
            "  Storage Used : " + CommonUtils.formatBytes((application as ValmeraApplication).cacheSize)
                .toString()
        tvUnusedStorage.text =
            "  Available Storage : " + CommonUtils.formatBytes(CommonUtils.getAvailableStorageBytes())
                .toString()
        tvContent.text =
            "You can download content upto " + CommonUtils.formatBytes(CommonUtils.getAvailableStorageBytes())
                .toString() + " at a time and access them from anywhere."
        doneButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog.dismiss()
            }
        })
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog.dismiss()
            }
        })
        bottomSheetDialog.setContentView(bottomSheet)
        bottomSheetDialog.show()
    }

    /**
     * Called by the swipe listener, by download-update socket events and after the player returns
     * RESULT_OK; each call goes back through the presenter to showContents.
     */
    override fun refreshContents() {
        presenter.loadContents()
    }

    /**
     * Returns null because this screen is driven by the presenter rather than a view model.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops socket events from reaching the adapter of a destroyed activity.
        compositeDisposable?.dispose()
        setResult(RESULT_OK)
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = true
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
    }

    /**
     * Any request code with RESULT_OK reloads the list, not only the player's code 112.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            refreshContents()
        }
    }
}
