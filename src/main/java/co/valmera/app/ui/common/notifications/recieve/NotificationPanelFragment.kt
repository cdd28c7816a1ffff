/*
 * Shows one tab of notifications (SCHEDULED, RECEIVED or SENT) as a paged list with
 * pull-to-refresh and an empty state. The tab name comes from the fragment arguments. After
 * injection the fragment attaches itself to the presenter, sets up the tab's empty-state art,
 * starts the first fetch and loads further pages when the list is scrolled to its end. The
 * presenter reports back through onNotificationsFetched, onListUpdated and the loading callbacks,
 * which fill the adapter and switch between the list, the empty state and the RECEIVED-only
 * mark-all-read bar. Row clicks mark items read and follow deeplinks, or open a detail screen
 * whose OK result triggers a reload.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationResponse
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.se.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_notification_panel.*
import javax.inject.Inject

class NotificationPanelFragment : BaseFragment(), NotificationListAdapter.NotificationListListener, NotificationView {

    /**
     * Created in setupViews, so it is null until then; updateEmptyState and onListUpdated
     * dereference it with !!.
     */
    private var adapter: NotificationListAdapter? = null
    /**
     * Set in onAttach; it receives the scheduled count from every non-null response.
     */
    private var listener: NotificationPanelFragment.OnFragmentInteractionListener? = null
    /**
     * Holds the unread count from the last non-empty page. The mark-all-read click only calls the
     * presenter when this is above zero.
     */
    private var unreadCount: Int = 0
    /**
     * Holds the first help video whose type matches the notification-center target, or null if
     * setupHelpVideos finds none.
     */
    private var notificationHelpVideo: HelpVideoData? = null
    /**
     * Holds the tab name read in setupViews. All branches compare it against the upper-case
     * literals SCHEDULED, RECEIVED and SENT.
     */
    var type: String? = null

    @Inject
    lateinit var presenter: NotificationPresenter<NotificationView>

    companion object {
        // Stores the tab under PARAM_TYPE_VIEW. setupViews reads that argument with !!, so a
        // fragment built without this factory fails there.
        fun newInstance(type: String): NotificationPanelFragment {
            val fragment = NotificationPanelFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Fails immediately with a RuntimeException if the host context does not implement
     * OnFragmentInteractionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NotificationPanelFragment.OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Request code 101 matches the detail screens started in onNotificationClicked. An OK result
     * reloads the list from scratch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.fetchNotifications(true, type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_notification_panel, container, false)
        injectDependencies(rootView)

        return rootView
    }

    /**
     * Throws if activityComponent is null. The presenter must be injected and attached before any
     * presenter call in setupViews.
     */
    private fun injectDependencies(rootView: View) {
        activityComponent!!.inject(this)
        presenter.attachView(this)
    }

    override fun setupViews(rootView: View) {

        // Stays hidden until the first response lets updateEmptyState decide.
        ll_empty_state.visibility = View.GONE
        type = arguments!!.getString("PARAM_TYPE_VIEW")
        when (type) {
            "SCHEDULED" -> {
                iv_empty.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_paper_plane))
                tv_empty_title.text = context?.getText(R.string.notification_empty_title_SCHEDULED)
                tv_empty_description.text = context?.getText(R.string.notification_empty_text_SCHEDULED)
            }
            "RECEIVED" -> {
                iv_empty.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_alarm))
                tv_empty_title.text = context?.getText(R.string.notification_empty_title_RECEIVED)
                tv_empty_description.text = context?.getText(R.string.notification_empty_text_RECEIVED)

                text_notification_count.text = context?.getText(R.string.no_new_notifications_string)
                // The click is always tracked. isValidAction is only added, and the spinner
                // started, when there were unread items; hideLoading later clears the spinner.
                text_mark_as_read.setOnClickListener(object  : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val analyticsMap = hashMapOf<String, Any>()
                        if (unreadCount > 0) {
                            analyticsMap["isValidAction"] = true
                            presenter.markAllAsRead()
                            notification_swipe_refresh_layout.isRefreshing = true
                        }
                        EventTracker.trackMarkAllRead(
                            activity!!,
                            analyticsMap
                        )
                    }
                })
            }
            "SENT" -> {
                iv_empty.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_paper_plane))
                tv_empty_title.text = context?.getText(R.string.notification_empty_title_SENT)
                tv_empty_description.text = context?.getText(R.string.notification_empty_text_SENT)
            }
        }

        setupHelpVideos()


        // Starts the first page as a non-initial fetch, so the result is appended to the adapter
        // created just below.
        presenter.fetchNotifications(false, type!!.toLowerCase())
        adapter = NotificationListAdapter(
            context!!,
            ArrayList<NotificationData>(),
            type,
            this
        )
        rv_notification.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_notification.adapter = adapter

        rv_notification.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Turns the last visible index into a count. Example: with 20 rows the last
                // visible index is 19, so this gives 20, which equals itemCount and requests the
                // next page, provided the presenter is not loading and has more pages.
                val lastPosition = (recyclerView.layoutManager as LinearLayoutManager)
                    .findLastVisibleItemPosition() + 1

                if (rv_notification.adapter != null &&
                    lastPosition == rv_notification.adapter!!.itemCount &&
                    !presenter.isLoading() && presenter.hasMorePages()) {
                    presenter.fetchNotifications(false, type)
                }
            }
        })

        // Reloads from the first page with a cleared list. The indicator is dropped at once;
        // showLoading from the presenter can raise it again.
        notification_swipe_refresh_layout.setOnRefreshListener {
            presenter.fetchNotifications(true, type)
            notification_swipe_refresh_layout.isRefreshing = false
        }
    }

    private fun setupHelpVideos() {

        // Picks the first non-null video whose type equals the notification-center target. The
        // button is shown only if such a video exists and the presenter reports help videos
        // enabled.
        var videos: ArrayList<HelpVideoData?>? = presenter.getHelpVideos() // Get all help videos

        if (videos != null) {
            // Find the specific help video
            for (video in videos) {
                if (video != null && video.type == AppConstants.PermissionTarget.NOTIFICATION_CENTER.value) {
                    notificationHelpVideo = video
                    break
                }
            }

            // Setup the help video button
            if (notificationHelpVideo != null) {
                if (presenter.isHelpVideoEnabled()) {
                    ll_help_videos_center.visibility = View.VISIBLE
                    ll_help_videos_center
                        ?.findViewById<TextView>(R.id.tv_help_text)?.text = notificationHelpVideo?.buttonText
                } else {
                    ll_help_videos_center.visibility = View.GONE
                }
            } else {
                ll_help_videos_center.visibility = View.GONE
            }

            // The listener is set only when the video list is non-null. With no matching video the
            // click does nothing.
            ll_help_videos_center.setOnClickListener {
                notificationHelpVideo?.let { video ->
                    this.activity?.let { activity ->
                        DeeplinkRouter.openHelpVideo(activity, video)
                    }
                }
            }
        }
    }

    /*
    Notification View
     */
    override fun onNotificationsFetched(
        initialFetch: Boolean,
        response: NotificationResponse?
    ) {
        // Any exception while applying the response is caught and dropped, so the views stay in
        // whatever state they had reached.
        try {
            val notifications = response?.notificationResponseList
            // The scheduled count is forwarded for any non-null response, even one with an empty
            // list.
            response?.let {  listener?.onScheduledCountChanged(it.scheduledCount) }
            // Set pagination loading to false
            presenter.setLoading(false)

            // An initial fetch replaces the list. A non-initial fetch appends the page for
            // pagination.
            if (initialFetch) {
                adapter?.clearNotifications()
            }

            if (notifications != null) {
                adapter?.addNotifications(notifications)

                // The unread header changes only for a non-empty page. Example: unreadCount 3
                // shows "3 new notification(s)" with the mark-all-read label; 0 shows the no-new
                // and all-read strings.
                if (notifications.size > 0) {
                    unreadCount = response!!.unreadCount
                    if (unreadCount > 0) {
                        if  (type == "RECEIVED") {
                            text_notification_count.text = response.unreadCount.toString() + " new notification(s)"
                            text_mark_as_read.text = context?.getText(R.string.mark_all_as_read_string)
                        }
                    } else {
                        if (type == "RECEIVED") {
                            text_notification_count.text = context?.getText(R.string.no_new_notifications_string)
                            text_mark_as_read.text = context?.getText(R.string.all_read_string)
                        }
                    }
                }

                if ((adapter?.itemCount ?: 0) > 0 && type == "RECEIVED") {
                    ll_mar.visibility = View.VISIBLE
                }
            }

            // Sets the threshold for the empty state. RECEIVED shows it only at zero items; the
            // other tabs show it below two items, so a SENT list with one row still shows the
            // empty state.
            if (type == "RECEIVED") {
                updateEmptyState(1)
            } else {
                updateEmptyState(2)
            }

        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Shows the empty state when the adapter holds fewer items than the threshold. For RECEIVED,
     * it also hides the mark-all-read bar and shows it again otherwise.
     */
    private fun updateEmptyState(numberOfItemsFound: Int) {
        if (adapter!!.itemCount < numberOfItemsFound) {
            ll_empty_state.visibility = View.VISIBLE
            if (type == "RECEIVED") {
                ll_mar.visibility = View.GONE
            }
        } else {
            ll_empty_state.visibility = View.GONE
            if (type == "RECEIVED") {
                ll_mar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The synthetic views are null once the view is gone, so late presenter calls are ignored.
     * Otherwise it redraws the list and uses the same per-tab threshold as onNotificationsFetched.
     */
    override fun onListUpdated() {
        if (rv_notification != null &&
            ll_empty_state != null) {
            rv_notification.adapter!!.notifyDataSetChanged()
            updateEmptyState(if (type == "RECEIVED") 1 else 2)
        }
    }

    /**
     * Sets the refresh indicator only if it is not already showing, and skips this when the view
     * no longer exists.
     */
    override fun showLoading() {
        if (notification_swipe_refresh_layout != null) {
            if (!notification_swipe_refresh_layout.isRefreshing) {
                notification_swipe_refresh_layout.isRefreshing = true
            }
        }
    }

    /**
     * Clears the refresh indicator only if it is showing; it is a no-op without a view.
     */
    override fun hideLoading() {
        if (notification_swipe_refresh_layout != null) {
            if (notification_swipe_refresh_layout.isRefreshing) {
                notification_swipe_refresh_layout.isRefreshing = false
            }
        }
    }

    /*
    NotificationListAdapter.NotificationListListener
     */
    override fun onNotificationClicked(notificatioResponse: NotificationData) {

        // The id is read with !!, so a notification without an id throws before any tab-specific
        // handling.
        val analyticsMap = hashMapOf<String, Any>()
        analyticsMap["notificationType"] = type!!
        analyticsMap["notificationTitle"] = notificatioResponse.type.toString()
        analyticsMap["notificationId"] = notificatioResponse.id!!

        when (type) {
            "RECEIVED" -> {
                // Update read status
                if (notificatioResponse.isRead != null && notificatioResponse.isRead == 0) {
                    // Mark as read
                    presenter.markAsRead(notificatioResponse.id)
                    // Marks unread (isRead 0) items read, then reloads the whole list one second
                    // later, presumably so the presenter's markAsRead call has time to finish
                    // before the reload.
                    Handler().postDelayed(object: Runnable {
                        override fun run() {
                            presenter.fetchNotifications(true, type) // Update list after marking as read
                        }
                    }, 1000)
                }

                // Handle deeplink redirection
                if (!TextUtils.isEmpty(notificatioResponse.deeplink)) {
                    // Parses the deeplink JSON into a DeeplinkModel and routes it. A parse or
                    // routing failure is recorded in Crashlytics and no navigation happens.
                    // isDeeplink is set before tracking, so the click event carries it.
                    try {
                        val deeplinkModelType = object : TypeToken<DeeplinkModel>() {}.type
                        val deeplinkModel = Gson().fromJson<DeeplinkModel>(notificatioResponse.deeplink, deeplinkModelType)
                        if (deeplinkModel != null) {
                            analyticsMap["isDeeplink"] = true
                            DeeplinkRouter.handleDeeplink(requireContext(), deeplinkModel, presenter.getDeeplinkSource())
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                EventTracker.trackNotificationClick(
                    activity!!,
                    analyticsMap
                )
            }
            "SCHEDULED" -> {
                EventTracker.trackNotificationClick(
                    activity!!,
                    analyticsMap
                )
                // Opens the detail screen with the tab and the notification as extras. Request
                // code 101 ties its result back to onActivityResult.
                val intent = Intent(activity, NotificationDetailActivity::class.java)
                intent.putExtra("PARAM_TYPE", type)
                intent.putExtra("PARAM_NOTIFICATION_DATA", notificatioResponse)

                startActivityForResult(intent, 101)
            }
            "SENT" -> {
                EventTracker.trackNotificationClick(
                    activity!!,
                    analyticsMap
                )
                // Same as the SCHEDULED branch: opens the detail screen with code 101, so an OK
                // result reloads this tab.
                val intent = Intent(activity, NotificationDetailActivity::class.java)
                intent.putExtra("PARAM_TYPE", type)
                intent.putExtra("PARAM_NOTIFICATION_DATA", notificatioResponse)

                startActivityForResult(intent, 101)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host; it receives the scheduled count from each response, which may be
     * null.
     */
    interface OnFragmentInteractionListener {
        fun onScheduledCountChanged(scheduledCount: Int?)
    }

}
