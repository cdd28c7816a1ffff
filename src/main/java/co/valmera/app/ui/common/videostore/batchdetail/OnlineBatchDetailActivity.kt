package co.valmera.app.ui.common.videostore.batchdetail

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import co.valmera.app.data.analytics.AnalyticsTracker5
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class OnlineBatchDetailActivity {

    /**
     * This expander ignores the dialog argument and uses the dialog it was built with. If
     * R.id.design_bottom_sheet is not found, the sheet keeps its default state.
     */
    private class BottomSheetExpander(private val bottomSheetDialog: BottomSheetDialog) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val bottomSheetInternal = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            var behavior: BottomSheetBehavior<*>? = null
            if (bottomSheetInternal != null) {
                behavior = BottomSheetBehavior.from(bottomSheetInternal)
            }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    private object BottomSheetExpandListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            // The cast throws ClassCastException if this listener is attached to anything other
            // than a BottomSheetDialog. A missing sheet view leaves the state unchanged.
            val sheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            var behavior: BottomSheetBehavior<*>? = null
            if (sheet != null) {
                behavior = BottomSheetBehavior.from(sheet)
            }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private class CourseOptionsDialogListener(val activity: OnlineBatchDetailActivity,
                                              private val publishView: TextView,
                                              private val editView: TextView,
                                              private val deleteView: TextView,
                                              private val featuredView: TextView,
                                              private val permissionsView: TextView,
                                              private val shareLinkView: TextView,
                                              private val tncView: TextView) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            // metaData is read when the sheet is shown, not when this listener is built. If it is
            // null, nothing below runs, so the views keep whatever visibility, text and click
            // listeners they already had.
            activity.metaData?.let { data ->
                publishView.visibility = if (data.canPublishCourse == 1) View.VISIBLE else View.GONE
                editView.visibility = if (data.canEditCourse == 1) View.VISIBLE else View.GONE
                deleteView.visibility = if (data.canDeleteCourse == 1) View.VISIBLE else View.GONE
                featuredView.visibility = if (data.canMarkAsFeatured == 1) View.VISIBLE else View.GONE
                permissionsView.visibility = if (data.canEditPermissions == 1) View.VISIBLE else View.GONE
                // TextUtils.isEmpty treats both null and "" as empty, so a missing link or terms
                // URL hides its row.
                shareLinkView.visibility = if (TextUtils.isEmpty(data.singlePaymentLink)) View.GONE else View.VISIBLE
                tncView.visibility = if (TextUtils.isEmpty(data.tncUrl)) View.GONE else View.VISIBLE

                if (data.isPublished == 1) {
                    publishView.text = activity.getText(R.string.label_course_unpublish).toString()
                    publishView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0)
                } else {
                    publishView.text = activity.getText(R.string.label_course_publish).toString()
                    publishView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_course, 0, 0, 0)
                }

                // Listeners are rebuilt on every show, so each click acts on the metaData captured
                // at that show, even if the activity's metaData has changed since.
                publishView.setOnClickListener(PublishToggleClickListener(data, this))

                if (data.isFeatured == 1) {
                    featuredView.text = activity.getText(R.string.label_course_unmark_featured).toString()
                    featuredView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfeatured_course, 0, 0, 0)
                } else {
                    featuredView.text = activity.getText(R.string.label_course_mark_featured).toString()
                    featuredView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_course, 0, 0, 0)
                }

                featuredView.setOnClickListener(FeaturedToggleClickListener(featuredView, data, this))
                deleteView.setOnClickListener(RemoveCourseClickListener(this))

                shareLinkView.text = "Share Single payment link"
                shareLinkView.setOnClickListener(SharePaymentLinkClickListener(data, this))
            }
        }

        private class PublishToggleClickListener(private val data: GetOverviewModel.MetaData, private val listener: CourseOptionsDialogListener) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.activity.let { activity ->
                    activity.optionsSheet?.dismiss()

                    // The confirmation dialog follows the published state at show time: 1 offers
                    // unpublish (sends 0), and any other value offers publish (sends 1).
                    if (data.isPublished == 1) {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Unpublish course"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        // The event is logged on tap, before confirmation, so a cancelled action
                        // is still tracked.
                        AnalyticsTracker5.tracker.trackEvent(activity, map);

                        // If any link in the name chain is null, the Kotlin template inserts the
                        // literal text "null" into the message.
                        val text = "You are about to unpublish “${activity.overviewModel?.overViewCourseModel?.details?.name}”. This course will remain hidden unless you re-publish it. Are you sure you want to proceed ?"
                        MessageDialog(activity, 2, R.drawable.ic_unpublish_dialog,
                                "Unpublish Confirmation", text, "UNPUBLISH", object : MessageDialog.MessageDialogListener {
                            override fun onPositiveClicked(which: Int) {
                                activity.presenter.updatePublishState(activity.courseId, 0)
                            }

                            // Cancelling makes no request, and the options sheet stays dismissed.
                            override fun onNegativeClicked(which: Int) {}
                        }).show()
                    } else {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Publish course"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        AnalyticsTracker5.tracker.trackEvent(activity, map);

                        val text = "You are about to publish “${activity.overviewModel?.overViewCourseModel?.details?.name}”. Are you sure you want to proceed?"
                        MessageDialog(activity, 2, R.drawable.ic_publish_dialog,
                                "Publish Confirmation", text, "PUBLISH", object : MessageDialog.MessageDialogListener {
                            override fun onPositiveClicked(which: Int) {
                                activity.presenter.updatePublishState(activity.courseId, 1)
                            }

                            override fun onNegativeClicked(which: Int) {}
                        }).show()
                    }
                }
            }
        }

        private class FeaturedToggleClickListener(private val featuredView: TextView, private val data: GetOverviewModel.MetaData, private val listener: CourseOptionsDialogListener) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.activity.let { activity ->

                    if (featuredView.text == activity.getText(R.string.label_course_unmark_featured).toString()) {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Unmark as featured"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        AnalyticsTracker5.tracker.trackEvent(activity, map);
                    } else {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Mark as featured"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        AnalyticsTracker5.tracker.trackEvent(activity, map);
                    }
                    // The request is sent straight away with no confirmation dialog, unlike
                    // publish and remove.
                    activity.optionsSheet?.dismiss()
                    // flips the featured flag between 0 and 1
                    activity.presenter.updateFeaturedState(activity.courseId, 1 - data.isFeatured)
                }
            }
        }

        private class RemoveCourseClickListener(private val listener: CourseOptionsDialogListener) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.activity.let { activity ->
                    val map = HashMap<String, Any?>()
                    map["ACTION"] = "Remove course"
                    map["courseId"] = activity.courseId
                    map["courseName"] = activity.courseName.toString()
                    AnalyticsTracker5.tracker.trackEvent(activity, map);

                    // Remove is offered whenever canDeleteCourse is 1, whatever the published or
                    // featured state.
                    activity.optionsSheet?.dismiss()

                    val text = "You are about to remove “${activity.overviewModel?.overViewCourseModel?.details?.name}”. All the data will be deleted forever. Are you sure you want to proceed ?"
                    MessageDialog(activity, 2, R.drawable.ic_delete_dialog,
                            "Remove Confirmation", text, "REMOVE", RemoveCourseDialogListener(this)).show()
                }
            }
        }
    }
}
