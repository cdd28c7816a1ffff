/*
 * Gson response with a single flag; isAvailable stays false whenever the key is absent.
 */
package co.valmera.app.data.model.batch;

import com.google.gson.annotations.SerializedName;

/** Whether a batch code is still free. */
public class BatchCodeCheckModel {

    /**
     * Pins the JSON key, so renaming the field does not change what Gson reads.
     */
    @SerializedName("isAvailable")
    private boolean isAvailable;

    public boolean isAvailable() {
        return isAvailable;
    }
}
