/*
 * Filters item-selected callbacks: setOnItemSelectedListener wraps the given listener, and the
 * wrapper drops position 0 until performClick or setSelection(int) sets userSelected. Other
 * positions and onNothingSelected always pass through.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that starts with nothing chosen: no item listener call for the first item until the
 * user picks one (performClick opens the list, setSelection chooses from code).
 */
public class NoDefaultSpinner extends AppCompatSpinner {

    /**
     * Starts false and is never reset, so once it is set every later position 0 is delivered.
     */
    private boolean userSelected;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // A null listener clears the listener instead of being wrapped. Example: layout selects 0
        // (dropped), the user taps and picks 0 (delivered), then setSelection(3) from code
        // (delivered).
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // The spinner selects item 0 by itself when laid out; that is not a choice.
                if (userSelected || position != 0) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    public boolean performClick() {
        userSelected = true;
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        userSelected = true;
        super.setSelection(position);
    }
}
