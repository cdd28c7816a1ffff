/*
 * Handles a picked expiry date. It writes the year, month and day into the given calendar and
 * shows the date in the activity's expiry field, using the edit-course date format.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.widget.TextView
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment
import co.valmera.app.ui.common.utils.DateSetListener
import co.valmera.app.utils.DateUtils
import co.valmera.se.R
import java.util.Calendar

internal class EditCourseDateSetListener(private val calendar: Calendar, private val activity: EditCourseActivity, private val datePicker: DatePickerFragment) : DateSetListener {
    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        // month is stored as given, so it must use Calendar's zero-based months, where 0 is
        // January.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val tvDateView = activity.findViewById<TextView>(co.valmera.se.R.id.tv_date_expiry)
        // The shown date is taken from the activity's own calendar
        val date = activity.calendar?.time
        val dateString = DateUtils.formatDate(date, activity.resources.getString(R.string.date_format_course_edit))
        tvDateView.text = dateString
    }
}
