/*
 * Fills one test row of the batch details list. create inflates item_batch_test, and bind then
 * draws the row from a TestItemUiModel: the name, the tutor, one mode label, a time line and a
 * date line, both chosen by test mode and provider and formatted through TestDates. bind then
 * decides whether the attempt button and the attempts-left text appear. Each item bind also sets
 * the button and row click listeners, which receive the model, the ui model and the interaction
 * listener. Any other model type hides the row.
 */
package co.valmera.app.ui.tutor.batchdetails.tests

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.common.utils.isInvalidOrNullLong
import co.valmera.app.ui.common.utils.isNotEmptyString
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import java.util.Locale

class TestItemViewHolder(view: View) : BaseTestViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): TestItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_batch_test, parent, false)
            return TestItemViewHolder(view)
        }
    }

    override fun bind(uiModel: BatchDetailsUiModel, interactionListener:TestInteractionListener) {

        if(uiModel is TestItemUiModel){
            val model = uiModel.asTest()
            itemView.findViewById<LinearLayout>(R.id.ll_header_text).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_test_name).text = model.testName
            itemView.findViewById<TextView>(R.id.tv_assignee_name).text =  "by " + model.tutorName
            itemView.findViewById<TextView>(R.id.tv_test_date).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_test_time).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext,0,0,0)
            // At most one of the three mode labels is visible, because each compares testType
            // against a different TestMode value. A testType matching none of them hides all
            // three.
            itemView.findViewById<LinearLayout>(R.id.ll_online_label).visibility = visibilityOf(model.testType == AppConstants.TestMode.Online.value)
            itemView.findViewById<LinearLayout>(R.id.ll_offline_label).visibility = visibilityOf(model.testType == AppConstants.TestMode.Offline.value)
            itemView.findViewById<LinearLayout>(R.id.ll_practice_label).visibility = visibilityOf(model.testType == AppConstants.TestMode.Practice.value)

            // Offline tests show only the start time, prefixed with "Starts at", and parse it
            // leniently. The date line also comes from the start time.
            if(model.testType == AppConstants.TestMode.Offline.value)
            {
                val startTime = "Starts at "
                itemView.findViewById<TextView>(R.id.tv_test_time).text =
                    String.format(
                        Locale.ENGLISH, "%s %s",
                        startTime,
                        TestDates.formatDateTimeLenient(model.startTime, itemView.context)
                    )

                itemView.findViewById<TextView>(R.id.tv_test_date).text = TestDates.formatDate(model.startTime, itemView.context)

            }
            else{

                // A CLP_CMS online test shows the range "start - end", each side in the "MMM dd
                // yyyy, hh:mm aa" pattern, when an end time exists. Otherwise it shows the start
                // alone. Other providers use the branch below.
                if (model.onlineTestType == AppConstants.TestProvider.CLP_CMS.value) {
                    if (model.endTime.isNotEmptyString()) {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text =
                            String.format(
                                Locale.ENGLISH, "%s - %s",
                                TestDates.formatDateTime(model.startTime, itemView.context),
                                model.endTime?.let { TestDates.formatDateTime(it, itemView.context) })
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text =
                            String.format(
                                Locale.ENGLISH, "%s",
                                TestDates.formatDateTime(model.startTime, itemView.context)
                            )
                    }
                } else {
                    // Other providers show only the end time. With no end time, tv_test_time is
                    // cleared during this bind.
                    if (model.endTime.isNotEmptyString()) {
                        val endTime = "Ends at "
                        itemView.findViewById<TextView>(R.id.tv_test_time).text =
                            String.format(
                                Locale.ENGLISH, "%s %s",
                                endTime,
                                TestDates.formatDateTimeLenient(model.endTime, itemView.context)
                            )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text = ""
                    }
                }

                // In the online and practice case, the date line takes the end date. With an empty
                // end time it is not touched, so it keeps whatever text the view already held.
                if (model.endTime.isNotEmptyString()) {
                    itemView.findViewById<TextView>(R.id.tv_test_date).text = TestDates.formatDate(model.endTime, itemView.context)
                }
            }

            // Both attempt controls start hidden on every bind. A row that fails any condition
            // below therefore shows neither of them.
            itemView.findViewById<Button>(R.id.btnAttemptTest).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility = View.GONE
            // Int.MIN_VALUE marks an attempt count that is not set
            val remainingAttempts = Int.MIN_VALUE
            // The controls can appear only if all four conditions hold: the attempt count is not
            // the Int.MIN_VALUE marker (compared as a Long), the listener allows attempts,
            // testDateType equals the OnGoing ordinal, and the mode is Online or Practice. Offline
            // tests never reach this block.
            if (model.numberOfAttempts != remainingAttempts.toLong() && interactionListener.isAttemptAllowed() && model.testDateType == TestBaseModel.TestDateType.OnGoing.ordinal &&
                (model.testType == AppConstants.TestMode.Online.value || model.testType == AppConstants.TestMode.Practice.value)
            ) {
                // A count that isInvalidOrNullLong reports as invalid or null shows the button
                // with no attempts-left text.
                if (model.numberOfAttempts.isInvalidOrNullLong()) {
                    itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.btnAttemptTest).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.btnAttemptTest).setText(R.string.label_attempt_test)
                    // The label is reset to "attempt" before this check. A reused view therefore
                    // never keeps a reattempt label from an earlier row.
                    if (model.isAttempted == AppConstants.TriState.YES.value) {
                        itemView.findViewById<Button>(R.id.btnAttemptTest).setText(R.string.label_reattempt_test)
                    }
                } else {
                    // A count of exactly zero leaves both controls hidden, as they were set above.
                    if (model.numberOfAttempts == 0L) {
                        itemView.findViewById<Button>(R.id.btnAttemptTest).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility = View.GONE
                    }else{
                        // Practice tests hide the attempts-left text but still set it and show the
                        // button. Online tests show it, for example "* 3 attempts left" when
                        // numberOfAttempts is 3.
                        if (model.testType==AppConstants.TestMode.Practice.value){
                            itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility = View.GONE
                        }else{
                            itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility = View.VISIBLE
                        }
                        // This string uses the device locale, while the time strings above use
                        // Locale.ENGLISH.
                        itemView.findViewById<TextView>(R.id.tvAttemptsLeft).text = String.format(
                            Locale.getDefault(),
                            "* %d attempts left",
                            model.numberOfAttempts
                        )

                        itemView.findViewById<Button>(R.id.btnAttemptTest).visibility = View.VISIBLE

                        itemView.findViewById<Button>(R.id.btnAttemptTest)
                            .setText(R.string.label_attempt_test)
                        if (model.isAttempted == AppConstants.TriState.YES.value) {
                            itemView.findViewById<Button>(R.id.btnAttemptTest)
                                .setText(R.string.label_reattempt_test)
                        }
                    }
                }
            }
            // Both click listeners are set on every item bind, including when the button is
            // hidden.
            itemView.findViewById<Button>(R.id.btnAttemptTest).setOnClickListener(AttemptButtonClickListener(model, uiModel, interactionListener))
            itemView.setOnClickListener(ItemClickListener(uiModel, interactionListener))
        }else{
            itemView.visibility = View.GONE
        }
    }
}
