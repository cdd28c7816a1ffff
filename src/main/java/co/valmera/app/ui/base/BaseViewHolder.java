/*
 * Row holder that keeps the Context it was built with. All three message methods end in
 * showSnackbarMessage. That method finds the enclosing BaseActivity and shows its snackbar, and
 * falls back to a CommonUtils toast when none is found.
 */
package co.valmera.app.ui.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.utils.CommonUtils;

/**
 * A list row that can report to the user through the screen it is shown in (its BaseActivity);
 * outside a BaseActivity messages become toasts.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until a
     * BaseActivity appears. A non-wrapper or null context ends the walk with null.
     */
    private BaseActivity getBaseActivity() {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof BaseActivity) return (BaseActivity) current;
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public void showMessage(String message) {
        showSnackbarMessage(message);
    }

    public void showSnackbar(String message) {
        showSnackbarMessage(message);
    }

    public void showSnackbarMessage(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showSnackbarMessage(message);
        } else {
            showToast(message);
        }
    }

    public void showToast(String message) {
        CommonUtils.showToast(context, message);
    }

    public void hideKeyboard() {
        BaseActivity activity = getBaseActivity();
        // Outside a BaseActivity this does nothing; unlike messages, it has no fallback.
        if (activity != null) activity.hideKeyboard();
    }

    /**
     * Empty: a click does nothing unless a subclass overrides it.
     */
    @Override
    public void onClick(View view) {
    }
}
