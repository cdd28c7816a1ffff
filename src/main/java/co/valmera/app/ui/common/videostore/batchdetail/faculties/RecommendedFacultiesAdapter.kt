/*
 * Shows a list of recommended faculty entries, each with a name and a circular avatar, and reports
 * a tapped entry to a listener. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * pass the work to inflateViewHolder and bindItem. The holder then fills its views from the model
 * at that position. The adapter keeps the list passed to its constructor and changes it in place,
 * so setFaculties edits that same list object before redrawing every row.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.RecommendedFacultyModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView

/**
 * The cast in onBindViewHolder works because onCreateViewHolder returns a
 * RecommendedFacultyViewHolder for every view type.
 */
class RecommendedFacultiesAdapter(
    private val facultyList: ArrayList<RecommendedFacultyModel>,
    private val listener: RecommendedFacultiesAdapterListener
):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface RecommendedFacultiesAdapterListener {
        fun onFacultySelected(
            recommendedFacultyModel: RecommendedFacultyModel
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as RecommendedFacultyViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setFaculties(
        facultyList: ArrayList<RecommendedFacultyModel>
    ) {
        // The argument should be a different list object from the one held here, because clear
        // runs first and would empty it before addAll copies it.
        this.facultyList.clear()
        this.facultyList.addAll(facultyList)
        // Every row is rebound, since no finer change notice is sent.
        notifyDataSetChanged()
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): RecommendedFacultyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_overview_faculties, parent, false)
        return RecommendedFacultyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return facultyList.size
    }

    fun bindItem(
        holder: RecommendedFacultyViewHolder,
        position: Int
    ) {
        val recommendedFacultyModel = facultyList[position]
        holder.bind(recommendedFacultyModel)
    }

    inner class RecommendedFacultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarImage: CircularImageView = itemView.findViewById(R.id.iv_faculty_course)
        private val nameText: TextView = itemView.findViewById(R.id.tv_faculty_course)
        private val container: View = itemView.findViewById(R.id.ll_faculty_course)

        init {
            container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is NO_POSITION while the row is being removed or is not yet
                    // laid out. Reading facultyList with it would throw, so the click is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val recommendedFacultyModel = facultyList[adapterPosition]
                    listener.onFacultySelected(recommendedFacultyModel)
                }
            })
        }

        fun bind(recommendedFacultyModel: RecommendedFacultyModel) {
            nameText.text = recommendedFacultyModel.name
            // Passes the avatar view, the model's image and a drawable made from the name to
            // ViewUtils, so each rebind overwrites whatever the recycled holder showed before.
            ViewUtils.loadCircleImageWithPlaceholder(
                avatarImage,
                recommendedFacultyModel.image,
                ViewUtils.createInitialsDrawable(recommendedFacultyModel.name)
            )
        }
    }
}
