/*
 * Two fixed-name events for the fee payment screens, each passing the caller's props straight to
 * AnalyticsTracker.send.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The events of paying fees. */
object PaymentEventTracker {

    fun trackPayFees(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Pay Fees", props)

    fun trackPayWithEzCred(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Pay With Ez Cred", props)
}
