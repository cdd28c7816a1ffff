/*
 * Lists a course's batches as cards that show the batch, course, subject, tutor name and the
 * counts of videos, files and tests. The adapter works directly on the list passed in, so
 * addBatches and clearBatches change that same list and then rebind everything. A tap on a row
 * looks up the batch at the row's current position and passes it to the CourseBatchListener.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseDetailModel.CourseDetailBatchModel
import co.valmera.se.R

/**
 * inflater has a default value but comes before courseBatchListener, so callers must either name
 * the listener argument or pass an inflater as well.
 */
class CourseBatchAdapter(
    private val context: Context,
    private val batches: ArrayList<CourseDetailBatchModel>,
    private val inflater: LayoutInflater = LayoutInflater.from(context),
    private val courseBatchListener: CourseBatchListener,
) : RecyclerView.Adapter<CourseBatchAdapter.BatchViewHolder>() {

    interface CourseBatchListener {
        fun onBatchSelected(batch: CourseDetailBatchModel)
    }

    //Call this to add CourseDetailBatch list.
    fun addBatches(batchList: ArrayList<CourseDetailBatchModel>) {
        batches.addAll(batchList)
        notifyDataSetChanged()
    }

    //Call this to clear all CourseDetailBatch list.
    fun clearBatches() {
        batches.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = inflater.inflate(
            R.layout.item_video_course_overview_batch,
            parent,
            false
        )
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return batches.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        with(holder) {
            with(batches[position]) {
                batchName.text = name
                courseName.text = course
                subjectName.text = subject

                // A missing tutor gives null here, which leaves the name view empty.
                tutorName.text = tutor?.name

                // With resources.videos = 5 this shows "5" above "Video(s)" on two lines. If
                // resources is null, the %d slot is filled with the text null.
                videoCount.text = String.format("%d\nVideo(s)", resources?.videos)
                fileCount.text = String.format("%d\nFile(s)", resources?.files)
                testCount.text = String.format("%d\nTest(s)", resources?.tests)
            }
        }
    }

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Batch block
        val batchName: TextView = itemView.findViewById(R.id.tv_batch_name)
        val courseName: TextView = itemView.findViewById(R.id.tv_course_name)
        val subjectName: TextView = itemView.findViewById(R.id.tv_subject_name)

        // Tutor block
        val tutorImage: ImageView = itemView.findViewById(R.id.iv_tutor_dp)
        val tutorName: TextView = itemView.findViewById(R.id.tv_tutor_name)

        // Resource block
        val videoCount: TextView = itemView.findViewById(R.id.tv_num_videos)
        val fileCount: TextView = itemView.findViewById(R.id.tv_num_files)
        val testCount: TextView = itemView.findViewById(R.id.tv_num_tests)

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or after the data
                // was just reset, and indexing batches with that value would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                courseBatchListener.onBatchSelected(batches[adapterPosition])
            }
        }

    }

}
