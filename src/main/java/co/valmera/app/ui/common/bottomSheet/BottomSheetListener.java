/*
 * The three defaults chain, so a sheet calling onBottomSheetItemClick reaches whichever of the
 * three the host overrides; with none overridden, nothing happens.
 */
package co.valmera.app.ui.common.bottomSheet;

/**
 * Receives the row picked in a BottomSheetFragment and the tag the sheet was shown under.
 * Hosts name the callback differently; each name hands on to the next, so a host overrides one.
 */
public interface BottomSheetListener {

    default void onBottomSheetItemClick(MyBottomSheetDTO item, String tag) {
        onBottomSheetItemSelected(item, tag);
    }

    default void onBottomSheetItemSelected(MyBottomSheetDTO item, String tag) {
        onOptionSelected(item, tag);
    }

    default void onOptionSelected(MyBottomSheetDTO item, String tag) {
    }
}
