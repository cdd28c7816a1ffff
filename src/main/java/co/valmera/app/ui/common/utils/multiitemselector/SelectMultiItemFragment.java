/*
 * Shows a searchable, multi-select list of Selectable items passed in the fragment arguments, and
 * reports back to its host through listeners. The factory methods pack the list, Done label,
 * Done-button flag, top text and course flag into a Bundle. onCreateView unpacks them, and
 * setupViews builds the SelectMultiItemAdapter, which receives this fragment as its
 * FilterResultListener so the empty-list message follows the filtered count. The host reads the
 * picks with getSelectedItems or getItems. Separate listeners are told when the views are ready,
 * when Done is tapped and, if one is set, when back is pressed. Methods that touch adapter need
 * setupViews to have run first, since adapter is null until then.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.OnDoneListener;
import co.valmera.app.ui.common.utils.listeners.ViewReadyListener;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectMultiItemFragment extends BaseFragment implements SelectMultiItemAdapter.FilterResultListener {

    public static final String TAG = SelectMultiItemFragment.class.getSimpleName();
    @BindView(R.id.search_view)
    SearchView search_view;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_no_items)
    TextView tv_no_items;
    @BindView(R.id.b_done)
    Button b_done;
    @BindView(R.id.ll_btn_done)
    LinearLayout ll_btn_done;
    @BindView(R.id.text_info)
    TextView text_info;
    private ArrayList<Selectable> list;
    private SelectMultiItemAdapter adapter;
    private OnDoneListener onDoneListener, doneClickListener;
    /**
     * isFromCourse is overwritten in onCreateView from the arguments, again defaulting to false.
     */
    private boolean showDoneButton, isFromCourse = false;
    private String topText = "";

    /**
     * Like newInstance but with a line of text above the list; IS_FROM_COURSE is not stored, so
     * onCreateView falls back to false.
     */
    public static SelectMultiItemFragment newInstanceWithTopText(ArrayList<? extends Selectable> selectableList, String doneText, boolean showBtnDone, String topText) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_selectable_list", selectableList);
        args.putString("PARAM_DONE_TEXT", doneText);
        args.putBoolean("param_show_done_button", showBtnDone);
        fragment.setArguments(args);
        args.putString("PARAM_TOP_TEXT", topText);
        return fragment;
    }

    /**
     * The empty top text keeps text_info hidden in setupViews.
     */
    public static SelectMultiItemFragment newInstance(ArrayList<? extends Selectable> selectableList, String doneText, boolean showBtnDone) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_selectable_list", selectableList);
        args.putString("PARAM_DONE_TEXT", doneText);
        args.putString("PARAM_TOP_TEXT", "");
        args.putBoolean("param_show_done_button", showBtnDone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only factory that stores IS_FROM_COURSE; the flag goes to the adapter's constructor.
     */
    public static SelectMultiItemFragment newInstanceFromCourse(ArrayList<? extends Selectable> selectableList, boolean isFromCourse, String doneText, boolean showBtnDone) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_selectable_list", selectableList);
        args.putString("PARAM_DONE_TEXT", doneText);
        args.putBoolean("IS_FROM_COURSE", isFromCourse);
        args.putString("PARAM_TOP_TEXT", "");
        args.putBoolean("param_show_done_button", showBtnDone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_item, container, false);
        setUnbinder(ButterKnife.bind(this, v));
        // getArguments() is used without a null check, so the fragment must be created through one
        // of the factories; setupViews later relies on list, showDoneButton, isFromCourse and
        // topText being filled here.
        list = getArguments().getParcelableArrayList("param_selectable_list");
        showDoneButton = getArguments().getBoolean("param_show_done_button");
        isFromCourse = getArguments().getBoolean("IS_FROM_COURSE", false);
        topText = getArguments().getString("PARAM_TOP_TEXT");

        return v;
    }

    @Override
    protected void setupViews(View view) {
        setupSearchView();
        loadDoneText();
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this makes the adapter report filter results back through onFilterPublished.
        adapter = new SelectMultiItemAdapter(getActivity(), isFromCourse, list, this);
        rv_list.setAdapter(adapter);

        // Called once here so the empty message is right before any search; for example, an empty
        // argument list shows tv_no_items straight away.
        onFilterPublished();
        if (showDoneButton)
            ll_btn_done.setVisibility(View.VISIBLE);
        else
            ll_btn_done.setVisibility(View.GONE);

        text_info.setText(topText);

        // isEmpty is true for both null and "", so either one hides the banner.
        if (TextUtils.isEmpty(topText))
            text_info.setVisibility(View.GONE);
        else
            text_info.setVisibility(View.VISIBLE);

        // tell the host that the views are ready
        if (onDoneListener != null)
            onDoneListener.onDone();
    }

    private void loadDoneText() {
        String doneText = getArguments().getString("PARAM_DONE_TEXT");
        // A null or empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(doneText))
            b_done.setText(doneText);
    }

    public ArrayList<Selectable> getSelectedItems() {
        // Needs setupViews to have run; before that, adapter is null.
        return adapter.getSelectedItems();
    }

    public void setList(ArrayList<? extends Selectable> selectableList) {
        // Replaces the contents in place so the list object stays the same; the adapter gets the
        // new items separately, and the empty message is rechecked.
        list.clear();
        list.addAll(selectableList);
        adapter.setList(selectableList);
        onFilterPublished();
    }

    public void prependItem(Selectable selectableItem) {
        // The new item is marked selected, put first and the whole list is redrawn; the recheck
        // then hides tv_no_items, for example when the first item is added to an empty picker.
        adapter.addSelected(selectableItem);
        list.add(0, selectableItem);
        adapter.notifyDataSetChanged();
        onFilterPublished();
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void clearSelection() {
        adapter.deselectAll();
    }

    public void setSelectionListener(SelectMultiItemAdapter.SelectionListener selectionListener) {
        adapter.setSelectionListener(selectionListener);
    }

    /**
     * This listener is told at the end of setupViews, when the views are ready, not on Done, so it
     * must be set before setupViews runs; the Done button uses doneClickListener instead.
     */
    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    /** Told once the views are ready (same as setOnDoneListener). */
    public void setViewReadyListener(ViewReadyListener viewReadyListener) {
        setOnDoneListener(viewReadyListener);
    }

    /** Told when the selection is submitted (same as setDoneClickListener). */
    public void setSubmitListener(OnDoneListener submitListener) {
        setDoneClickListener(submitListener);
    }

    private OnDoneListener cancelListener;
    // Enabled only while a cancel listener is set, so other hosts keep their normal back.
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (cancelListener != null)
                cancelListener.onDone();
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered with the fragment as lifecycle owner, so the dispatcher uses it only while
        // the fragment is started and drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /** Told when the picker is left with back instead of Done; the host decides what the picks mean. */
    public void setOnCancelListener(OnDoneListener cancelListener) {
        this.cancelListener = cancelListener;
        // Passing null disables the callback, so back falls through to the activity's usual
        // handling.
        backCallback.setEnabled(cancelListener != null);
    }

    public void setOnSubmitListener(OnDoneListener submitListener) {
        setDoneClickListener(submitListener);
    }

    /**
     * Unlike setOnDoneListener, this sets the Done-button listener.
     */
    public void setDoneListener(OnDoneListener onDoneListener) {
        setDoneClickListener(onDoneListener);
    }

    /**
     * setSubmitListener, setOnSubmitListener, setDoneListener and this method all write
     * doneClickListener; whichever is called last wins.
     */
    public void setDoneClickListener(OnDoneListener onDoneListener) {
        this.doneClickListener = onDoneListener;
    }

    @Override
    public void onFilterPublished() {
        // The count is the adapter's current, possibly filtered, item count, so a search with no
        // matches also shows tv_no_items.
        if (adapter.getItemCount() < 1)
            tv_no_items.setVisibility(View.VISIBLE);
        else
            tv_no_items.setVisibility(View.GONE);
    }

    private void setupSearchView() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(this::onSearchClick);
        search_view.setOnCloseListener(this::onSearchClose);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A null query is turned into "", so the filter always gets a string.
                if (TextUtils.isEmpty(s))
                    adapter.getFilter().filter("");
                else
                    adapter.getFilter().filter(s);
                // true marks the text change as handled.
                return true;
            }
        });
    }

    private void onSearchClick(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClose() {
        tv_search.setVisibility(View.VISIBLE);
        // false lets SearchView run its default close behaviour after the hint is shown again.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing on pause brings the picker back with no query, collapsed and unfocused.
        resetSearch();
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        if (doneClickListener != null)
            doneClickListener.onDone();
    }

    private void resetSearch() {
        // false changes the text without submitting it.
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    public ArrayList<Selectable> getItems() {
        // Same result as getSelectedItems; setItems hands such a list back to the adapter's
        // restoreSelected.
        return adapter.getSelectedItems();
    }

    public void setItems(ArrayList<Selectable> selectedItems) {
        adapter.restoreSelected(selectedItems);
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // A tap anywhere on the search row opens the SearchView only when it is collapsed; an open
        // one is left alone.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }
}
