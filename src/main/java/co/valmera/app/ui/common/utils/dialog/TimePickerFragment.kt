/*
 * Wraps the platform TimePickerDialog in a fragment. setTime stores the start time and clock mode,
 * onCreateDialog builds the dialog from them, and onTimeSet forwards the pick to the listener.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.TimeSetListener
import java.util.Calendar

/**
 * The platform time picker. It opens on the time given to setTime (now otherwise) and reports the
 * pick (hour 0-23) to the listener.
 */
class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    private var listener: TimeSetListener? = null
    private var hour = -1
    private var minute = -1
    /**
     * Without setTime the picker uses the 12-hour display.
     */
    private var is24Hour = false

    companion object {
        const val TAG = "TimePickerFragment"
    }

    fun setTime(hour: Int, minute: Int, is24Hour: Boolean) {
        this.hour = hour
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setListener(listener: TimeSetListener?) {
        this.listener = listener
    }

    fun setTimeSetListener(listener: TimeSetListener?) = setListener(listener)

    fun setOnTimeSetListener(listener: TimeSetListener?) = setListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A negative hour means no time was set, so the current hour and minute are used. They are
        // kept in the fields for later dialogs from this instance.
        if (hour < 0) {
            val calendar = Calendar.getInstance()
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
        }
        return TimePickerDialog(requireContext(), this, hour, minute, is24Hour)
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        listener?.onTimeSet(hourOfDay, minute)
    }
}
