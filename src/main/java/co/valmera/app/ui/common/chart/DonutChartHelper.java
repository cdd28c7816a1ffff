/*
 * Turns a list of floats into pie entries, colored present then absent, and sets the chart up as a
 * donut with no labels, values, description or legend before redrawing it. A null chart, context
 * or list, or an empty list, leaves the chart untouched.
 */
package co.valmera.app.ui.common.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import co.valmera.se.R;

/**
 * Draws a two-slice donut: the first value (a percentage) is the attended share, the second the rest.
 * The first value is written in the hole.
 */
public class DonutChartHelper {

    public void setData(PieChart chart, ArrayList<Float> values, Context context) {
        if (chart == null || values == null || values.isEmpty() || context == null) return;
        List<PieEntry> entries = new ArrayList<>();
        for (Float value : values) {
            // Null values become zero-sized slices; entries beyond the second reuse the two colors
            // in turn.
            entries.add(new PieEntry(value == null ? 0f : value, ""));
        }
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.ui3_chart_present));
        colors.add(ContextCompat.getColor(context, R.color.ui3_chart_absent));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        chart.setData(new PieData(dataSet));
        // Slices are drawn as shares of the sum, e.g. 80 and 20 give 80% and 20%.
        chart.setUsePercentValues(true);
        chart.setDrawEntryLabels(false);
        chart.setHoleRadius(75f);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // The center shows the first value itself, not its share, rounded to a whole number: 80.4
        // shows "80%".
        chart.setCenterText(String.format(Locale.getDefault(), "%.0f%%", values.get(0)));
        chart.invalidate();
    }
}
