/*
 * Lists the profiled user's batches and adds one by code. loadData fetches the batches section,
 * and onItemsLoaded fills the shared adapter. launchAddBatch opens a text dialog whose submit
 * calls addToBatch with the typed code and this tab's studentId. The presenter answers with
 * onBatchAdded, which runs the callback stored by the latest launch; onFabClicked passes a refetch
 * so the list picks up the new batch. The presenter is attached in onCreateView and detached in
 * onDestroyView.
 */
package co.valmera.app.ui.common.userprofile.batches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.ui.common.userprofile.base.ProfileTabBase;
import co.valmera.app.ui.common.userprofile.base.ProfileTabItemsAdapter;
import co.valmera.app.ui.common.userprofile.base.ProfileTabPresenter;
import co.valmera.app.ui.common.userprofile.base.ProfileTabView;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The batches of a user's profile. The add button joins a batch by its code (a student asks to
 * join; a tutor adds the student).
 */
public class BatchesTabFragment extends ProfileTabBase implements ProfileTabView {

    private static final String ARG_OPENED_BATCH_CODE = "ARG_OPENED_BATCH_CODE";

    /**
     * The host of the profile tabs. The tab calls setFabVisible / onNameUpdated; each default hands
     * on to the next name, so a host may override whichever name it uses.
     */
    public interface BatchesTabListener {

        /**
         * Each default forwards to the next name: setFabVisible, updateProfileState,
         * onProfileEditModeChanged, then setFabAllowed, where it stops. A host that overrides only
         * setFabAllowed still gets setFabVisible(true) as setFabAllowed(true). A host that
         * overrides an earlier link cuts the chain there.
         */
        default void setFabVisible(boolean hidden) {
            updateProfileState(hidden);
        }

        default void updateProfileState(boolean hidden) {
            onProfileEditModeChanged(hidden);
        }

        default void onProfileEditModeChanged(boolean hidden) {
            setFabAllowed(hidden);
        }

        default void setFabAllowed(boolean hidden) {
        }

        /**
         * The name follows the same kind of chain: onNameUpdated, onProfileValueChanged,
         * onProfileUpdated, setUserName, then onTitleChanged, the last a no-op.
         */
        default void onNameUpdated(String name) {
            onProfileValueChanged(name);
        }

        default void onProfileValueChanged(String name) {
            onProfileUpdated(name);
        }

        default void onProfileUpdated(String name) {
            setUserName(name);
        }

        default void setUserName(String name) {
            onTitleChanged(name);
        }

        default void onTitleChanged(String title) {
        }

        /** The profile picture changed or was removed; hosts refresh their avatar. */
        default void onProfileImageUpdated() {
        }
    }

    public static final class BatchesTabFactory {
        private BatchesTabFactory() {
        }

        public static BatchesTabFragment create(MetaData metaData, TabsResponseModel.Tab tab) {
            // Same as BatchesTabFragment.create with no opened batch code.
            return BatchesTabFragment.create(metaData, tab, null);
        }
    }

    @Inject
    public ProfileTabPresenter<ProfileTabView> presenter;

    private ProfileTabItemsAdapter adapter;
    private TextView emptyView;
    /**
     * Set by launchAddBatch and replaced on each launch; it runs when the presenter reports that
     * the batch was added.
     */
    private Runnable onBatchAdded;

    public static BatchesTabFragment create(MetaData metaData, TabsResponseModel.Tab tab) {
        return create(metaData, tab, null);
    }

    /** openedBatchCode: the batch the profile was opened from (it is shown like the others). */
    public static BatchesTabFragment create(MetaData metaData, TabsResponseModel.Tab tab, String openedBatchCode) {
        Bundle args = buildArgs(metaData, tab);
        // A null code is stored as a null string under its key.
        args.putString(ARG_OPENED_BATCH_CODE, openedBatchCode);
        BatchesTabFragment fragment = new BatchesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_tab_list, container, false);
        // Injection comes before onAttach because this call fills the presenter field.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setupViews(view);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_profile_tab);
        emptyView = view.findViewById(R.id.tv_profile_tab_empty);
        // The adapter gets the viewer's type, or -1 if the presenter has no current user model.
        adapter = new ProfileTabItemsAdapter(presenter.getCurrentUserModel() != null ? presenter.getCurrentUserModel().getType() : -1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        presenter.fetchBatches(userId);
    }

    @Override
    public void onItemsLoaded(ArrayList<ProfileTabItemsResponse.ProfileTabItem> items) {
        adapter.setItems(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Asks for a batch code and adds the user to that batch; onAdded runs after it worked. */
    public void launchAddBatch(Runnable onAdded) {
        onBatchAdded = onAdded;
        TextInputDialog dialog = TextInputDialog.newInstance("Enter batch code", "Cancel", "Add", "Batch code", false, null);
        dialog.setListener(new InputDialogListener() {
            @Override
            public void onCancel(String text) {
                dialog.dismiss();
            }

            @Override
            public void onSubmit(String text) {
                // A null or blank code keeps the dialog open, shows a toast and sends nothing.
                if (text == null || text.trim().isEmpty()) {
                    showToast("Enter a batch code");
                    return;
                }
                dialog.dismiss();
                // The code is sent trimmed, e.g. " X7 " becomes "X7". studentId comes from the
                // arguments and is -1 when they lacked it.
                presenter.addToBatch(text.trim(), studentId);
            }
        });
        // The dialog is shown through the child fragment manager, so it belongs to this tab.
        dialog.show(getChildFragmentManager(), TextInputDialog.TAG);
    }

    public void onFabClicked() {
        launchAddBatch(() -> presenter.fetchBatches(userId));
    }

    @Override
    public void onBatchAdded() {
        // The callback is null when no launch has set one, and the report is then ignored.
        if (onBatchAdded != null) onBatchAdded.run();
    }

    @Override
    public void onDestroyView() {
        // Detaching before super lets the presenter's attach check discard late responses.
        presenter.onDetach();
        super.onDestroyView();
    }
}
