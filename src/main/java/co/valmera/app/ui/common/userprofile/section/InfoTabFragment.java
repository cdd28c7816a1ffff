/*
 * Shows a user's info sections from the profile-tab presenter, and receives the taps from each
 * section's field list through SectionListener. onInfoLoaded replaces both the section list and
 * the editable flag, and SectionsAdapter reads both on every bind. An edit opens EditUserProfile
 * for a result and asks the host to show its FAB until the result comes back. An OK result is
 * searched for a "name" field to pass on, and then the info is fetched again.
 */
package co.valmera.app.ui.common.userprofile.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel;
import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.data.model.studentprofile.info.InfoSectionsResponse;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.userprofile.base.ProfileTabBase;
import co.valmera.app.ui.common.userprofile.base.ProfileTabPresenter;
import co.valmera.app.ui.common.userprofile.base.ProfileTabView;
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The info tab of a user's profile: the sections of fields (personal, contact, bank ...). Where
 * the viewer may edit, a section opens EditUserProfile; a changed name is passed to the host.
 */
public class InfoTabFragment extends ProfileTabBase implements ProfileTabView, SectionListener {

    /**
     * Request code that lets onActivityResult tell apart the results of the edit screen.
     */
    private static final int REQUEST_EDIT = 2345;

    /** The host of the info tab; see BatchesTabFragment.BatchesTabListener for the callbacks. */
    public interface InfoTabListener extends BatchesTabFragment.BatchesTabListener {
    }

    /**
     * Offers the create entry point under a nested name; it forwards unchanged.
     */
    public static final class InfoTabFactory {
        private InfoTabFactory() {
        }

        public static InfoTabFragment create(MetaData metaData, TabsResponseModel.Tab tab) {
            return InfoTabFragment.create(metaData, tab);
        }
    }

    @Inject
    ProfileTabPresenter<ProfileTabView> tabPresenter;

    /**
     * Shared with SectionsAdapter, which indexes it directly. It is changed only in onInfoLoaded,
     * and that change is always followed by notifyDataSetChanged.
     */
    private final ArrayList<InfoAdapterModel> sections = new ArrayList<>();
    /**
     * True only when the server sends the TriState YES value. It controls the edit controls in
     * each section and whether onEditSection does anything.
     */
    private boolean editable = false;
    private SectionsAdapter adapter;
    private TextView emptyView;

    public static InfoTabFragment create(MetaData metaData, TabsResponseModel.Tab tab) {
        InfoTabFragment fragment = new InfoTabFragment();
        fragment.setArguments(buildArgs(metaData, tab));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_tab_list, container, false);
        // Injection comes before onAttach and setupViews, because both use tabPresenter.
        getActivityComponent().inject(this);
        tabPresenter.onAttach(this);
        setupViews(view);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_profile_tab);
        emptyView = view.findViewById(R.id.tv_profile_tab_empty);
        adapter = new SectionsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        tabPresenter.fetchInfo(userId);
    }

    @Override
    public void onInfoLoaded(InfoSectionsResponse.InfoData info) {
        sections.clear();
        // A null info or a null section list leaves the list empty, which shows the empty text.
        if (info != null && info.getSections() != null) sections.addAll(info.getSections());
        // Any value other than YES, or a missing info, turns editing off.
        editable = info != null && info.getIsEditable() == AppConstants.TriState.YES.getValue();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEditSection(int sectionPosition) {
        // Drops the tap when editing is off or the position is out of range, for example -1 from a
        // holder that is no longer in the adapter.
        if (!editable || sectionPosition < 0 || sectionPosition >= sections.size()) return;
        Bundle bundle = new Bundle();
        // The section goes into a bundle under PARAMS_DATA, and that bundle goes into the intent
        // under the same key; editedName unpacks the result in the same two steps.
        bundle.putParcelable(EditUserProfile.Companion.getPARAMS_DATA(), sections.get(sectionPosition));
        Intent intent = new Intent(getContext(), EditUserProfile.class);
        intent.putExtra(EditUserProfile.Companion.getPARAMS_DATA(), bundle);
        intent.putExtra(EditUserProfile.Companion.getPARAMS_POSITION(), sectionPosition);
        intent.putExtra(EditUserProfile.Companion.getUSER_ID(), userId);
        startActivityForResult(intent, REQUEST_EDIT);
        // The FAB request is undone in onActivityResult.
        hostListener().setFabVisible(true);
    }

    @Override
    public void onAddClicked(int sectionPosition) {
        // Adding to a section opens the same edit screen as editing it.
        onEditSection(sectionPosition);
    }

    /** A file or link value opens in the browser. */
    @Override
    public void onItemClicked(int sectionPosition, int itemPosition) {
        // Field rows exist only for a section whose subSections list is non-null, so both lookups
        // find their entries.
        InfoItemModel item = sections.get(sectionPosition).getSubSections().get(itemPosition);
        String value = item.getValue();
        // Only http and https values open; other values do nothing on tap.
        if (value != null && (value.startsWith("http://") || value.startsWith("https://"))) {
            CommonUtils.openWebUrl(getContext(), value);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT) return;
        // This runs for every result code on this request, so a cancelled edit also hides the FAB
        // again.
        hostListener().setFabVisible(false);
        if (resultCode == Activity.RESULT_OK) {
            String name = editedName(data);
            if (name != null) hostListener().onNameUpdated(name);
            // The info is fetched again so the sections show the saved values.
            tabPresenter.fetchInfo(userId);
        }
    }

    /** The value of the edited section's "name" field, if it has one. */
    private String editedName(Intent data) {
        // Null data, a missing bundle or a missing section all give null, so no name is passed on.
        Bundle bundle = data != null ? data.getBundleExtra(EditUserProfile.Companion.getPARAMS_DATA()) : null;
        InfoAdapterModel section = bundle != null ? bundle.getParcelable(EditUserProfile.Companion.getPARAMS_DATA()) : null;
        if (section == null || section.getSubSections() == null) return null;
        for (InfoItemModel item : section.getSubSections()) {
            // The first field whose key is "name", in any letter case, wins. If its value is null,
            // onActivityResult skips the name update.
            if ("name".equalsIgnoreCase(item.getKey())) return item.getValue();
        }
        return null;
    }

    private BatchesTabFragment.BatchesTabListener hostListener() {
        if (getActivity() instanceof BatchesTabFragment.BatchesTabListener) {
            return (BatchesTabFragment.BatchesTabListener) getActivity();
        }
        // An empty anonymous listener compiles only because every BatchesTabListener method has a
        // default, so calls through it do only what those defaults do.
        return new BatchesTabFragment.BatchesTabListener() {
        };
    }

    @Override
    public void onDestroyView() {
        tabPresenter.onDetach();
        super.onDestroyView();
    }

    /**
     * Binds one card per section, numbered from 1, each with its own nested field list.
     */
    private class SectionsAdapter extends RecyclerView.Adapter<SectionViewHolder> {

        @NonNull
        @Override
        public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_section, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
            InfoAdapterModel section = sections.get(position);
            holder.getSectionNameView().setText(section.getSectionName());
            holder.getOrderView().setText(String.valueOf(position + 1));
            // Section icons are always hidden on this tab.
            holder.getIconView().setVisibility(View.GONE);
            holder.getEditLayout().setVisibility(editable ? View.VISIBLE : View.GONE);
            // The position is read when the tap happens, because the position given at bind time
            // can be out of date after the list changes.
            holder.getEditLayout().setOnClickListener(v -> onEditSection(holder.getAdapterPosition()));
            holder.getRecyclerView().setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            ArrayList<InfoItemModel> items = section.getSubSections() != null ? section.getSubSections() : new ArrayList<>();
            // The fragment is passed in, and as a SectionListener it receives this section's field
            // taps.
            holder.bindAdapter(editable, editable, false, position, items, InfoTabFragment.this, null);
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }
    }
}
