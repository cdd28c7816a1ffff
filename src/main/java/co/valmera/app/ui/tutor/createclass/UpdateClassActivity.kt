/*
 * Edits the start and end of one existing weekly class held in the Timing passed by the caller.
 * Times are kept as HH:mm:ss strings in start and end, shown as HH:mm by showTimes and changed
 * through pickTime. onSaveClicked checks their order and sends day, start and end to updateClass,
 * whose success returns through onClassSaved.
 */
package co.valmera.app.ui.tutor.createclass

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment
import co.valmera.se.R
import com.google.gson.JsonObject
import java.util.Locale
import javax.inject.Inject

/**
 * Changes the time of one weekly class (PARAM_TIMING). Answers RESULT_OK once saved.
 */
class UpdateClassActivity : BaseActivity(), CreateClassView {

    @Inject
    lateinit var classPresenter: CreateClassPresenter<CreateClassView>

    private lateinit var timing: Timing
    /**
     * Defaults used when the passed Timing has no start or end.
     */
    private var start: String = "10:00:00"
    private var end: String = "11:00:00"

    override fun getViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passed: Timing? = intent.getParcelableExtra("PARAM_TIMING")
        // A missing extra finishes before setContentView and injection, which is why onDestroy
        // checks that the presenter was initialized.
        if (passed == null) {
            showToast("Error in displaying class !!")
            finish()
            return
        }
        timing = passed
        setContentView(R.layout.activity_update_class)
        activityComponent.inject(this)
        classPresenter.onAttach(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Edit Class"

        timing.start?.let { start = it }
        timing.end?.let { end = it }
        findViewById<TextView>(R.id.tv_class_subject).text = timing.subjectName ?: ""
        findViewById<TextView>(R.id.tv_class_faculty).text = timing.facultyName ?: ""
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener { pickTime(true) }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener { pickTime(false) }
        findViewById<Button>(R.id.btn_save_class).setOnClickListener { onSaveClicked() }
        showTimes()
    }

    private fun showTimes() {
        // substring(0, 5) turns 09:30:00 into 09:30.
        findViewById<TextView>(R.id.tv_start_time).text = start.substring(0, 5)
        findViewById<TextView>(R.id.tv_end_time).text = end.substring(0, 5)
    }

    private fun pickTime(isStart: Boolean) {
        // Splits, for example, 14:30:00 into 14, 30 and 00 so the picker opens at the current
        // value.
        val current = (if (isStart) start else end).split(":")
        val picker = TimePickerFragment()
        picker.setTime(current[0].toInt(), current[1].toInt(), false)
        picker.setTimeSetListener { hour, minute ->
            val time = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute)
            if (isStart) start = time else end = time
            showTimes()
        }
        picker.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    private fun onSaveClicked() {
        // String comparison works because both times are zero-padded HH:mm:ss; an end equal to the
        // start is rejected too.
        if (end <= start) {
            showToast("End time should be after start time")
            return
        }
        val body = JsonObject()
        // The day is sent back unchanged from the passed Timing; only the times can be edited
        // here.
        body.addProperty("day", timing.day)
        body.addProperty("start", start)
        body.addProperty("end", end)
        classPresenter.updateClass(timing.id, body)
    }

    /**
     * This screen never asks for subjects, so the callback has nothing to do.
     */
    override fun onSubjectsLoaded(subjects: ArrayList<NameId>) {}

    override fun onClassSaved() {
        showToast("Class updated")
        setResult(Activity.RESULT_OK)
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
        if (::classPresenter.isInitialized) classPresenter.onDetach()
        super.onDestroy()
    }
}
