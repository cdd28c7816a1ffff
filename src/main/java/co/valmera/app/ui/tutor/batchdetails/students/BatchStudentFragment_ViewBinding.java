/*
 * Binds the fragment's annotated views and click handlers when constructed and releases them in
 * unbind. Each click passes through a debouncing listener to the matching fragment method. The
 * three clickable views are kept in fields so that unbind can remove their listeners.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.valmera.se.R;

import com.google.android.material.tabs.TabLayout;

public class BatchStudentFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second call to unbind then throws.
     */
    private BatchStudentFragment target;

    private View layoutSearchView;
    private View studentsTypeView;
    private View addStudentsView;

    /**
     * The source must be the inflated fragment layout. ButterKnife.bind, called from the
     * fragment's bindViews, creates this object.
     */
    public BatchStudentFragment_ViewBinding(final BatchStudentFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing from the layout, and the error message
        // names the field or method involved.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = butterknife.internal.Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        layoutSearchView = view;
        // The debouncing listener drops rapid repeat clicks before calling into the fragment.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSearchClicked();
            }
        });
        // Views without a click handler are only looked up and cast to their field types.
        target.search_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.ll_students_type = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_students_type, "field 'll_students_type'", LinearLayout.class);
        target.ll_help_videos = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        target.ll_add_student = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_add_student, "field 'll_add_student'", LinearLayout.class);

        // tv_students_type and button_add_students are bound only for their clicks and have no
        // field on the fragment.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_students_type, "method 'onStudentsTypeClicked'");
        studentsTypeView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStudentsTypeClicked();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.button_add_students, "method 'onAddStudentClicked'");
        addStudentsView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddStudentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BatchStudentFragment target = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are set to null so that it no longer holds the view tree.
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.ll_students_type = null;
        target.ll_help_videos = null;
        target.ll_add_student = null;

        // The listeners are removed so the old views can no longer call methods on the fragment.
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
        studentsTypeView.setOnClickListener(null);
        studentsTypeView = null;
        addStudentsView.setOnClickListener(null);
        addStudentsView = null;
    }
}
