/*
 * Draws a section header in the batch details test list. create inflates item_batch_test_title,
 * and bind copies a TestTitleUiModel's headerText into tv_header_text.
 */
package co.valmera.app.ui.tutor.batchdetails.tests

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.se.R

class TestTitleViewHolder(view: View) : BaseTestViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): TestTitleViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_batch_test_title, parent, false)
            return TestTitleViewHolder(view)
        }
    }

    override fun bind(uiModel: BatchDetailsUiModel, interactionListener: TestInteractionListener) {
        if(uiModel is TestTitleUiModel){
            itemView.findViewById<TextView>(R.id.tv_header_text).text = uiModel.headerText
        }else{
            // A model of any other type hides the whole row and does not show text from an earlier
            // bind.
            itemView.visibility = View.GONE
        }
    }
}
