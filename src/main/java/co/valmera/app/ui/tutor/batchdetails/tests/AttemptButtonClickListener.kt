/*
 * Forwards each click to the listener's onTestAttempt, passing the test captured when this
 * listener was built.
 */
package co.valmera.app.ui.tutor.batchdetails.tests

import android.view.View
import co.valmera.app.data.model.base.TestBaseModel

/** The attempt button of a test row. */
class AttemptButtonClickListener(
    private val test: TestBaseModel,
    private val uiModel: BatchDetailsUiModel,
    private val listener: TestInteractionListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onTestAttempt(test)
    }
}
