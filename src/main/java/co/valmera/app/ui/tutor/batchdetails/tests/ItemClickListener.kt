package co.valmera.app.ui.tutor.batchdetails.tests

import android.view.View

/** A tap on a test row opens the test. */
class ItemClickListener(
    private val uiModel: BatchDetailsUiModel,
    private val listener: TestInteractionListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (uiModel is TestItemUiModel) listener.onTestView(uiModel.asTest())
    }
}
