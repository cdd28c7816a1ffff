/*
 * Shows one batch's thumbnail and name, read from the parcelable "PARAM_BATCH" argument, and opens
 * OnlineBatchDetailActivity for that batch when the fragment's root view is tapped.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class BatchDetailFragment : BaseFragment() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_online_batch, container, false)
    }

    /**
     * Uses requireView(), so this must run after onCreateView has returned the view; if the
     * argument is missing, the batch is null, the name text is set to null and the intent carries
     * null code and name.
     */
    override fun setupViews(view: View?) {
        val batchBaseModel: BatchBaseModel? = arguments?.getParcelable("PARAM_BATCH")
        val ivThumbnail: ImageView = requireView().findViewById(R.id.iv_thumbnail)
        ViewUtils.loadImageWithDrawableFallback(ivThumbnail, batchBaseModel?.imageUrl, R.drawable.course_placeholder)
        val tvBatchName: TextView = requireView().findViewById(R.id.tv_batch_name)
        tvBatchName.text = batchBaseModel?.name

        view?.setOnClickListener {
            // Folder and course ids are sent as -1 and amount as 0; only the batch code and name
            // come from the argument.
            val onlineBatchDetailIntent = Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_FOLDER_ID", -1)
                    .putExtra("PARAM_BATCH_CODE", batchBaseModel?.batchCode)
                    .putExtra("PARAM_BATCH_NAME", batchBaseModel?.name)
                    .putExtra("PARAM_AMOUNT", 0)
                    .putExtra("PARAM_COURSE_ID", -1)
            startActivity(onlineBatchDetailIntent)
        }
    }
}
