/*
 * Fills PreviewTestActivity's toolbar, webView and progressBar fields from views in the given
 * root, and each lookup fails if the id is absent or the view has the wrong type. unbind nulls all
 * three fields and drops its target, so a second unbind throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class PreviewTestActivity_ViewBinding implements Unbinder {
  private PreviewTestActivity target;

  public PreviewTestActivity_ViewBinding(PreviewTestActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PreviewTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated call fail at the check above.
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
  }
}
