package co.valmera.app.ui.tutor.batchdetails.tests

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A batch's tests under their section titles.
 */
class TestsAdapter(
    items: List<BatchDetailsUiModel>,
    private val interactionListener: TestInteractionListener
) : RecyclerView.Adapter<BaseTestViewHolder>() {

    private val items = ArrayList(items)

    fun submitList(list: List<BatchDetailsUiModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = if (items[position] is TestTitleUiModel) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTestViewHolder =
        if (viewType == 0) TestTitleViewHolder.create(parent) else TestItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: BaseTestViewHolder, position: Int) {
        holder.bind(items[position], interactionListener)
    }

    override fun getItemCount(): Int = items.size
}
