/*
 * Removes a course's cover image when clicked. It closes the bottom sheet, clears the stored cover
 * URL and path, and puts the placeholder back in the cover view. It then shows a confirmation
 * toast and resets the info line to the recommended-image message with the info icon.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.se.R

internal class EditCourseImageRemoveListener(private val anchorView: TextView, private val activity: EditCourseActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.bottomSheetDialog?.dismiss()
        activity.coverImageUrl = ""
        activity.coverImagePath = ""
        activity.findViewById<ImageView>(co.valmera.se.R.id.iv_course_cover).setImageDrawable(ContextCompat.getDrawable(activity, co.valmera.se.R.drawable.course_placeholder))
        activity.showToast(anchorView.context.getString(R.string.image_removed_successfully))
        val infoMsg = activity.getString(R.string.recommended_image_edit_course_msg)
        activity.setCoverImageInfo(infoMsg, R.color.color_666666, R.drawable.ic_info, R.color.color_666666)
    }
}
