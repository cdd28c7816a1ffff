/*
 * Renders batch cards, each with a name, an optional label, up to three student avatars, a student
 * count or an add-student prompt, an "Asked to join" count, and a footer on the last card only.
 * Taps on the card, the add-student text and the join text go to an optional BatchClickListener;
 * with none set, taps do nothing, and join taps also send an analytics event. updateBatches
 * replaces or appends to the backing list and then rebinds every row.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.databinding.ItemBatchListBinding
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.common.utils.isGreaterThan
import co.valmera.app.ui.common.utils.isValid
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import java.util.HashMap
import java.util.Locale

/**
 * The constructor list is kept by reference, so a forced refresh clears and refills the caller's
 * own ArrayList.
 */
class BatchesAdapter(private val context: Context, private var batchList: ArrayList<BatchesListingModel.BatchNew>) : RecyclerView.Adapter<BatchesAdapter.BatchViewHolder>() {

    /**
     * This adapter passes addStudent as true from the add-student text and false from the card,
     * and always passes true to onJoinRequested.
     */
    interface BatchClickListener {
        fun onBatchClicked(batch: BatchesListingModel.BatchNew, addStudent: Boolean)
        fun onJoinRequested(batchNew: BatchesListingModel.BatchNew, ignored: Boolean)
    }

    private var clickListener: BatchClickListener? = null

    inner class BatchViewHolder(val binding: ItemBatchListBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateBatches(batchList: ArrayList<BatchesListingModel.BatchNew>, isForcedRefresh: Boolean) {
        if (isForcedRefresh) {
            this.batchList.clear()
            this.batchList.addAll(batchList)
        } else {
            // Swapping in a new empty list means later appends no longer change the caller's
            // original list.
            if (this.batchList.isEmpty()) {
                this.batchList = ArrayList()
            }
            this.batchList.addAll(batchList)
        }
        notifyDataSetChanged()
    }

    fun setClickListener(batchClickedListener: BatchClickListener) {
        this.clickListener = batchClickedListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val binding = ItemBatchListBinding.inflate(LayoutInflater.from(context), parent, false)
        return BatchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val currentBatch = batchList[position]
        holder.binding.tvBatchName.text = currentBatch.name
        // The label is hidden when labelDesc is null or empty, and its text is only set when it is
        // shown.
        val isLabelDescEmpty = TextUtils.isEmpty(currentBatch.labelDesc)
        holder.binding.tvLabel.visibility = visibilityOf(!isLabelDescEmpty)
        if (!isLabelDescEmpty) {
            holder.binding.tvLabel.text = currentBatch.labelDesc
        }

        val studentsList = currentBatch.students
        bindStudentAvatars(studentsList, holder)

        holder.binding.tvAddStudent.setOnClickListener {
            handleBatchClick(position, currentBatch, true)
        }

        holder.binding.cardView.setOnClickListener {
            handleBatchClick(position, currentBatch, false)
        }

        holder.binding.tvAskedToJoin.setOnClickListener {
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener?.onJoinRequested(currentBatch, true)
                sendBatchEvent("Batch listing join request click")
            }
        }

        // With a null or empty student list the count is hidden and the add-student text is shown
        // with a leading add icon instead.
        val isStudentListNotNull = studentsList != null && studentsList.size > 0
        holder.binding.tvStudentsCount.visibility = visibilityOf(isStudentListNotNull)
        holder.binding.tvAddStudent.visibility = visibilityOf(!isStudentListNotNull)

        if (isStudentListNotNull) {
            // Singular or plural wording is chosen from the size of students, while the number
            // shown is currentStudentsCount.
            if (studentsList?.size == 1) {
                holder.binding.tvStudentsCount.text = String.format(Locale.getDefault(), "%d student", currentBatch.currentStudentsCount)
            } else {
                holder.binding.tvStudentsCount.text = String.format(Locale.getDefault(), "%d students", currentBatch.currentStudentsCount)
            }
        } else {
            holder.binding.tvAddStudent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_circle_outline_color_primary, 0, 0, 0)
        }

        // The join text shows only when isValid and isGreaterThan(…, 0) both pass; a count of 3
        // reads "3 Asked to join", always formatted in English digits whatever the device locale.
        val isValidRequestCount = isValid(currentBatch.requestedStudentsCount) && isGreaterThan(currentBatch.requestedStudentsCount, 0)
        holder.binding.tvAskedToJoin.visibility = visibilityOf(isValidRequestCount)
        if (isValidRequestCount) {
            val askedToJoinTxt = String.format(Locale.ENGLISH, "%d Asked to join", currentBatch.requestedStudentsCount)
            holder.binding.tvAskedToJoin.text = askedToJoinTxt
        }

        // With 5 batches only position 4 shows the footer; since every update calls
        // notifyDataSetChanged, the row that was previously last is rebound and its footer hides
        // after an append.
        val isEndOfReached = (position == batchList.size - 1)
        holder.binding.commonLayoutFooter.root.visibility = visibilityOf(isEndOfReached)
    }

    /**
     * The listener is copied to a local so the null check and the call see the same reference.
     */
    private fun handleBatchClick(position: Int, batch: BatchesListingModel.BatchNew, addStudent: Boolean) {
        val listener = clickListener
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onBatchClicked(batch, addStudent)
        }
    }

    override fun getItemCount(): Int = batchList.size

    /**
     * Every avatar view gets a visibility on each bind, since recycled holders keep old state: 1
     * student hides avatars 2 and 3, 2 students hides only avatar 3, and 3 or more shows all
     * three, using just the first three entries.
     */
    private fun bindStudentAvatars(studentsList: ArrayList<StudentBaseModel>?, holder: BatchViewHolder) {
        val shouldVisibleFirstImage = isGreaterThan(studentsList?.size, 0)
        holder.binding.ivStudent1.visibility = visibilityOf(shouldVisibleFirstImage)

        // With a null or empty list, avatars 2 and 3 are hidden here, while avatar 1's visibility
        // comes from the isGreaterThan check above.
        if (studentsList != null && studentsList.size > 0) {
            val student1 = studentsList[0]
            ViewUtils.loadCircleImage(holder.binding.ivStudent1, student1.imageUrl, student1.name)

            val shouldVisibleSecondImage = studentsList.size >= 2
            holder.binding.ivStudent2.visibility = visibilityOf(shouldVisibleSecondImage)
            if (shouldVisibleSecondImage) {
                val student2 = studentsList[1]
                ViewUtils.loadCircleImage(holder.binding.ivStudent2, student2.imageUrl, student2.name)

                val shouldVisibleThirdImage = studentsList.size >= 3
                holder.binding.ivStudent3.visibility = visibilityOf(shouldVisibleThirdImage)
                if (shouldVisibleThirdImage) {
                    val student3 = studentsList[2]
                    ViewUtils.loadCircleImage(holder.binding.ivStudent3, student3.imageUrl, student3.name)
                }
            } else {
                holder.binding.ivStudent3.visibility = View.GONE
            }
        } else {
            holder.binding.ivStudent2.visibility = View.GONE
            holder.binding.ivStudent3.visibility = View.GONE
        }
    }

    /**
     * Any exception from the tracker is logged and swallowed, so a failed event never breaks the
     * join tap.
     */
    private fun sendBatchEvent(action: String) {
        try {
            val prop = HashMap<String, Any>()
            prop["ACTION"] = action
            AnalyticsTracker.track(prop, context)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }
}
