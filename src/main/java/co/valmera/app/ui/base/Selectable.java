/*
 * A list item exposes its id, its display name and a mutable selected flag, and can travel in a
 * Parcel.
 */
package co.valmera.app.ui.base;

import android.os.Parcelable;

/** An item of a single/multiple selection list. */
public interface Selectable extends Parcelable {

    String getItemId();

    String getItemName();

    boolean isSelected();

    void setIsSelected(boolean isSelected);
}
