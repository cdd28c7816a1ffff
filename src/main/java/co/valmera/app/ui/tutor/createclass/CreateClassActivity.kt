/*
 * Builds one create-class request from a subject spinner, a column of weekday check boxes and a
 * list of timings for each ticked day. Ticking a box runs onDayToggled, which keeps selectedDays
 * in week order and hands a copy to DayAdapter. The adapter calls back through onTimingChanged to
 * edit a time and through onRemoveDay to untick a day. Subjects arrive from the presenter through
 * onSubjectsLoaded. onSaveClicked validates the input, builds the JSON body and sends it through
 * createClass, whose success ends in onClassSaved.
 */
package co.valmera.app.ui.tutor.createclass

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment
import co.valmera.app.utils.AppConstants.WeekDay
import co.valmera.app.utils.AppConstants.WeekDayLabel
import co.valmera.se.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale
import javax.inject.Inject

/**
 * Adds weekly classes to a batch: a subject of the batch's course, the weekdays (the tab's day
 * ticked first) and one or more timings per day. Answers RESULT_OK with PARAM_DAYS, the days
 * saved, so the timings tabs reload.
 */
class CreateClassActivity : BaseActivity(), CreateClassView, DayAdapter.DayActionListener {

    @Inject
    lateinit var classPresenter: CreateClassPresenter<CreateClassView>

    private lateinit var dayAdapter: DayAdapter
    private lateinit var spSubject: Spinner
    /**
     * Holds the same DayV2 instances as allDays, so the timings edited through the adapter are the
     * ones that get saved.
     */
    private val selectedDays = ArrayList<DayV2>()
    private var subjects = ArrayList<NameId>()
    /**
     * Both ids stay -1 when the extras are missing and are sent in the body as they are.
     */
    private var batchId = -1
    private var facultyId = -1

    /**
     * Fixed Monday-to-Sunday list whose order sorts selectedDays. Because the instances are
     * reused, a day that is unticked and ticked again keeps its earlier timings.
     */
    private val allDays = listOf(
        DayV2(WeekDayLabel.MONDAY.dayString, WeekDay.MONDAY.dayNumber),
        DayV2(WeekDayLabel.TUESDAY.dayString, WeekDay.TUESDAY.dayNumber),
        DayV2(WeekDayLabel.WEDNESDAY.dayString, WeekDay.WEDNESDAY.dayNumber),
        DayV2(WeekDayLabel.THURSDAY.dayString, WeekDay.THURSDAY.dayNumber),
        DayV2(WeekDayLabel.FRIDAY.dayString, WeekDay.FRIDAY.dayNumber),
        DayV2(WeekDayLabel.SATURDAY.dayString, WeekDay.SATURDAY.dayNumber),
        DayV2(WeekDayLabel.SUNDAY.dayString, WeekDay.SUNDAY.dayNumber)
    )

    override fun getViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_class)
        // Injection runs before onAttach and fetchSubjects, which both need the presenter.
        activityComponent.inject(this)
        classPresenter.onAttach(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Add Class"

        batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
        facultyId = intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1)
        spSubject = findViewById(R.id.sp_subject)
        dayAdapter = DayAdapter(ArrayList(), this)
        findViewById<RecyclerView>(R.id.rv_days).apply {
            layoutManager = LinearLayoutManager(this@CreateClassActivity)
            adapter = dayAdapter
        }

        val preselected = intent.getIntExtra("PARAM_DAY_SELECTED", -1)
        val llDays = findViewById<LinearLayout>(R.id.ll_days)
        allDays.forEach { day ->
            val checkBox = CheckBox(this)
            checkBox.text = day.dayText
            // The state is set before the listener is attached, so no callback fires; the call
            // below adds the preselected day by hand.
            checkBox.isChecked = day.dayNumber == preselected
            checkBox.setOnCheckedChangeListener { _, checked -> onDayToggled(day, checked) }
            llDays.addView(checkBox)
            if (checkBox.isChecked) onDayToggled(day, true)
        }
        findViewById<Button>(R.id.btn_save_class).setOnClickListener { onSaveClicked() }
        // Without PARAM_COURSE_ID the request is still made, with -1.
        classPresenter.fetchSubjects(intent.getIntExtra("PARAM_COURSE_ID", -1))
    }

    private fun onDayToggled(day: DayV2, checked: Boolean) {
        if (checked) {
            // A newly ticked day with no timings gets one default slot, 10:00 to 11:00.
            if (day.timingList.isEmpty()) day.timingList.add(DayV2.Timing("10:00:00", "11:00:00", false))
            selectedDays.add(day)
            // Sorting by position in allDays keeps the order Monday to Sunday, whatever order the
            // boxes were ticked in.
            selectedDays.sortBy { allDays.indexOf(it) }
        } else {
            selectedDays.remove(day)
        }
        // A copy is passed, so later changes to selectedDays do not alter the list handed to the
        // adapter.
        dayAdapter.replaceDays(ArrayList(selectedDays))
    }

    override fun onSubjectsLoaded(subjects: ArrayList<NameId>) {
        this.subjects = subjects
        // Spinner row i shows subjects[i].name, which is how onSaveClicked maps the selected
        // position back to an id.
        spSubject.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, subjects.map { it.name })
    }

    override fun onTimingChanged(day: DayV2, timingPosition: Int, dayPosition: Int, from: Boolean) {
        val timing = day.timingList[timingPosition]
        val current = if (from) timing.dayStartTime else timing.dayEndTime
        val picker = TimePickerFragment()
        picker.setTime(hourOf(current), minuteOf(current), false)
        // The chosen time is written into the Timing in place and formatted with seconds; for
        // example, 9 and 5 become 09:05:00.
        picker.setTimeSetListener { hour, minute ->
            val time = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute)
            if (from) timing.dayStartTime = time else timing.dayEndTime = time
            dayAdapter.notifyDataSetChanged()
        }
        picker.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Parses the hour of an HH:mm:ss string, for example 14 from 14:30:00. Null or unparseable
     * input falls back to 10 here and to 0 in minuteOf, so the picker then opens at 10:00.
     */
    private fun hourOf(time: String?) = time?.split(":")?.getOrNull(0)?.toIntOrNull() ?: 10

    private fun minuteOf(time: String?) = time?.split(":")?.getOrNull(1)?.toIntOrNull() ?: 0

    /**
     * Unticking the matching box fires its listener, which runs onDayToggled with false and
     * refreshes the adapter.
     */
    override fun onRemoveDay(dayNumber: Int, dayText: String) {
        val llDays = findViewById<LinearLayout>(R.id.ll_days)
        for (i in 0 until llDays.childCount) {
            val checkBox = llDays.getChildAt(i) as CheckBox
            if (checkBox.text == dayText) checkBox.isChecked = false
        }
    }

    private fun onSaveClicked() {
        // A negative selected position means the spinner has nothing chosen.
        if (subjects.isEmpty() || spSubject.selectedItemPosition < 0) {
            showToast("Please select a subject")
            return
        }
        if (selectedDays.isEmpty()) {
            showToast("Please select the days of the class")
            return
        }
        val days = JsonArray()
        for (day in selectedDays) {
            val timings = JsonArray()
            for (timing in day.timingList) {
                // Times are compared as strings, which orders zero-padded HH:mm:ss correctly:
                // 09:30:00 is less than 10:00:00. The first missing or misordered time stops the
                // save, and nothing is sent.
                if (timing.dayStartTime == null || timing.dayEndTime == null || timing.dayEndTime <= timing.dayStartTime) {
                    showToast("End time should be after start time on ${day.dayText}")
                    return
                }
                timings.add(JsonObject().apply {
                    addProperty("start", timing.dayStartTime)
                    addProperty("end", timing.dayEndTime)
                })
            }
            days.add(JsonObject().apply {
                addProperty("day", day.dayNumber)
                add("timings", timings)
            })
        }
        val body = JsonObject()
        body.addProperty("batchId", batchId)
        body.addProperty("subjectId", subjects[spSubject.selectedItemPosition].id)
        body.addProperty("facultyId", facultyId)
        body.add("days", days)
        classPresenter.createClass(body)
    }

    override fun onClassSaved() {
        showToast("Class added")
        // PARAM_DAYS carries the days as saved, with their timings.
        setResult(Activity.RESULT_OK, Intent().putExtra("PARAM_DAYS", ArrayList(selectedDays)))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The lateinit check keeps onDestroy from throwing if the presenter was never injected.
        if (::classPresenter.isInitialized) classPresenter.onDetach()
        super.onDestroy()
    }
}
