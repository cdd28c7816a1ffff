/*
 * Lists faculty entries with a name, a circular avatar and a delete icon, and reports delete taps
 * to a listener. RecyclerView creates rows through inflateViewHolder and fills them through
 * bindItem and the holder's bind. updateFaculties either replaces or extends the list passed to
 * the constructor. It edits that list object in place and then redraws all rows.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView

class StoreFacultiesAdapter(
    private val facultyList: ArrayList<FacultiesInfoModel>,
    private val listener: StoreFacultyListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface StoreFacultyListener {
        fun onFacultyDeleteClick(
            facultiesInfoModel: FacultiesInfoModel,
            position: Int
        )
    }

    /**
     * The cast works because onCreateViewHolder returns a StoreFacultyViewHolder for every view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as StoreFacultyViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * With removeAllData true the old entries are dropped first. With false the new ones are
     * appended, so 3 existing entries plus 2 new ones give 5 rows. When replacing, the argument
     * should not be the held list itself, or clear would empty it before the copy.
     */
    fun updateFaculties(removeAllData: Boolean, facultyList: ArrayList<FacultiesInfoModel>) {
        if (removeAllData) {
            this.facultyList.clear()
        }
        this.facultyList.addAll(facultyList)
        notifyDataSetChanged()
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): StoreFacultyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_store_faculty, parent, false)
        return StoreFacultyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return facultyList.size
    }

    fun bindItem(
        holder: StoreFacultyViewHolder,
        position: Int
    ) {
        val recommendedFacultyModel = facultyList[position]
        holder.bind(recommendedFacultyModel)
    }

    inner class StoreFacultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarImage: CircularImageView = itemView.findViewById(R.id.iv_store_faculty)
        private val deleteIcon: ImageView = itemView.findViewById(R.id.iv_faculty_delete)
        private val nameText: TextView = itemView.findViewById(R.id.tv_store_faculty)
        private val container: View = itemView.findViewById(R.id.ll_store_faculty)

        init {
            // Only the delete icon gets a click listener, so taps elsewhere on the row do nothing
            // here.
            deleteIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Skips taps while the row has no adapter position, which would otherwise
                    // index facultyList with -1.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val recommendedFacultyModel = facultyList[adapterPosition]
                    // The adapter does not remove the row itself. It passes the current model and
                    // position so the listener can act on them.
                    listener.onFacultyDeleteClick(recommendedFacultyModel,adapterPosition)
                }
            })
        }

        fun bind(facultiesInfoModel: FacultiesInfoModel) {
            nameText.text = facultiesInfoModel.name
            ViewUtils.loadCircleImageWithPlaceholder(
                avatarImage,
                facultiesInfoModel.image,
                ViewUtils.createInitialsDrawable(facultiesInfoModel.name)
            )
        }
    }
}
