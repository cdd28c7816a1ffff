/*
 * Lets the user edit the score ranges of grades A to F and sends them back through the presenter
 * as JSON. There are six rows, each with a min and a max field: row 0 is A, whose max is fixed at
 * 100, and row 5 is F, whose min must be 0. Each lower row's max is kept equal to the min of the
 * row above. onCreate injects and attaches the presenter, builds the field arrays and asks the
 * presenter for saved settings; showGradingSettings fills the rows and only then attaches the text
 * watchers. Entering 0 as a min makes that grade the lowest one and disables every row below it,
 * and Done checks the enabled rows from F upward before building one object keyed by grade letter.
 */
package co.valmera.app.ui.common.customgrading

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.gradingSetting.GradingSetting
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import com.google.gson.JsonObject
import javax.inject.Inject

class CustomGradingActivity : BaseActivity(), CustomGradingView {

    @Inject
    lateinit var presenter: CustomGradingPresenter<CustomGradingView>
    /**
     * Min fields indexed 0..5 for A..F; every row helper below indexes this array and maxInputs by
     * the same position.
     */
    private lateinit var minInputs: Array<EditText>
    private lateinit var maxInputs: Array<EditText>
    /**
     * Rebuilt on every Done click; putGradeRange adds one entry to it for each row that passes
     * validation.
     */
    private var gradesJson: JsonObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_grading)

        setupPresenter()
        initGradeViews()
        setupToolbar()
    }

    private fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun initGradeViews() {
        findViewById<View>(R.id.layout_grade_a).run {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.label_custom_gradingA)
        }

        findViewById<View>(R.id.layout_grade_b).run {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.label_custom_gradingB)
        }

        findViewById<View>(R.id.layout_grade_c).run {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.label_custom_gradingC)
        }

        findViewById<View>(R.id.layout_grade_d).run {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.label_custom_gradingD)
        }

        findViewById<View>(R.id.layout_grade_e).run {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.label_custom_gradingE)
        }

        findViewById<View>(R.id.layout_grade_f).run {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.label_custom_gradingF)
        }

        findViewById<View>(R.id.layout_grade_a).run {
            findViewById<TextView>(R.id.tv_max_left).text = ""
        }

        findViewById<View>(R.id.layout_grade_f).run {
            findViewById<TextView>(R.id.tv_min_left).text = "<="
        }
        findViewById<View>(R.id.layout_grade_a).run {
            // The A row's max is capped at three characters, set to "100" and made read-only, so
            // A's upper bound is fixed.
            findViewById<EditText>(R.id.et_max).filters = arrayOf(InputFilter.LengthFilter(3))
            findViewById<EditText>(R.id.et_max).setText("100")
            findViewById<EditText>(R.id.et_max).isEnabled = false
        }

        minInputs = arrayOf(
                findViewById<View>(R.id.layout_grade_a).findViewById<EditText>(R.id.et_min),
                findViewById<View>(R.id.layout_grade_b).findViewById<EditText>(R.id.et_min),
                findViewById<View>(R.id.layout_grade_c).findViewById<EditText>(R.id.et_min),
                findViewById<View>(R.id.layout_grade_d).findViewById<EditText>(R.id.et_min),
                findViewById<View>(R.id.layout_grade_e).findViewById<EditText>(R.id.et_min),
                findViewById<View>(R.id.layout_grade_f).findViewById<EditText>(R.id.et_min)
        )

        maxInputs = arrayOf(
                findViewById<View>(R.id.layout_grade_a).findViewById<EditText>(R.id.et_max),
                findViewById<View>(R.id.layout_grade_b).findViewById<EditText>(R.id.et_max),
                findViewById<View>(R.id.layout_grade_c).findViewById<EditText>(R.id.et_max),
                findViewById<View>(R.id.layout_grade_d).findViewById<EditText>(R.id.et_max),
                findViewById<View>(R.id.layout_grade_e).findViewById<EditText>(R.id.et_max),
                findViewById<View>(R.id.layout_grade_f).findViewById<EditText>(R.id.et_max)
        )

        // Clears and disables the max fields of rows 1 to 5, so B..F maxima are only ever set by
        // code, either by propagation or from loaded settings.
        clearMaxAfter(0, 5)

        // Called only after both arrays are assigned, because showGradingSettings indexes them.
        presenter.fetchGradingSettings()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.custom_grading_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home arrow exists because setupToolbar enables it; it goes back like the system back
        // button.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun addTextWatchers() {
        // The last grade (F) gets its own watcher below
        for (i in 0 until minInputs.size - 1) {
            minInputs[i].addTextChangedListener(createMinWatcher(i))
        }

        with(findViewById<View>(R.id.layout_grade_f)) {
            findViewById<EditText>(R.id.et_min).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().isEmpty()) {
                        showToast("Value cant be empty")
                    } else if (s.toString().toInt() > 0) {
                        // Replacing a positive value with "0" fires this watcher again, and since
                        // 0 is not above 0 the second pass does nothing.
                        this@CustomGradingActivity.findViewById<View>(R.id.layout_grade_f)
                                .findViewById<EditText>(R.id.et_min).setText("0")
                        showToast("Value must be 0")
                    }
                }
            })
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            onDoneClicked()
        }
    }

    /**
     * The row index is captured so each of rows 0..4 reports which grade changed.
     */
    private fun createMinWatcher(row: Int): TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            onMinTextChanged(s.toString(), row)
        }
    }

    /**
     * Handles three cases: an empty min gives a toast, a 0 min ends the scale at this grade, and
     * any other value is checked against this row's max, then enables lower rows and becomes the
     * next row's max.
     */
    private fun onMinTextChanged(s: String, i: Int) {
        if (s.isEmpty()) {
            showToast("Value cant be empty")
        } else if (s.toInt() == 0) {
            // Order matters here: disableGradesAfter first clears the next row's min, so
            // propagateToNext("") finds it empty and never parses the blank max it has just
            // written.
            disableGradesAfter(i, 5)
            clearMaxAfter(i, 5)
            propagateToNext("", i)
        } else {
            if (maxInputs[i].text.toString().isNotEmpty() && minInputs[i].text.toString().isNotEmpty()) {
                val x = minInputs[i].text.toString().toInt()
                val y = maxInputs[i].text.toString().toInt()
                // Example: C's max is 70 and its min is typed as 50, so 50 < 70 and D's max
                // becomes "50". A min of 70 or more takes the else branch instead.
                if (x < y) {
                    enableNextGrade(i, 5)
                    propagateToNext(s, i)
                } else {
                    with(minInputs[i]) {
                        // Clearing fires this row's watcher again with empty text, which shows the
                        // empty-value toast.
                        text.clear()
                        setError("Value cant be greater than max value",
                                CommonUtils.getDrawableWithTheme(R.drawable.ic_error_red, this@CustomGradingActivity))
                    }
                }
            } else {
                enableNextGrade(i, 5)
                propagateToNext(s, i)
            }
        }
    }

    /**
     * Only reached from rows 0..4, so i + 1 stays within the arrays.
     */
    private fun propagateToNext(s: String, i: Int) {
        maxInputs[i + 1].setText(s)
        if (minInputs[i + 1].text.toString().isNotEmpty()) {
            val
                    x = minInputs[i + 1].text.toString().toInt()
            val y = maxInputs[i + 1].text.toString().toInt()
            // Example: C's min becomes 50, so D's max is now 50; if D's min is already 60, both
            // C's and D's mins are cleared.
            if (x > y) {
                minInputs[i].run {
                    setError("Value cant be greater than max value"
                            , CommonUtils.getDrawableWithTheme(R.drawable.ic_error_red, this@CustomGradingActivity))
                    text.clear()
                }
                minInputs[i + 1].text.clear()
                showToast("Value cant be greater than max")
            }
        }
    }

    /**
     * Clears and disables the min fields of rows i+1 through i2 inclusive; with i = 2 and i2 = 5
     * that is D, E and F. Row 0 is never touched, because the range starts at i+1.
     */
    private fun disableGradesAfter(i: Int, i2: Int) {
        val n1 = i + 1
        for (i3 in 0 until minInputs.size) {
            if (n1 <= i3 && i2 >= i3) {
                minInputs[i3].text.clear()
                minInputs[i3].isEnabled = false
            }
        }
    }

    /**
     * Uses the same range rule as disableGradesAfter, but for the max fields.
     */
    private fun clearMaxAfter(i: Int, i2: Int) {
        val n1 = i + 1
        for (i3 in 0 until maxInputs.size) {
            if (n1 <= i3 && i2 >= i3) {
                maxInputs[i3].setText("")
                maxInputs[i3].isEnabled = false
            }
        }
    }

    /**
     * Enables the min fields below row i. On meeting a row that already holds 0, it disables every
     * row below that one and stops.
     */
    private fun enableNextGrade(i: Int, i2: Int) {
        // Example with i = 1 and D holding 0: C is enabled, then at D the rows E and F are cleared
        // and disabled and the loop ends, leaving D's own enabled state unchanged.
        val n1 = i + 1
        for (i3 in 0 until minInputs.size) {
            if (n1 <= i3 && i2 >= i3) {
                if (minInputs[i3].text.toString().isNotEmpty() && minInputs[i3].text.toString().toInt() == 0) {
                    disableGradesAfter(i3, 5)
                    return
                } else
                    minInputs[i3].isEnabled = true
            }
        }
    }

    private fun onDoneClicked() {
        // Walks from F up to A so each row's max can be compared with the min of the row above it.
        var n1 = 5
        gradesJson = JsonObject()
        while (n1 >= 0) {
            // Rows disabled below a zero-min grade are skipped, so they are left out of the JSON.
            if (minInputs[n1].isEnabled) {
                if (minInputs[n1].text.toString().isNotEmpty() && maxInputs[n1].text.toString().isNotEmpty()) {
                    println(n1)
                    val x = minInputs[n1].text.toString().toInt()
                    val y = maxInputs[n1].text.toString().toInt()
                    // The check is strict, so a min equal to the max is rejected as well.
                    if (x >= y) {
                        showToast("Min value can't be greater than Max")
                        return
                    } else if (n1 != 0)
                        if (minInputs[n1 - 1].text.toString().isNotEmpty())
                            // Continuity check: F with range 0–40 passes only if E's min is
                            // exactly 40.
                            if (y == minInputs[n1 - 1].text.toString().toInt())
                                putGradeRange(n1, x, y)
                            else {
                                showToast("Values should be Continous")
                                return
                            }
                        else {
                            showToast("Min value cant be empty")
                        }
                    else
                        putGradeRange(n1, x, y)
                } else {
                    showToast("Value cant be empty")
                    return
                }
            }

            n1--
        }
    }

    private fun putGradeRange(i: Int, x: Int, y: Int) {
        // Each row becomes {"min": x, "max": y} under its letter key.
        val n = JsonObject()
        n.addProperty("min", x)
        n.addProperty("max", y)
        when (i) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            else -> null
        }?.let {
            gradesJson?.add(it, n)
        }

        // Grade A is the last one filled in, so the complete set is sent from here
        if (i == 0) {
            // Final payload shape: {"grades": {"F": {...}, ..., "A": {...}}}.
            val n2 = JsonObject()
            n2.add("grades", gradesJson)
            presenter.updateGradingSettings(n2)
        }


    }

    override fun

            /**
             * Fills rows from F upward. F's min is set to "0" whatever the saved value is, and A's
             * max is left at its fixed 100.
             */
            showGradingSettings(grades: GradingSetting) {
        grades.gradeF?.run {
            minInputs[5].setText("0")
            maxInputs[5].setText(max.toString())
        }
        grades.gradeE?.run {
            minInputs[4].setText(min.toString())
            maxInputs[4].setText(max.toString())
            // A zero min here clears and disables the rows below it, wiping values that were
            // filled in for them a few lines earlier.
            disableIfZero(min, 4)

        }
        grades.gradeD?.run {
            minInputs[3].setText(min.toString())
            maxInputs[3].setText(max.toString())
            disableIfZero(min, 3)
        }
        grades.gradeC?.run {
            minInputs[2].setText(min.toString())
            maxInputs[2].setText(max.toString())
            disableIfZero(min, 2)
        }
        grades.gradeB?.run {
            minInputs[1].setText(min.toString())
            maxInputs[1].setText(max.toString())
            disableIfZero(min, 1)
        }
        grades.gradeA?.run {
            minInputs[0].setText(min.toString())
            disableIfZero(min, 0)
        }
        // Watchers are added only after all the setText calls above, so loading values does not
        // run the validation and propagation logic.
        addTextWatchers()
    }

    /**
     * min is nullable; only an exact 0 disables the rows below.
     */
    private fun disableIfZero(min: Int?, i: Int) {
        if (min == 0) {
            disableGradesAfter(i, 5)
        }
    }

    /**
     * Closes the screen through the same back navigation as the toolbar home button.
     */
    override fun closeScreen() {
        onBackPressed()
    }

    /**
     * This screen supplies no view model; its editing state is held in the field arrays and
     * gradesJson.
     */
    override fun getViewModel(): BaseViewModel? = null

}
