/*
 * Wraps the platform DatePickerDialog in a fragment. The setters store the start date, bounds,
 * title and listener in fields; onCreateDialog applies them when it builds the dialog, and
 * onDateSet forwards the pick. A setter takes effect only if it runs before the dialog is created.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.DateSetListener
import java.util.Calendar
import javax.inject.Inject

/**
 * The platform date picker. It opens on the date given to setDate (today otherwise), is limited
 * by the min/max dates when set, and reports the pick (month 0-based) to the listener.
 */
class DatePickerFragment @Inject constructor() : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var listener: DateSetListener? = null
    /**
     * A year of -1 marks that no date was set; month and day are only used together with it.
     */
    private var year = -1
    private var month = -1
    private var day = -1
    /**
     * Milliseconds since the epoch, as DatePicker.minDate and maxDate expect. Null leaves the
     * picker's own range in place.
     */
    private var minDate: Long? = null
    private var maxDate: Long? = null
    private var title: String? = null

    companion object {
        const val TAG = "DatePickerFragment"
    }

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun setMinDateMillis(minDate: Long) = setMinDate(minDate)

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setListener(listener: DateSetListener?) {
        this.listener = listener
    }

    fun setDateSetListener(listener: DateSetListener?) = setListener(listener)

    fun setOnDateSetListener(listener: DateSetListener?) = setListener(listener)

    fun setOnDateSelectedListener(listener: DateSetListener?) = setListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // Only year decides, so setDate with a negative year also falls back to today. Today's
        // date is written into the fields, so a later onCreateDialog on this instance reuses it.
        if (year < 0) {
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }
        val dialog = DatePickerDialog(requireContext(), this, year, month, day)
        minDate?.let { dialog.datePicker.minDate = it }
        maxDate?.let { dialog.datePicker.maxDate = it }
        title?.let { dialog.setTitle(it) }
        return dialog
    }

    override fun onDateSet(view: android.widget.DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        listener?.onDateSet(year, month, dayOfMonth)
    }
}
