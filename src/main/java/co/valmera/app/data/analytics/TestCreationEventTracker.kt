/*
 * Test-creation screens send their events through AnalyticsTracker. logEvent and track read the
 * name from "ACTION", and the other methods use fixed names with the props passed through.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The events of test creation. */
object TestCreationEventTracker {

    /**
     * tracker is the object itself, so Java can write either TestCreationEventTracker.tracker or
     * TestCreationEventTracker.INSTANCE.
     */
    @JvmField
    val tracker = this

    fun logEvent(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

    fun track(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

    fun logAddStudentsClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Add Students Clicked", props)

    fun logCreateTestEvent(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Create Test Event", props)

    fun logTestDoneClicked(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Test Done Clicked", props)

    fun trackChapterSelected(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Chapter Selected", props)

    fun trackTopicPreview(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Topic Preview", props)
}
