/*
 * Connects SelectChapterFragment's progressBar field to the progress_bar view in the given root,
 * failing if it is missing or not a ProgressBar; unbind clears the field and throws
 * IllegalStateException on a second call.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectChapterFragment_ViewBinding implements Unbinder {
  private SelectChapterFragment target;

  public SelectChapterFragment_ViewBinding(SelectChapterFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectChapterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
