/*
 * Lists the device's phone contacts so the user can pick one or several, and hands the picks back
 * to the host activity through ContactSelectionListener, which onAttach requires. setupViews
 * builds the adapter with the single-select flag from the arguments. If READ_CONTACTS is already
 * granted it starts a CursorLoader over phone numbers right away; otherwise it asks for the
 * permission and starts the same loader in onPermissionHandled. populateContacts merges the loaded
 * rows by number, sorts them and pushes them into the adapter. The search view drives the
 * adapter's filter, and the done button sends the adapter's selected contacts to the listener.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseView;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.se.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectContactsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, BaseView {

    /**
     * Argument key that carries the single-select flag from newInstance to setupViews.
     */
    private static final String PARAM_IS_SINGLE_SELECT = "param_is_single_select";
    public static final String TAG = SelectContactsFragment.class.getSimpleName();
    @BindView(R.id.rv_contacts)
    RecyclerView rv_contacts;
    @BindView(R.id.fab_done)
    FloatingActionButton fab_done;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.tv_no_contacts)
    TextView tv_no_contacts;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.search_view)
    androidx.appcompat.widget.SearchView search_view;

    @Inject
    MvpPresenter<BaseView> presenter6;
    /**
     * The phone-number table has one row per number, so a contact with two numbers yields two rows
     * and two list entries.
     */
    private Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private ArrayList<ContactModel> contacts = new ArrayList<>();
    /**
     * A field that is never cleared, so a repeated load merges into the earlier entries instead of
     * starting over.
     */
    private HashMap<String, ContactModel> contactsMap = new HashMap<>();
    private AddFromContactsAdapter adapter;
    private ContactSelectionListener listener;

    /**
     * The flag goes into the fragment arguments rather than a field, so setupViews can read it
     * again after the fragment is recreated.
     */
    public static SelectContactsFragment newInstance(boolean isSingleSelect) {
        SelectContactsFragment selectContactsFragment = new SelectContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_IS_SINGLE_SELECT, isSingleSelect);
        selectContactsFragment.setArguments(args);
        return selectContactsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ContactSelectionListener) {
            listener = (ContactSelectionListener) context;
        } else {
            // A host that does not implement ContactSelectionListener fails here at attach time,
            // not later at a callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null when injection never ran, for example if the view was never
        // created.
        if (presenter6 != null)
            presenter6.onDetach();
        listener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_contacts, container, false);
        initView(view);
        return view;
    }

    /**
     * The presenter must be injected before onAttach, and setupViews later uses it for the
     * permission array.
     */
    private void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter6.onAttach(this);
    }

    @Override
    protected void setupViews(View view) {
        // getArguments() is non-null only when the fragment was created through newInstance.
        boolean isSingleSelect = getArguments().getBoolean(PARAM_IS_SINGLE_SELECT);
        rv_contacts.setHasFixedSize(true);
        rv_contacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddFromContactsAdapter(getActivity(), new ArrayList<>(), isSingleSelect);
        rv_contacts.setAdapter(adapter);

        // The progress bar shows and the done button is hidden until onLoadFinished has filled the
        // list. The loader id 1 is shared with onPermissionHandled, so the same loader is reused.
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            setProgressVisible(true);
            setFabVisible(false);
            LoaderManager.getInstance(this).initLoader(1, null, this);
        } else {
            // The result arrives in onPermissionHandled, which either starts the loader or shows
            // the empty state.
            requestPermissions(1, presenter6.getPermissionArray(Manifest.permission.READ_CONTACTS));
        }

        setupSearchView();

        // The host is told the screen is ready right after setup, before any contacts have loaded.
        if (listener != null)
            listener.onContactsReady();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return createContactsLoader(id, args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        populateContacts(loader, (Cursor) data);
    }

    public CursorLoader createContactsLoader(int id, Bundle args) {
        // Passing null as the projection returns all columns. Sorting on upper-cased display names
        // makes the order ignore case, so "adam" sorts before "Bella".
        return new CursorLoader(getBaseActivity(), contactUri, null, null, null, "upper(" + ContactsContract.PhoneLookup.DISPLAY_NAME + ") ASC");
    }

    public void populateContacts(Loader<Cursor> loader, Cursor data) {
        // The cursor is rewound to before the first row, because a loader can deliver the same
        // cursor again, for example after a configuration change.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            try {
                ContactModel contactModel = new ContactModel();
                // If a column is missing, getColumnIndex returns -1 and getString throws. A null
                // number throws on replace. Either case is caught for that row alone, and the row
                // is skipped.
                contactModel.setName(data.getString(data.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                contactModel.setMobile(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // Keyed by the number without spaces so the same number is listed once
                String number = contactModel.getMobile().replace(" ", "");
                // A later row with the same digits overwrites the earlier one. For example, "+1
                // 555 0100" and "+15550100" end up as one entry, the one read last.
                contactsMap.put(number, contactModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // HashMap values come out in no fixed order, so the list is sorted with ContactModel's own
        // compareTo.
        contacts = new ArrayList<>(contactsMap.values());
        Collections.sort(contacts);
        setProgressVisible(false);
        setFabVisible(true);
        refreshContactList();
    }

    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.GONE);
        }
    }

    public void setFabVisible(boolean isVisible) {
        if (isVisible) {
            fab_done.show();
        } else {
            fab_done.hide();
        }
    }

    private void refreshContactList() {
        // The adapter copies the entries into its own list. An empty result hides the list and
        // shows the "no contacts" text.
        adapter.setContacts(contacts);
        if (contacts.size() > 0) {
            rv_contacts.setVisibility(View.VISIBLE);
            tv_no_contacts.setVisibility(View.GONE);
        } else {
            rv_contacts.setVisibility(View.GONE);
            tv_no_contacts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    @OnClick(R.id.fab_done)
    public void onDoneClicked() {
        if (adapter.getSelectedContacts().size() > 0) {
            // Copies the selected contacts out of the adapter's live map, in HashMap order. For
            // example, three checked contacts become a three-element list.
            ArrayList<ContactModel> selectedContacts = new ArrayList<>(adapter.getSelectedContacts().values());
            if (listener != null)
                listener.onContactsSelected(selectedContacts);
        } else {
            showSnackbar("Select contact(s) first !!");
        }
    }


    @Override
    public void onPermissionHandled(int requestCode, boolean isPermitted) {
        if (isPermitted) {
            setProgressVisible(true);
            setFabVisible(false);
            // Same start path as the granted case in setupViews.
            LoaderManager.getInstance(this).initLoader(1, null, this);
        } else {
            // On denial the fragment's list is still empty unless an earlier load filled it, so
            // refreshContactList normally shows the "no contacts" text.
            showMessage("Permission required for fetching Contact List !!", true);
            setProgressVisible(false);
            setFabVisible(false);
            refreshContactList();
        }

    }

    private void setupSearchView() {
        View searchPlate = search_view.findViewById(R.id.search_plate);
        // Gives the search field's background plate a white color.
        searchPlate.setBackgroundColor(getResources().getColor(R.color.white));

        search_view.setOnSearchClickListener(this::onSearchOpened);

        search_view.setOnCloseListener(this::onSearchClosed);

        search_view.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Cleared text is passed as "" rather than null, so performFiltering still builds
                // a result list instead of leaving the current rows unchanged.
                if (TextUtils.isEmpty(newText)) {
                    adapter.getFilter().filter("");
                } else {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Returning false lets SearchView carry out its default collapse.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The search is reset on each pause: the query is emptied without submitting, focus is
        // dropped and the view collapses.
        resetSearch();
    }


    private void resetSearch() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // tv_search acts as the collapsed search label. It is hidden while the field is open and
        // shown again by onSearchClosed.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Implemented by the host activity. onContactsReady fires once setup has run, and
     * onContactsSelected receives a non-empty list from the done button.
     */
    public interface ContactSelectionListener {
        void onContactsReady();

        void onContactsSelected(ArrayList<ContactModel> contactModels);
    }

}
