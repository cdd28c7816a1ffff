/*
 * Gives each screen action a fixed event name. Nearly every method passes the caller's map to
 * AnalyticsTracker.send under a hard-coded name, so any "ACTION" entry in that map travels as an
 * ordinary property and does not rename the event. Only track, trackEvent and sendEvent take the
 * name from "ACTION" instead. The methods share no state and can be called in any order. Because
 * they are not @JvmStatic, Java reaches them through INSTANCE, instance or Companion.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The named events of the screens (notifications, batches, fees, enquiries, home...). */
class EventTracker {

    companion object {

        /**
         * INSTANCE and instance are the same companion object, and either spelling reaches the
         * same methods.
         */
        @JvmField
        val INSTANCE = this

        @JvmField
        val instance = this

        /**
         * These three are identical. Here {"ACTION": "Page View"} sends the event "Page View",
         * whereas trackPageView sends "Page View" whatever ACTION holds. A map with no ACTION
         * entry is sent as "App Event".
         */
        fun track(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

        fun trackEvent(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

        fun sendEvent(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

        /**
         * Sends only the given name plus the user info that AnalyticsTracker adds. The name is
         * used verbatim, so two spellings of one tab are recorded as two different events.
         */
        fun logNavClick(context: Context, event: String) = AnalyticsTracker.send(context, event, null)

        /**
         * onUserRegistered and trackSignUp send different names ("User Registered" and "Sign Up"),
         * so calling both records two separate events.
         */
        fun onUserRegistered(context: Context) = AnalyticsTracker.send(context, "User Registered", null)

        fun trackSignUp(context: Context) = AnalyticsTracker.send(context, "Sign Up", null)

        /**
         * props may be null, in which case the event carries only the user info.
         */
        fun trackNotificationClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Click", props)

        fun trackAddImageClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Add Image Click", props)

        fun trackCreateNotificationClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Create Notification Click", props)

        fun notificationDeleteClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Delete Clicked", props)

        fun notificationEditClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Edit Clicked", props)

        fun trackAddRecipientClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Add Recipient Click", props)

        fun trackBatchSettings(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Batch Settings", props)

        fun trackLandingScreenClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Landing Screen Click", props)

        fun trackMarkAllRead(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Mark All Read", props)

        fun trackNotificationCreate(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Create", props)

        fun trackNotificationTabChange(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Tab Change", props)

        fun trackNotificationUpload(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Upload", props)

        fun trackPageView(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Page View", props)

        fun trackScheduleToggle(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Schedule Toggle", props)

        fun trackSendSmsClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Send Sms Click", props)

        fun trackFilterOpened(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Filter Opened", props)

        fun trackInstalmentDetails(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Instalment Details", props)

        fun trackItemClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Item Clicked", props)

        /**
         * "Notification Panel Click" and "Notification Click" are separate names and are never
         * counted together.
         */
        fun trackNotificationPanelClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Notification Panel Click", props)

        /**
         * Separate from FeeEventTracker's "Fee Record" events, and the two names never merge.
         */
        fun trackRecordPayment(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Record Payment", props)

        fun trackSendReminder(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Send Reminder", props)

        /**
         * This is not the same event as trackAddFaculty, which sends "Add Faculty" without
         * "Click".
         */
        fun trackAddFacultyClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Add Faculty Click", props)

        fun trackDeleteClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Delete Click", props)

        fun trackDuplicateClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Duplicate Click", props)

        fun trackEditInfoClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Edit Info Click", props)

        fun trackEditTimingsClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Edit Timings Click", props)

        fun trackReorderTabsClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Reorder Tabs Click", props)

        fun trackEditInstalment(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Edit Instalment", props)

        /**
         * trackFabClick and logFabClick send the same "Fab Click" name, so calls from both land in
         * one event.
         */
        fun trackFabClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Fab Click", props)

        /**
         * Shares its name with logFilterClicked but differs from trackFilterOpened, which sends
         * "Filter Opened".
         */
        fun trackFilterClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Filter Clicked", props)

        /**
         * Firebase receives this as "Push_Received", since spaces become underscores.
         */
        fun trackPushReceived(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Push Received", props)

        fun trackTabClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Tab Click", props)

        /**
         * Shares the "Transaction Clicked" name with logTransactionClicked.
         */
        fun trackTransactionClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Transaction Clicked", props)

        fun logBottomTabClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Bottom Tab Click", props)

        fun logFabClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Fab Click", props)

        fun logFilterClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Filter Clicked", props)

        fun logMarketingCollateralClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Marketing Collateral Click", props)

        fun logTransactionClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Transaction Clicked", props)

        fun trackAddFaculty(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Add Faculty", props)

        /**
         * Distinct from TestCreationEventTracker's "Add Students Clicked".
         */
        fun trackAddStudents(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Add Students", props)

        fun trackClearRecipients(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Clear Recipients", props)

        fun trackEditBatch(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Edit Batch", props)

        /**
         * The enquiry events differ only by name, so the chosen filter, sort or enquiry can only
         * be told apart through props.
         */
        fun trackEnquiryFilterAction(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Enquiry Filter Action", props)

        fun trackEnquiryFilterValue(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Enquiry Filter Value", props)

        fun trackEnquiryOpened(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Enquiry Opened", props)

        fun trackEnquirySelected(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Enquiry Selected", props)

        fun trackEnquirySort(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Enquiry Sort", props)

        fun trackEnquiryUtil(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Enquiry Util", props)

        fun trackOpenAttendance(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Open Attendance", props)

        fun trackRecipientSelection(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Recipient Selection", props)

        fun trackViewAllRecipients(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "View All Recipients", props)
    }
}
