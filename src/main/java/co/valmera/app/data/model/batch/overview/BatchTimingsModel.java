/*
 * Holds a list of Timing entries, which Gson reads from the JSON key timings as named by the
 * SerializedName annotation.
 */
package co.valmera.app.data.model.batch.overview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The class timings of a batch on one weekday.
 */
public class BatchTimingsModel {

    @SerializedName("timings")
    private ArrayList<Timing> timings;

    public ArrayList<Timing> getTimings() {
        return timings;
    }
}
