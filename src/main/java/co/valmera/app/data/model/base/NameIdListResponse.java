/*
 * data stays null unless something fills it, and the getter returns the stored list itself.
 */
package co.valmera.app.data.model.base;

import java.util.ArrayList;

/** A plain list of id / name pairs: {data: [NameId]}. */
public class NameIdListResponse {

    private ArrayList<NameId> data;

    public ArrayList<NameId> getData() {
        return data;
    }
}
