/*
 * Builds pie entries from parallel lists of counts and grade names, labels them with the names and
 * colors them by position, then draws the chart with values, labels and a legend. Only as many
 * grades as the shorter list holds are used.
 */
package co.valmera.app.ui.common.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the share of students per grade; grades nobody got are left out.
 */
public class GradeChartHelper {

    /**
     * One color per grade position; a seventh grade wraps back to the first color.
     */
    private static final int[] GRADE_COLORS = {
            Color.parseColor("#2E7D32"), Color.parseColor("#66BB6A"), Color.parseColor("#FFCA28"),
            Color.parseColor("#FFA726"), Color.parseColor("#EF5350"), Color.parseColor("#B71C1C")};

    public void showChart(PieChart chart, List<? extends Number> values, List<String> names) {
        // Nothing is drawn if the chart or either list is null.
        if (chart == null || values == null || names == null) return;
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < values.size() && i < names.size(); i++) {
            float value = values.get(i) == null ? 0f : values.get(i).floatValue();
            // Zero, negative or null counts are skipped, but the color is still picked by i, so
            // each grade keeps its color whether or not earlier grades are shown.
            if (value <= 0f) continue;
            entries.add(new PieEntry(value, names.get(i)));
            colors.add(GRADE_COLORS[i % GRADE_COLORS.length]);
        }
        PieDataSet dataSet = new PieDataSet(entries, "Grades");
        dataSet.setColors(colors);
        dataSet.setDrawValues(true);

        chart.setData(new PieData(dataSet));
        chart.setHoleRadius(45f);
        chart.setDrawEntryLabels(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(true);
        chart.invalidate();
    }
}
