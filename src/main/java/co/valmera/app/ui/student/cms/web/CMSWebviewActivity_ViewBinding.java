/*
 * Finds the web view and progress bar in a source view and assigns them to a CMSWebviewActivity's
 * fields. unbind nulls both fields and throws if it is called again.
 */
package co.valmera.app.ui.student.cms.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class CMSWebviewActivity_ViewBinding implements Unbinder {
    private CMSWebviewActivity targetActivity;

    public CMSWebviewActivity_ViewBinding(CMSWebviewActivity targetActivity, View source) {
        this.targetActivity = targetActivity;
        // Each lookup fails if the id is missing or the view has another type, and the error names
        // the field.
        targetActivity.cmsWebView = Utils.findRequiredViewAsType(source, R.id.wv_cms, "field 'cmsWebView'", WebView.class);
        targetActivity.pb_cms = Utils.findRequiredViewAsType(source, R.id.pb_cms, "field 'pb_cms'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        CMSWebviewActivity targetActivity = this.targetActivity;
        if (targetActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;
        targetActivity.cmsWebView = null;
        targetActivity.pb_cms = null;
    }
}
