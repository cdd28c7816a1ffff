/*
 * Base holder for the tests list; each subclass implements bind to show one row with a listener.
 */
package co.valmera.app.ui.tutor.batchdetails.tests

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(uiModel: BatchDetailsUiModel, interactionListener: TestInteractionListener)
}
