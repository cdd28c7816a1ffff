/*
 * Fills a tab slot with the fragment_blank layout and nothing else: setupViews binds no views.
 */
package co.valmera.app.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.se.R;

/**
 * Empty page for a bottom tab whose screen the home does not know.
 */
public class BlankFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false, because the fragment system adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    protected void setupViews(View view) {
    }
}
