/*
 * Shows a dialog that lists students through DrawerChildrenAdapter, with the trailing "link
 * student" row enabled. The student list is read from the fragment arguments under "param_list".
 * setListeners must be called before onViewCreated runs, because the adapter receives listeners
 * only there. onDestroy releases the view binding made in onCreateView.
 */
package co.valmera.app.ui.common.drawer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.common.utils.OnDoneListener;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsAdapter;
import co.valmera.se.R;

import java.util.ArrayList;

public class DrawerChildrenFragment extends DialogFragment {

    public static final String TAG = DrawerChildrenFragment.class.getSimpleName();

    private Unbinder unbinder;
    private StudentsAdapter.StudentClickListener studentClickListener;
    private OnDoneListener doneListener;
    private DrawerChildrenAdapter adapter;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_select_child, container);
        // Drops the dialog's title bar. This happens here because Android accepts window feature
        // requests only before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with arguments holding a parcelable list under
        // "param_list". The adapter calls size() on this list, so a missing list fails once the
        // RecyclerView asks for its item count.
        ArrayList<StudentBaseModel> students = getArguments().getParcelableArrayList("param_list");
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new DrawerChildrenAdapter(getActivity(), students, true);
        // Listeners are handed over only when both are set. If only one was supplied, neither is
        // passed, and taps on the rows do nothing.
        if (studentClickListener != null && doneListener != null) {
            adapter.setListeners(studentClickListener, doneListener);
        }
        rv_list.setAdapter(adapter);
    }

    public void setListeners(StudentsAdapter.StudentClickListener studentClickListener, OnDoneListener doneListener) {
        this.studentClickListener = studentClickListener;
        this.doneListener = doneListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(null != dialog){
            // Overrides the dialog's default size so it spans the full screen width and is only as
            // tall as its content. This runs in onStart, when the dialog and its window exist.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        // unbinder stays null if onCreateView never ran, so the check avoids a
        // NullPointerException.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
