/*
 * Hosts the single-choice list with a search box, an empty-list message, an optional done button
 * and an optional fee-structure header. Factory methods put the list and mode flags into the
 * arguments bundle, onCreateView reads them back, and setupViews builds the adapter from them. For
 * that reason, setters that forward to the adapter and getSelectedItem need setupViews to have
 * run. The fragment's list is the same ArrayList the adapter receives, so in-place edits here
 * reach the rows after a notify. Search text is sent to the adapter's filter, and the search is
 * reset whenever the fragment pauses.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.OnDoneListener;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectSingleItemFragment extends BaseFragment implements SelectSingleItemAdapter.EmptyListListener {

    public static final String TAG = SelectSingleItemFragment.class.getSimpleName();
    private SelectSingleItemAdapter adapter;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.tv_no_items)
    TextView tv_no_items;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.ll_done)
    LinearLayout ll_btn_done;

    @BindView(R.id.llEzCreditLearnMore)
    LinearLayout llEzCreditLearnMore;
    @BindView(R.id.tvEzCreditLearnMore)
    TextView tvEzCreditLearnMore;

    /**
     * Shared by reference with the adapter created in setupViews.
     */
    private ArrayList<Selectable> list;
    private ArrayList<Topic> topicList;
    /**
     * preDoneListener fires once at the end of setupViews; doneListener fires on each tap of the
     * done button.
     */
    private OnDoneListener preDoneListener;
    private OnDoneListener doneListener;
    private boolean hasSelectionListener = false, isTestSelection, showDoneButton;
    private boolean isFeeStructure = false, showHeader = false;
    private boolean showAssign = false;
    private String headerText = null;
    private LearnMoreListener learnMoreListener;

    /**
     * Basic factory: no empty-list callback, no assign flag and no fee-structure header.
     */
    public static SelectSingleItemFragment newInstance(ArrayList<? extends Parcelable> list, boolean isTestSelection, boolean showDoneButton) {
        SelectSingleItemFragment fragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_selectable_list", list);
        args.putBoolean("param_is_test_selection", isTestSelection);
        args.putBoolean("param_show_done_button", showDoneButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing true makes the fragment register itself with the adapter, so filter results toggle
     * the no-items message.
     */
    public static SelectSingleItemFragment newInstanceWithListener(boolean hasSelectionListener, ArrayList<? extends Parcelable> list, boolean isTestSelection, boolean showDoneButton) {
        SelectSingleItemFragment fragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_set_listner", hasSelectionListener);
        args.putParcelableArrayList("param_selectable_list", list);
        args.putBoolean("param_is_test_selection", isTestSelection);
        args.putBoolean("param_show_done_button", showDoneButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to newInstanceFull with fee-structure mode and the header turned off.
     */
    public static SelectSingleItemFragment newInstanceWithAssign(ArrayList<? extends Parcelable> list, boolean isTestSelection, boolean showDoneButton, boolean showAssign) {
        return newInstanceFull(list, isTestSelection, showDoneButton, showAssign, false, false, null);
    }

    public static SelectSingleItemFragment newInstanceFull(ArrayList<? extends Parcelable> list,
                                                           boolean isTestSelection, boolean showDoneButton,
                                                           boolean showAssign, boolean isFeeStructure,
                                                           boolean showHeader, String headerText) {
        SelectSingleItemFragment fragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_selectable_list", list);
        args.putBoolean("param_is_test_selection", isTestSelection);
        args.putBoolean("param_show_done_button", showDoneButton);
        args.putBoolean("param_show_assign", showAssign);
        args.putBoolean("PARAM_IS_FEE_STRUCTURE_SELECTION", isFeeStructure);
        args.putBoolean("PARAM_TO_SHOW_HEADER", showHeader);
        args.putString("PARAM_HEADER_TEXT", headerText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_item, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        // Arguments written by the factories are read here; keys a factory did not set fall back
        // to false, or to null for the header text.
        list = getArguments().getParcelableArrayList("param_selectable_list");
        isTestSelection = getArguments().getBoolean("param_is_test_selection");
        showAssign = getArguments().getBoolean("param_show_assign", false);
        hasSelectionListener = getArguments().getBoolean("param_set_listner", false);
        // topicList is read from the same key as list, and only when assign mode is on.
        if (showAssign) {
            topicList = getArguments().getParcelableArrayList("param_selectable_list");
        }
        showDoneButton = getArguments().getBoolean("param_show_done_button");
        isFeeStructure = getArguments().getBoolean("PARAM_IS_FEE_STRUCTURE_SELECTION", false);
        showHeader = getArguments().getBoolean("PARAM_TO_SHOW_HEADER", false);
        headerText = getArguments().getString("PARAM_HEADER_TEXT");
        return view;
    }

    public void setDoneListener(OnDoneListener listener) {
        preDoneListener = listener;
    }

    /**
     * Forwards to the adapter, so it must be called after setupViews has created it.
     */
    public void setSelectionListener(SelectSingleItemAdapter.SelectionListener listener) {
        adapter.setSelectionListener(listener);
    }

    public void setPreviewListener(SelectSingleItemAdapter.PreviewListener listener) {
        adapter.setPreviewListener(listener);
    }

    public void setDoneClickListener(OnDoneListener listener) {
        this.doneListener = listener;
    }

    /**
     * Edits the list in place so the adapter, which holds the same object, shows the new items
     * after the notify.
     */
    public void setList(ArrayList<? extends Selectable> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * New items go to the top, at index 0.
     */
    public void addItem(Selectable selectable) {
        list.add(0, selectable);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Checks the fragment's own list, not the filtered rows, so it reports the unfiltered count.
     */
    private void updateEmptyView() {
        if (list.size() == 0) {
            tv_no_items.setVisibility(View.VISIBLE);
        } else {
            tv_no_items.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews(View view) {
        setupSearchView();
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only with the listener flag does the adapter get this fragment as its empty-list
        // callback.
        if (hasSelectionListener) {
            adapter = new SelectSingleItemAdapter(getActivity(), list, showAssign, this);
        } else {
            adapter = new SelectSingleItemAdapter(getActivity(), list, showAssign);
        }
        // Modes are set before the adapter is attached so the first holders use the right layout.
        adapter.setTestSelection(isTestSelection);
        adapter.setFeeStructureMode(isFeeStructure);
        rv_list.setAdapter(adapter);
        updateEmptyView();
        if (showDoneButton) {
            ll_btn_done.setVisibility(View.VISIBLE);
        } else {
            ll_btn_done.setVisibility(View.GONE);
        }
        // Runs once the adapter exists, so the callback can already use the forwarding setters or
        // updateSelectedItem.
        if (preDoneListener != null) {
            preDoneListener.onDone();
        }

        // The header appears only in fee-structure mode with showHeader set; an empty or null
        // header text is replaced by the built-in default sentence.
        if (isFeeStructure && showHeader) {
            llEzCreditLearnMore.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(headerText)) {
                headerText = "Enable EZCred easy EMI option while creating structures. Learn more";
            }
            tvEzCreditLearnMore.setText(headerText);

            tvEzCreditLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (learnMoreListener != null) {
                        learnMoreListener.onLearnMoreClicked();
                    }
                }
            });
        }
    }

    /**
     * Null-checked, so calls before setupViews are ignored instead of failing.
     */
    public void updateSelectedItem(Selectable item) {
        if (adapter != null) {
            adapter.setSelectedItem(item);
        }
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Needs setupViews to have run; returns null when nothing is selected.
     */
    public Selectable getSelectedItem() {
        return adapter.getSelectedItem();
    }

    private void setupSearchView() {
        // Paints the search box's inner plate white.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(this::onSearchOpened);
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs before filtering, so it reflects the unfiltered list; filter results update
                // the message only through the empty-list callback.
                updateEmptyView();
                // Clearing the text restores the full list directly instead of filtering with an
                // empty query.
                if (TextUtils.isEmpty(newText)) {
                    adapter.showFullList();
                } else {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        updateEmptyView();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the query and collapses the search box whenever the fragment pauses, so a
        // returning user sees an empty, collapsed search box.
        resetSearch();
    }

    @OnClick(R.id.btn_done)
    public void onDoneClicked() {
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    private void resetSearch() {
        // Setting the query with submit false changes the text without calling onQueryTextSubmit.
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    /**
     * The tv_search label stands in for the collapsed search box; tapping it hides the label and
     * expands the box.
     */
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Replaces the fragment's list reference and copies the items into the adapter's own lists.
     */
    public void setItems(ArrayList<Selectable> list) {
        this.list = list;
        adapter.setList(list);
        updateEmptyView();
    }

    /**
     * Called by the adapter's filter after each published result when this fragment is registered
     * as its listener.
     */
    @Override
    public void onListEmpty() {
        tv_no_items.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListNotEmpty() {
        tv_no_items.setVisibility(View.GONE);
    }

    public void setLearnMoreListener(LearnMoreListener listener){
        this.learnMoreListener = listener;
    }

    public interface LearnMoreListener{
        void onLearnMoreClicked();
    }
}
