/*
 * Shows one notification taken from the launching intent, marked as scheduled or sent, and lets
 * the user delete it or, when scheduled, open it for editing. onCreate injects the presenter and
 * attaches this activity as its view, then reads the extras. populateViews fills the embedded
 * notification item layout, the creator line and a horizontal row of recipient capsules. Delete
 * goes through the presenter, which answers through onDeleteSuccess or onDeleteFailed. The
 * isScheduled flag decides both the status label and whether the edit option is shown.
 */
package co.valmera.app.ui.common.notifications.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.capsule.CapsuleAdapter
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_notification_detail.*
import kotlinx.android.synthetic.main.item_notification.view.*
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class NotificationDetailActivity : BaseActivity(), CapsuleAdapter.OnRemoveListener, NotificationDetailView {
    // false when the screen shows an already sent notification
    private var isScheduled: Boolean = true
    /**
     * Filled by injectDependencies, so it must run before anything calls onAttach or
     * deleteNotification on it.
     */
    @Inject
    lateinit var presenter: NotificationDetailPresenter<NotificationDetailView>
    /**
     * Null until handleIntent reads the extra; populateViews runs only when this is non-null.
     */
    private var notificationData: NotificationData? = null
    /**
     * Created in populateViews with an empty list; recipients are added at the end of that method.
     */
    private var recipientsAdapter: CapsuleAdapter? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        // Injection runs before handleIntent so the presenter is attached before any menu action
        // can reach it.
        injectDependencies()
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // A missing extra leaves this null, and the screen is closed at once through
        // onBackPressed.
        notificationData = intent.getParcelableExtra<NotificationData>("PARAM_NOTIFICATION_DATA")
        // Only the exact value "SENT" switches to sent mode; a missing or different value keeps
        // the scheduled default.
        if(intent.hasExtra("PARAM_TYPE") && intent.getStringExtra("PARAM_TYPE") == "SENT") {
            isScheduled = false
        }
        if (notificationData != null) populateViews() else onBackPressed()
    }

    private fun injectDependencies() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    /**
     * This screen uses the presenter instead of a view model.
     */
    override fun getViewModel(): BaseViewModel? {return null}

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_delete, menu)
        // Sent notifications can still be deleted but not edited, so only the edit item is hidden.
        if(!isScheduled) {
            menu.findItem(R.id.option_edit).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.option_delete -> {
                // Any exception from building or sending the analytics event is swallowed, so a
                // tracking error does not stop the delete below.
                try {
                    val userDetailHashMap: HashMap<String, Any> = HashMap()
                    userDetailHashMap.put("notificationTitle", notificationData?.type.toString())
                    userDetailHashMap.put("notificationId", notificationData?.id.toString())
                    EventTracker.notificationDeleteClicked(this, userDetailHashMap)
                } catch (e: Exception) {
                }
                // When id is null no request is made; otherwise the outcome comes back through
                // onDeleteSuccess or onDeleteFailed.
                notificationData?.id?.toInt()?.let { presenter.deleteNotification(it) }
            }
            R.id.option_edit -> {
                try {
                    val userDetailHashMap: HashMap<String, Any> = HashMap()
                    userDetailHashMap.put("notificationTitle", notificationData?.type.toString())
                    userDetailHashMap.put("notificationId", notificationData?.id.toString())
                    EventTracker.notificationEditClicked(this, userDetailHashMap)
                } catch (e: Exception) {
                }
                // The same data object is handed to CreateNotificationsActivity under the same
                // extra key this screen reads.
                if (notificationData != null) startActivity(Intent(this, CreateNotificationsActivity::class.java).also {
                    it.putExtra("PARAM_NOTIFICATION_DATA", notificationData)
                })
            }
        }
        // The delete and edit cases fall through to here instead of returning true themselves.
        return super.onOptionsItemSelected(item)
    }

    private fun populateViews() {
        setupToolbar()
        // The label text and colours follow isScheduled: red tones for scheduled, green for sent.
        if(isScheduled) {
            layout_item_notification.tv_type_label.text = "SCHEDULED"
            layout_item_notification.tv_type_label.setTextColor(ContextCompat.getColor(this@NotificationDetailActivity,
                    R.color.absent_red))
            layout_item_notification.tv_type_label.setBackgroundColor(ContextCompat.getColor(this@NotificationDetailActivity, R.color.lightred))
            layout_item_notification.tv_type_label.visibility = View.VISIBLE
        } else {
            layout_item_notification.tv_type_label.text = "SENT"
            layout_item_notification.tv_type_label.setTextColor(ContextCompat.getColor(this@NotificationDetailActivity,
                    R.color.present_green))
            layout_item_notification.tv_type_label.setBackgroundColor(ContextCompat.getColor(this@NotificationDetailActivity, R.color.lightgreen))
            layout_item_notification.tv_type_label.visibility = View.VISIBLE
        }
        // Capsules are shown without a remove icon; onRemove only shows a toast.
        recipientsAdapter = CapsuleAdapter(this@NotificationDetailActivity, ArrayList(), showRemoveIcon = false, deleteItemListner = this)
        with(rv_recipients) {
            layoutManager = LinearLayoutManager(this@NotificationDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = recipientsAdapter
        }
        // A null or empty type hides the title view instead of leaving it blank.
        if(!notificationData?.type.isNullOrEmpty()) {
            layout_item_notification.tv_title.text = notificationData?.type
        } else {
            layout_item_notification.tv_title.visibility = View.GONE
        }
        if(!notificationData?.message.isNullOrEmpty()) {
            layout_item_notification.tv_detail.text = notificationData?.message
        } else {
            layout_item_notification.tv_detail.visibility = View.GONE
        }
        // Both timestamps are parsed with date_format_Z_gmt and shown with
        // date_format_hour_minute_month_name. INVISIBLE here keeps the space, unlike the GONE used
        // for the other fields.
        if(notificationData?.notificationDate.isNullOrEmpty().not()) {
            layout_item_notification.tv_time_ago.text = DateUtils.formatDate(notificationData?.notificationDate, getString(R.string.date_format_Z_gmt),
                    getString(R.string.date_format_hour_minute_month_name))
            layout_item_notification.tv_time_ago.visibility = View.VISIBLE
            layout_item_notification.iv_time_ago.visibility = View.VISIBLE
        } else {
            layout_item_notification.tv_time_ago.visibility = View.INVISIBLE
            layout_item_notification.iv_time_ago.visibility = View.INVISIBLE
        }
        // The logo is loaded whether or not iconUrl is present, with ic_notification_read given as
        // the fallback.
        ViewUtils.loadImageWithDrawableFallback(layout_item_notification.iv_notification_logo, notificationData?.iconUrl,
                R.drawable.ic_notification_read)
        if(notificationData?.imageUrl.isNullOrEmpty().not()) {
            layout_item_notification.iv_notification.visibility = View.VISIBLE
            if (notificationData?.imageUrl != null) {
                ViewUtils.loadImageWithDrawableFallback(layout_item_notification.iv_notification, notificationData?.imageUrl,
                        R.drawable.course_placeholder)
            }
        } else {
            layout_item_notification.iv_notification.visibility = View.GONE
        }
        // The creator line appears only when both tutorName and createdAt are non-empty; otherwise
        // it is hidden.
        if(notificationData?.tutorName.isNullOrEmpty().not()) {
            if(notificationData?.createdAt.isNullOrEmpty().not()) {
                tv_created_by.text = "Created By: ${notificationData?.tutorName} at ${DateUtils.formatDate(notificationData?.createdAt, getString(R.string.date_format_Z_gmt),
                        getString(R.string.date_format_hour_minute_month_name))}"
                tv_created_by.visibility = View.VISIBLE
            } else {
                tv_created_by.visibility = View.GONE
            }
        } else {
            tv_created_by.visibility = View.GONE
        }
        if(notificationData?.recipients.isNullOrEmpty().not()) {
            // Recipients arrive as one comma-separated string; "A,B" gives two capsules, "A" and
            // "B". Parts are not trimmed, so "A, B" gives " B". The !! relies on the non-empty
            // check just above.
            recipientsAdapter?.setRecipients(ArrayList(notificationData?.recipients?.split(",")!!))
        }
    }

    /**
     * The capsules are read-only on this screen.
     */
    override fun onRemove(position: Int) {
        showToast("You can't edit this")
    }

    override fun onDeleteSuccess() {
        showToast("Notification deleted")
        // RESULT_OK tells the activity that started this one that the notification was deleted.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDeleteFailed() {
        showToast("Can't delete this notification")
    }


}
