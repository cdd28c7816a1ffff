/*
 * A single callback that receives the position of the tapped row.
 */
package co.valmera.app.ui.common.utils;

public interface ListItemClickListener {
    void onListItemClicked(int position);
}
