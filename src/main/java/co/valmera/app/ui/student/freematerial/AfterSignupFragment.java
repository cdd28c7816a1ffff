/*
 * Shows a dialog with the layout_free_material layout over a transparent window background. Its
 * one button dismisses the dialog, logs an analytics event and opens FreeResourcesActivity.
 * ButterKnife.bind in onCreateView wires the view field and the click handler, and onDestroy
 * releases that binding.
 */
package co.valmera.app.ui.student.freematerial;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

public class AfterSignupFragment extends DialogFragment {

    public static final String TAG = AfterSignupFragment.class.getSimpleName();

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    private Unbinder unbinder;

    public AfterSignupFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_free_material, container);
        // Clears the dialog window's own background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @OnClick(R.id.b_contact_sales)
    public void onViewFreeResourcesClicked() {
        // Dismisses first, then logs the click and starts FreeResourcesActivity from the host
        // activity.
        dismiss();
        AppConstants.pushAnalyticsEvent(getContext(), "Free resources pop-up click");

        startActivity(new Intent(getActivity(), FreeResourcesActivity.class));

    }

    @Override
    public void onDestroy() {
        // unbinder is only set once onCreateView has run, so the null check skips unbinding when
        // no view was ever bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

}
