/*
 * Binds the toolbar, web view and progress bar of a WebTestActivity's layout into its fields,
 * throwing IllegalStateException if an id is missing or holds another class, and clears them in
 * unbind, which succeeds only once.
 */
package co.valmera.app.ui.student.testdetails.givetest;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class WebTestActivity_ViewBinding implements Unbinder {
    private WebTestActivity target;

    public WebTestActivity_ViewBinding(WebTestActivity target, View view) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
        // The progressBar field is looked up under the differently spelled id progress_bar.
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields so that a second unbind call hits the check above.
        this.target = null;
        target.toolbar = null;
        target.webView = null;
        target.progressBar = null;
    }
}
