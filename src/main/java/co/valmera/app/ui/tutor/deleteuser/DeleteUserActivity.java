package co.valmera.app.ui.tutor.deleteuser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

/**
 * "Reg. Users" of the settings (premium tutor): the org's registered app users, searchable; each
 * row can be deleted (the user and all their data) after a confirmation.
 */
public class DeleteUserActivity extends BaseActivity implements DeleteUserView {

    @Inject
    DeleteUserPresenter<DeleteUserView> presenter;

    private final ArrayList<UserBaseModel> users = new ArrayList<>();
    private UsersAdapter adapter;
    private TextView tvCount;
    private TextView tvNoData;
    private String searchQuery;
    private int totalCount;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_user);
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        if (!presenter.isTutor() || !presenter.isPremiumTutor()) {
            showToast("Only available for premium tutors");
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Registered users");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tvCount = findViewById(R.id.tv_users_count);
        tvNoData = findViewById(R.id.tv_no_data);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UsersAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= users.size() - 5
                        && presenter.hasMoreUsers() && !presenter.isLoadingUsers())
                    presenter.fetchUsers(searchQuery, false);
            }
        });

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText) && searchQuery != null) search(null);
                return false;
            }
        });

        presenter.fetchUsers(null, true);
    }

    private void search(String query) {
        searchQuery = TextUtils.isEmpty(query) ? null : query.trim();
        presenter.fetchUsers(searchQuery, true);
    }

    @Override
    public void onUsersLoaded(ArrayList<UserBaseModel> list, int totalCount, boolean isRefresh) {
        if (isRefresh) users.clear();
        users.addAll(list);
        this.totalCount = totalCount;
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        tvCount.setText(String.format(Locale.ENGLISH, "%d users", totalCount));
        tvNoData.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserDeleted(UserBaseModel user) {
        AppConstants.logIntercomEvent("Regd. User Deleted");
        users.remove(user);
        totalCount = Math.max(0, totalCount - 1);
        adapter.notifyDataSetChanged();
        updateCount();
        showToast(user.getName() + " deleted");
    }

    private void confirmDelete(UserBaseModel user) {
        new AlertDialog.Builder(this)
                .setTitle("Delete " + user.getName() + "?")
                .setMessage("The user and all their data will be removed. This cannot be undone.")
                .setPositiveButton("Delete", (dialog, which) -> presenter.deleteUser(user))
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    private class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registered_user, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            UserBaseModel user = users.get(position);
            holder.name.setText(user.getName());
            holder.mobile.setText(TextUtils.isEmpty(user.getMobile()) ? user.getEmail() : user.getMobile());
            holder.delete.setOnClickListener(v -> confirmDelete(user));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView mobile;
            final ImageView delete;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_name);
                mobile = itemView.findViewById(R.id.tv_mobile);
                delete = itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
