/*
 * Provides a bottom sheet for narrowing a recipient list by recipient type, batch, course and app
 * download option. The constructor takes the current lists and selection maps, and the saved-state
 * bundle carries them across recreation. Each group is shown in a RecyclerView, and its adapter
 * reports changes through onCheckChanged or onItemChecked, which update the maps. Choosing app
 * download options dims, disables and clears the other groups through updateFilterState, and a
 * checked recipient turns off multi-select for app downloads. Apply hands every list and map to
 * SelectRecipientActivity, while "view all" opens ShowAllFiltersActivity and onActivityResult
 * merges the result.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import co.valmera.app.data.model.chatV2.filters.AppDownloads;
import co.valmera.app.data.model.chatV2.filters.UserType;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for both adapter types, so all selection state lives in this fragment's
 * fields, and the adapters read it back through isMultiSelect, getSelectedMap and the enabled
 * providers.
 */
public class FilterBottomSheet
        extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
        implements FilterCheckboxAdapter.OnCheckChangeListener, AppDownloadsFilterAdapter.ItemSelectionListener {

    public static String TAG_FILTER_SHEET = "FILTER_BOTTOM_SHEET";
    public static String EXTRA_SELECTED_IDS = "SELECTED_IDS";
    /**
     * Set to 1 for batches and 2 for courses, the same numbers the checkbox adapters use as filter
     * types.
     */
    public static String EXTRA_FILTER_TYPE = "EXTRA_TYPE";
    /**
     * onActivityResult compares against these two codes to decide whether the returned map
     * replaces the batch or the course selection.
     */
    public static int REQUEST_CODE_BATCHES = 200;
    public static int REQUEST_CODE_COURSES = 201;
    /**
     * The list and map keys below are each written in onSaveInstanceState and read in onCreate, so
     * a renamed key must be changed in both places.
     */
    public static String RECIPIENTS_LIST_KEY = "RECIPIENT_LIST";
    public static String BATCHES_LIST_KEY = "BATCHES_LIST";
    public static String COURSES_LIST_KEY = "COURSES_LIST";
    public static String SELECTED_COURSES_KEY = "SELECTED_COURSES_LIST";
    public static String SELECTED_BATCHES_KEY = "SELECTED_BATCHES_LIST";
    public static String SELECTED_RECIPIENTS_KEY = "SELECTED_RECIPIENT_LIST";
    public static String APP_DOWNLOADS_LIST_KEY = "APP_DOWNLOADS_LIST";
    public static String APP_DOWNLOADS_NAME_KEY = "APP_DOWNLOADS_NAME";
    public static String SELECTED_APP_DOWNLOADS_KEY = "SELECTED_APP_DOWNLOADS_LIST";


    private ImageView closeIcon;
    private TextView clearFiltersText, batchesSelectedText, coursesSelectedText, viewAllBatchesText, viewAllCoursesText, appDownloadsFilterText;
    private RecyclerView recipientsRecycler, batchesRecycler, coursesRecycler, appDownloadsRecycler;
    private Button applyButton;
    private LinearLayout recipientsLayout, appDownloadsLayout, batchesLayout, coursesLayout;
    private Dialog dialog;

    /**
     * Lists start empty, so a sheet built with the no-argument constructor and no saved state
     * shows no items in any group.
     */
    private List<UserType> recipientsList = new ArrayList<>();
    private List<UserType> batchesList = new ArrayList<>();
    private List<UserType> coursesList = new ArrayList<>();
    private List<UserType> appDownloadsList = new ArrayList<>();
    private String appDownloadsSectionName;
    private FilterCheckboxAdapter recipientsAdapter, batchesAdapter, coursesAdapter;
    private AppDownloadsFilterAdapter appDownloadsAdapter;
    /**
     * Maps are keyed by item id, so checking the same item twice keeps a single entry; they are
     * null until the constructor or onCreate assigns them.
     */
    private HashMap<Integer, UserType> recipientsSelected, batchesSelected, coursesSelected, appDownloadsSelected;
    /**
     * The two app download flags track positions 0 and 1 of appDownloadsList; isSelectAllowed is
     * returned by isMultiSelect; the three enabled flags are read by the checkbox adapters.
     */
    private Boolean isAppDownloadOneSelected = false, isAppDownloadTwoSelected = false, hasAppDownloads = false, isSelectAllowed = true,
    coursesEnabled = true, batchesEnabled = true, recipientsEnabled = true;
    private final float ENABLED_ALPHA = 1.0f, DISABLED_ALPHA = 0.4f;


    /**
     * Used by the fragment manager when it recreates the sheet; onCreate then restores the lists
     * and selection maps saved in onSaveInstanceState.
     */
    public FilterBottomSheet() {
    }

    /**
     * The lists are copied into this fragment's own ArrayLists, but the maps are stored by
     * reference, so later put, remove and clear calls also change the caller's maps. A null
     * appDownloads leaves appDownloadsList empty, which hides that section.
     */
    public FilterBottomSheet(List<UserType> listCurrentRecipients, List<UserType> listCurrentBatches, List<UserType> listCurrentCourses, AppDownloads appDownloads, HashMap<Integer, UserType> mapRecipientsSelected, HashMap<Integer, UserType> mapBatchesSelected, HashMap<Integer, UserType> mapCoursesSelected, HashMap<Integer, UserType> mapAppDownloadsSelected) {
        recipientsList.addAll(listCurrentRecipients);
        batchesList.addAll(listCurrentBatches);
        coursesList.addAll(listCurrentCourses);
        recipientsSelected = mapRecipientsSelected;
        batchesSelected = mapBatchesSelected;
        coursesSelected = mapCoursesSelected;
        if(appDownloads != null){
            appDownloadsList.addAll(appDownloads.getAppDownloadsList());
            appDownloadsSectionName = appDownloads.getSectionName();
        }
        appDownloadsSelected = mapAppDownloadsSelected;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state only when the fragment is being recreated; on a first creation the values
        // set by the constructor stay in place.
        if (savedInstanceState != null) {
            recipientsList = savedInstanceState.getParcelableArrayList(RECIPIENTS_LIST_KEY);
            batchesList = savedInstanceState.getParcelableArrayList(BATCHES_LIST_KEY);
            coursesList = savedInstanceState.getParcelableArrayList(COURSES_LIST_KEY);
            appDownloadsList = savedInstanceState.getParcelableArrayList(APP_DOWNLOADS_LIST_KEY);
            appDownloadsSectionName = savedInstanceState.getString(APP_DOWNLOADS_NAME_KEY);
            recipientsSelected = (HashMap<Integer, UserType>) savedInstanceState.getSerializable(SELECTED_RECIPIENTS_KEY);
            batchesSelected = (HashMap<Integer, UserType>) savedInstanceState.getSerializable(SELECTED_BATCHES_KEY);
            coursesSelected = (HashMap<Integer, UserType>) savedInstanceState.getSerializable(SELECTED_COURSES_KEY);
            appDownloadsSelected = (HashMap<Integer, UserType>) savedInstanceState.getSerializable(SELECTED_APP_DOWNLOADS_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each list is wrapped in a new ArrayList because putParcelableArrayList requires that
        // type; the HashMaps go in as Serializable.
        outState.putParcelableArrayList(RECIPIENTS_LIST_KEY, new ArrayList<>(recipientsList));
        outState.putParcelableArrayList(BATCHES_LIST_KEY, new ArrayList<>(batchesList));
        outState.putParcelableArrayList(COURSES_LIST_KEY, new ArrayList<>(coursesList));
        outState.putParcelableArrayList(APP_DOWNLOADS_LIST_KEY, new ArrayList<>(appDownloadsList));
        outState.putString(APP_DOWNLOADS_NAME_KEY, appDownloadsSectionName);
        outState.putSerializable(SELECTED_RECIPIENTS_KEY, recipientsSelected);
        outState.putSerializable(SELECTED_BATCHES_KEY, batchesSelected);
        outState.putSerializable(SELECTED_COURSES_KEY, coursesSelected);
        outState.putSerializable(SELECTED_APP_DOWNLOADS_KEY, appDownloadsSelected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_filter_bottom_sheet, container, false);

        dialog = getDialog();
        closeIcon = view.findViewById(R.id.close);
        clearFiltersText = view.findViewById(R.id.clear_filters);
         batchesSelectedText = view.findViewById(R.id.batches_selected);
         coursesSelectedText = view.findViewById(R.id.courses_selected);
         viewAllBatchesText = view.findViewById(R.id.view_all_batches);
         viewAllCoursesText = view.findViewById(R.id.view_all_courses);
        recipientsRecycler = view.findViewById(R.id.recipients_recyclerview);
        batchesRecycler = view.findViewById(R.id.batches_recyclerview);
        coursesRecycler = view.findViewById(R.id.courses_recyclerview);
        applyButton = view.findViewById(R.id.apply_button);
        recipientsLayout = view.findViewById(R.id.recipients_layout);
        batchesLayout = view.findViewById(R.id.batches_layout);
        coursesLayout = view.findViewById(R.id.courses_layout);
        appDownloadsLayout = view.findViewById(R.id.ll_appdownloads_filter);
        appDownloadsFilterText = view.findViewById(R.id.tv_appdownloads_filter);
        appDownloadsRecycler = view.findViewById(R.id.appdownloads_recyclerview);
        // Each optional group is hidden when its list is empty, while the recipients layout is
        // always shown.
        appDownloadsLayout.setVisibility(CommonUtilsKt.visibilityOf(Boolean.valueOf(!appDownloadsList.isEmpty())));
        // Must be set before setupRecyclerViews, which creates the app downloads adapter only when
        // this is true.
        hasAppDownloads = !appDownloadsList.isEmpty();
        coursesLayout.setVisibility(CommonUtilsKt.visibilityOf(Boolean.valueOf(!coursesList.isEmpty())));
        batchesLayout.setVisibility(CommonUtilsKt.visibilityOf(Boolean.valueOf(!batchesList.isEmpty())));

        setupRecyclerViews();
        setClickListeners();
        // A recipient already selected on opening locks app downloads out of multi-select in the
        // same way a new recipient check does in onCheckChanged.
        if (hasAppDownloads && !recipientsSelected.isEmpty()) {
            isSelectAllowed=false;
            appDownloadsLayout.setAlpha(DISABLED_ALPHA);
        }

        // Both flags are false on every new view, so this call enables all three groups and
        // refreshes the two counters; it does not derive the flags from appDownloadsSelected.
        updateFilterState(isAppDownloadOneSelected, isAppDownloadTwoSelected);
        // Once the dialog is shown, the sheet is forced fully expanded instead of opening at its
        // peek height.
        getDialog().setOnShowListener(dialog -> {
            FrameLayout bottomSheet = ((com.google.android.material.bottomsheet.BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);

            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return view;
    }

    /**
     * The numbers 0, 1 and 2 passed to each adapter are the filter types onCheckChanged switches
     * on. Each lambda lets the adapter read the current enabled flag on every query rather than a
     * value captured at creation.
     */
    private void setupRecyclerViews() {
        recipientsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recipientsAdapter = new FilterCheckboxAdapter(getActivity(), recipientsList, 0, true,this,
                () -> this.isRecipientsEnabled());
        recipientsAdapter.setSelectedUsers(recipientsSelected);
        recipientsRecycler.setAdapter(recipientsAdapter);

        batchesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        batchesAdapter = new FilterCheckboxAdapter(getActivity(), batchesList, 1, false,this,
                ()-> this.isBatchesEnabled());
        batchesAdapter.setSelectedUsers(batchesSelected);
        batchesRecycler.setAdapter(batchesAdapter);

        coursesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        coursesAdapter = new FilterCheckboxAdapter(getActivity(), coursesList, 2, false,this,
                ()-> this.isCoursesEnabled());
        coursesAdapter.setSelectedUsers(coursesSelected);
        coursesRecycler.setAdapter(coursesAdapter);
        // appDownloadsAdapter stays null when there are no app downloads, so code that touches it
        // checks hasAppDownloads first.
        if(hasAppDownloads){
            // Two spans, laid out horizontally.
            final StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            appDownloadsRecycler.setLayoutManager(sgl);
            appDownloadsAdapter = new AppDownloadsFilterAdapter(getActivity(), appDownloadsList, this);
            appDownloadsRecycler.setAdapter(appDownloadsAdapter);
            appDownloadsFilterText.setText(appDownloadsSectionName);

        }
        // Counters show the map sizes; for example, two selected batches produce the
        // batches_selected string formatted with 2.
        batchesSelectedText.setText(getString(R.string.batches_selected, batchesSelected.size()));
        coursesSelectedText.setText(getString(R.string.courses_selected, coursesSelected.size()));
    }

    private void setClickListeners() {
        closeIcon.setOnClickListener(this::onCloseClicked);
        viewAllBatchesText.setOnClickListener(this::onViewAllBatchesClicked);
        viewAllCoursesText.setOnClickListener(this::onViewAllCoursesClicked);
        clearFiltersText.setOnClickListener(this::onClearFiltersClicked);
        applyButton.setOnClickListener(this::onApplyClicked);
    }

    //on button clicks
    private void onCloseClicked(View v) {
        dialog.dismiss();
    }

    private void onViewAllBatchesClicked(View v) {
        // The full list opens only while the batches group is enabled, so an app download choice
        // that disabled batches also blocks this.
        if (batchesAdapter.clickableProvider.isCheckBoxClickable()) {
            Intent intent = new Intent(getActivity(), ShowAllFiltersActivity.class);
            intent.putExtra(EXTRA_FILTER_TYPE, 1);
            intent.putExtra(EXTRA_SELECTED_IDS, batchesSelected);
            // Started from the host activity with REQUEST_CODE_BATCHES; the selection is sent
            // under EXTRA_SELECTED_IDS and comes back under the same key.
            getActivity().startActivityForResult(intent, REQUEST_CODE_BATCHES);
        }
    }

    private void onViewAllCoursesClicked(View v) {
        if (coursesAdapter.clickableProvider.isCheckBoxClickable()) {
            Intent intent = new Intent(getActivity(), ShowAllFiltersActivity.class);
            intent.putExtra(EXTRA_FILTER_TYPE, 2);
            intent.putExtra(EXTRA_SELECTED_IDS, coursesSelected);
            getActivity().startActivityForResult(intent, REQUEST_CODE_COURSES);
        }
    }

    /**
     * Clears the maps in place, so the caller's maps shared through the constructor are emptied as
     * well. The app download flags are reset and updateFilterState re-enables every group.
     */
    private void onClearFiltersClicked(View v) {
        recipientsSelected.clear();
        recipientsAdapter.setSelectedUsers(recipientsSelected);
        batchesSelected.clear();
        batchesAdapter.setSelectedUsers(batchesSelected);
        coursesSelected.clear();
        coursesAdapter.setSelectedUsers(coursesSelected);
        if(hasAppDownloads) {
            isAppDownloadOneSelected = false;
            isAppDownloadTwoSelected = false;
            isSelectAllowed=true;
            appDownloadsLayout.setAlpha(ENABLED_ALPHA);
            appDownloadsSelected.clear();
            appDownloadsAdapter.notifyDataSetChanged();
            updateFilterState(isAppDownloadOneSelected, isAppDownloadTwoSelected);
        }
        batchesSelectedText.setText(getString(R.string.batches_selected, batchesSelected.size()));
        coursesSelectedText.setText(getString(R.string.courses_selected, coursesSelected.size()));
    }

    /**
     * The cast requires the host activity to be a SelectRecipientActivity; any other host throws
     * ClassCastException here.
     */
    private void onApplyClicked(View v) {
        ((SelectRecipientActivity) getActivity()).applyFilterData(recipientsList, batchesList, coursesList, appDownloadsList, recipientsSelected, batchesSelected, coursesSelected, appDownloadsSelected);
        dialog.dismiss();
    }

    @Override
    public void onCheckChanged(int position, int filterType, boolean isBoxChecked) {
        switch (filterType) {
            case 0:
                // Checking any recipient dims app downloads and makes isMultiSelect return false.
                if (isBoxChecked) {
                    if(hasAppDownloads){
                        isSelectAllowed=false;
                        appDownloadsLayout.setAlpha(DISABLED_ALPHA);
                    }
                    recipientsSelected.put(recipientsList.get(position).getId(), recipientsList.get(position));
                } else {
                    recipientsSelected.remove(recipientsList.get(position).getId());
                    if(hasAppDownloads) {
                        // Multi-select comes back only when the last recipient is unchecked; for
                        // example, with two recipients checked, unchecking one leaves it off.
                        isSelectAllowed = recipientsSelected.isEmpty();
                        if(recipientsSelected.isEmpty())
                            appDownloadsLayout.setAlpha(ENABLED_ALPHA);
                    }
                }
                break;
            case 1:
                if (isBoxChecked) {
                    batchesSelected.put(batchesList.get(position).getId(), batchesList.get(position));
                } else {
                    batchesSelected.remove(batchesList.get(position).getId());
                }
                batchesSelectedText.setText(getString(R.string.batches_selected, batchesSelected.size()));
                break;
            case 2:
                if (isBoxChecked) {
                    coursesSelected.put(coursesList.get(position).getId(), coursesList.get(position));
                } else {
                    coursesSelected.remove(coursesList.get(position).getId());
                }
                coursesSelectedText.setText(getString(R.string.courses_selected, coursesSelected.size()));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BATCHES) {
            if (resultCode == Activity.RESULT_OK) {
                batchesSelected = (HashMap<Integer, UserType>) data.getSerializableExtra(EXTRA_SELECTED_IDS);
                batchesSelectedText.setText(getString(R.string.batches_selected, batchesSelected.size()));
                if (batchesSelected.size() > 0) {
                    // For every selected batch id, each list entry with that id is removed and the
                    // selected item is inserted at index 0. For example, [A(1), B(2), C(3)] with
                    // {3: C} becomes [C, A, B]. With several ids, the last one visited in HashMap
                    // order ends up first.
                    for (int id :
                            batchesSelected.keySet()) {
                        List<UserType> toDelete = new ArrayList<>();
                        for (UserType u1 :
                                batchesList) {
                            if (u1.getId() == id) {
                                toDelete.add(u1);
                            }
                        }
                        batchesList.removeAll(toDelete);
                        batchesList.add(0, batchesSelected.get(id));
                    }
                }
                batchesAdapter.setSelectedUsers(batchesSelected);
            }
        } else if (requestCode == REQUEST_CODE_COURSES) {
            if (resultCode == Activity.RESULT_OK) {
                coursesSelected = (HashMap<Integer, UserType>) data.getSerializableExtra(EXTRA_SELECTED_IDS);
                coursesSelectedText.setText(getString(R.string.courses_selected, coursesSelected.size()));
                if (coursesSelected.size() > 0) {
                    for (int id :
                            coursesSelected.keySet()) {
                        // Courses are matched with UserType.equals instead of by id, and the
                        // selected item is appended at the end. For example, [A, B, C] with A
                        // selected and found equal becomes [B, C, A].
                        if(coursesList.contains(coursesSelected.get(id))) {
                            coursesList.remove(coursesSelected.get(id));
                        }
                        coursesList.add(coursesSelected.get(id));
                    }
                }
                coursesAdapter.setSelectedUsers(coursesSelected);
            }
        }
    }


    /**
     * Every call first re-enables all three groups and then applies the rule for the current pair.
     * Only option 0 disables recipients and batches and clears batches. Only option 1 disables
     * recipients and courses and clears courses. Both options disable all three groups and clear
     * batches and courses. The recipient selection is never cleared here, even when recipients are
     * disabled.
     */
    private void updateFilterState(boolean isAppDownloadOneSelected, boolean isAppDownloadTwoSelected){
        setFiltersEnabled(true);
        if (isAppDownloadOneSelected) {
            if (isAppDownloadTwoSelected) {
                setFiltersEnabled(false);
                batchesSelected.clear();
                batchesAdapter.setSelectedUsers(batchesSelected);
                coursesSelected.clear();
                coursesAdapter.setSelectedUsers(coursesSelected);
            } else {
                batchesLayout.setAlpha(DISABLED_ALPHA);
                recipientsLayout.setAlpha(DISABLED_ALPHA);
                batchesSelected.clear();
                batchesAdapter.setSelectedUsers(batchesSelected);
                batchesEnabled=false;
                recipientsEnabled=false;
            }
        } else if (isAppDownloadTwoSelected) {
            coursesLayout.setAlpha(DISABLED_ALPHA);
            recipientsLayout.setAlpha(DISABLED_ALPHA);
            coursesSelected.clear();
            coursesAdapter.setSelectedUsers(coursesSelected);
            recipientsEnabled = false;
            coursesEnabled = false;
        }
        batchesSelectedText.setText(getString(R.string.batches_selected, batchesSelected.size()));
        coursesSelectedText.setText(getString(R.string.courses_selected, coursesSelected.size()));
    }

    /**
     * Sets the alpha and the enabled flag together for all three groups; the adapters read the
     * flags through their providers.
     */
    private void setFiltersEnabled(boolean enabled) {
        float alphaValue = enabled ? ENABLED_ALPHA : DISABLED_ALPHA;
        recipientsLayout.setAlpha(alphaValue);
        recipientsEnabled = enabled;
        batchesLayout.setAlpha(alphaValue);
        batchesEnabled = enabled;
        coursesLayout.setAlpha(alphaValue);
        coursesEnabled = enabled;
    }


    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            appDownloadsSelected.put(appDownloadsList.get(position).getId(), appDownloadsList.get(position));
            switch (position) {
                case 0:
                    isAppDownloadOneSelected = true;
                    break;
                case 1:
                    isAppDownloadTwoSelected = true;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    isAppDownloadOneSelected = false;
                    break;
                case 1:
                    isAppDownloadTwoSelected = false;
                    break;
            }
            appDownloadsSelected.remove(appDownloadsList.get(position).getId());

        }
        updateFilterState(isAppDownloadOneSelected, isAppDownloadTwoSelected);
    }

    @Override
    public boolean isMultiSelect() {
        return isSelectAllowed;
    }

    @Override
    public HashMap<Integer, UserType> getSelectedMap() {
        return appDownloadsSelected;
    }

    /**
     * These getters are called through the lambdas given in setupRecyclerViews, so the adapters
     * always get the current flag.
     */
    private boolean isRecipientsEnabled(){
        return recipientsEnabled;
    }
    private boolean isBatchesEnabled() {
        return batchesEnabled;
    }
    private boolean isCoursesEnabled() {
        return coursesEnabled;
    }

}
