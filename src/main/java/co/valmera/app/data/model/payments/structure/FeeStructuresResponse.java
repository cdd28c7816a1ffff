/*
 * getData returns the stored ArrayList itself, not a copy, so callers can change it.
 */
package co.valmera.app.data.model.payments.structure;

import java.util.ArrayList;

/** The tutor's fee structures: {data:[FeeStructure]}. */
public class FeeStructuresResponse {

    private ArrayList<FeeStructure> data;

    public ArrayList<FeeStructure> getData() {
        return data;
    }
}
