/*
 * Sends fee-flow events through AnalyticsTracker.send under fixed names and shares no state.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The events of fee records and payments. */
class FeeEventTracker {

    companion object {

        @JvmField
        val instance = this

        /**
         * Here action is only a property. trackEvent(ctx, "Save") sends the event "Fee Record"
         * with ACTION=Save, not an event named "Save".
         */
        fun trackEvent(context: Context, action: String) = AnalyticsTracker.send(context, "Fee Record", hashMapOf("ACTION" to action))

        fun trackNextClicked(context: Context) = AnalyticsTracker.send(context, "Fee Record Next Click", null)

        fun trackScreen(context: Context) = AnalyticsTracker.send(context, "Fee Record Screen", null)

        fun trackEzEmiPayment(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Ez Emi Payment", props)

        /**
         * This name differs from PaymentEventTracker.trackPayFees, which sends "Pay Fees".
         */
        fun trackPayFeesAction(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Pay Fees Action", props)
    }
}
