/*
 * Builds a Material date picker whose calendar is bounded by two epoch-millis points and which
 * opens with a given day selected. The companion method builds CalendarConstraints (range, opening
 * month and a day validator) and passes them to the picker builder. No state is kept between
 * calls.
 */
package co.valmera.app.utils

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker

class DatePickerHelper {

    companion object {

        @JvmField
        val instance = this

        /** A date picker limited to [startMillis, endMillis], opened at selectedMillis. */
        fun createDatePicker(startMillis: Long, endMillis: Long, selectedMillis: Long): MaterialDatePicker<Long> {
            // The start and end only limit which months can be paged to; the composite validator
            // is what disables days, and allOf makes a day selectable only when both the forward
            // and the backward check pass.
            val constraints = CalendarConstraints.Builder()
                .setStart(startMillis)
                .setEnd(endMillis)
                .setOpenAt(selectedMillis)
                .setValidator(
                    CompositeDateValidator.allOf(
                        listOf(DateValidatorPointForward.from(startMillis), DateValidatorPointBackward.before(endMillis))
                    )
                )
                .build()
            return MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints)
                .setSelection(selectedMillis)
                .build()
        }
    }
}
