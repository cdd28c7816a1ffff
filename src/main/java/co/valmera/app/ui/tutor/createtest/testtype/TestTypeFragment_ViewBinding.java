/*
 * Connects TestTypeFragment's annotated fields and its two click handlers to the inflated layout,
 * then clears them in unbind. The constructor looks up each id in the source view and assigns the
 * typed view to the fragment field. It keeps the students icon and done button so their listeners
 * can be removed later. unbind nulls every field and works only once.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class TestTypeFragment_ViewBinding implements Unbinder {
  private TestTypeFragment target;

  private View studentsTestView;

  private View doneView;

  /**
   * Each required lookup throws if the id is absent from source or has the wrong type, so the
   * layout must contain every one of these views.
   */
  public TestTypeFragment_ViewBinding(final TestTypeFragment target, View source) {
    this.target = target;

    View view;
    target.tv_test_name_label = Utils.findRequiredViewAsType(source, R.id.tv_test_name_label, "field 'tv_test_name_label'", TextView.class);
    target.ll_name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tv_student_test_1 = Utils.findRequiredViewAsType(source, R.id.tv_student_test_1, "field 'tv_student_test_1'", TextView.class);
    target.tv_student_test_count = Utils.findRequiredViewAsType(source, R.id.tv_student_test_count, "field 'tv_student_test_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_students_test, "field 'iv_students_test' and method 'addStudentsToTest'");
    target.iv_students_test = Utils.castView(view, R.id.iv_students_test, "field 'iv_students_test'", ImageView.class);
    studentsTestView = view;
    // The debouncing listener drops rapid repeat clicks before it calls the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addStudentsToTest();
      }
    });
    target.onlineTest = Utils.findRequiredViewAsType(source, R.id.onlineTest, "field 'onlineTest'", RadioButton.class);
    target.practiceTest = Utils.findRequiredViewAsType(source, R.id.practiceTest, "field 'practiceTest'", RadioButton.class);
    target.classTest = Utils.findRequiredViewAsType(source, R.id.classTest, "field 'classTest'", RadioButton.class);
    target.llPracticeTestNew = Utils.findRequiredViewAsType(source, R.id.llPracticeTestNew, "field 'llPracticeTestNew'", LinearLayout.class);
    target.tvPracticeTestNew = Utils.findRequiredViewAsType(source, R.id.tvPracticeTestNew, "field 'tvPracticeTestNew'", TextView.class);
    target.newTagPracticeTest = Utils.findRequiredViewAsType(source, R.id.newTagPracticeTest, "field 'newTagPracticeTest'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestTypeFragment target = this.target;
    // A second call to unbind throws, because target is cleared here on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_test_name_label = null;
    target.ll_name = null;
    target.et_name = null;
    target.progressBar = null;
    target.tv_student_test_1 = null;
    target.tv_student_test_count = null;
    target.iv_students_test = null;
    target.onlineTest = null;
    target.practiceTest = null;
    target.classTest = null;
    target.llPracticeTestNew = null;
    target.tvPracticeTestNew = null;
    target.newTagPracticeTest = null;
    target.frameLayout = null;

    // Detaching the listeners drops the references to the fragment that the listeners hold.
    studentsTestView.setOnClickListener(null);
    studentsTestView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
