/*
 * Screen whose isEnquiry flag, read once from the intent, picks the module string sent with every
 * presenter call and the texts shown. It lists the caretakers the presenter returns and opens the
 * contacts picker to add one, refetching when that returns RESULT_OK. It removes a caretaker after
 * a confirmation dialog. Any change sets RESULT_OK so the opener can tell the list changed, and
 * non-premium owners are turned away right after the presenter is attached.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

/**
 * Caretakers: staff the (premium) owner lets handle their enquiries (PARAM_VIEW_TYPE 102) or fee
 * records (PARAM_VIEW_TYPE 101). Lists them, adds new ones from the phone's contacts and removes
 * them.
 */
public class CaretakerSettingsActivity extends BaseActivity implements CaretakerSettingsView {

    /**
     * Values for PARAM_VIEW_TYPE. Anything but VIEW_TYPE_ENQUIRY, including a missing extra, opens
     * the payments variant.
     */
    public static final int VIEW_TYPE_PAYMENTS = 101;
    public static final int VIEW_TYPE_ENQUIRY = 102;
    /**
     * Request code for the contacts picker, matched in onActivityResult.
     */
    private static final int REQUEST_ADD = 1201;

    @Inject
    CaretakerSettingsPresenter<CaretakerSettingsView> presenter;

    private boolean isEnquiry;
    /**
     * Backing list read directly by the inner adapter. It is updated in place, and the adapter is
     * then notified.
     */
    private final ArrayList<TutorBaseModel> caretakers = new ArrayList<>();
    private CaretakersAdapter adapter;
    private TextView tvNoData;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    private String module() {
        // Module string the presenter passes with both the fetch and the remove calls.
        return isEnquiry ? "enquiry" : "payments";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caretaker_settings);
        isEnquiry = getIntent().getIntExtra("PARAM_VIEW_TYPE", VIEW_TYPE_PAYMENTS) == VIEW_TYPE_ENQUIRY;
        getActivityComponent().inject(this);
        // Attached before the premium check because isPremiumTutor is asked of the presenter;
        // onDestroy still detaches it on the early exit.
        presenter.onAttach(this);
        if (!presenter.isPremiumTutor()) {
            showToast(getString(R.string.no_permission));
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isEnquiry ? "Enquiry caretakers" : "Fee caretakers");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView tvInfo = findViewById(R.id.tv_caretaker_info);
        tvInfo.setText(isEnquiry
                ? "Caretakers can see, add and follow up your enquiries."
                : "Caretakers can see your fee records, record payments and send reminders.");
        tvNoData = findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CaretakersAdapter();
        recyclerView.setAdapter(adapter);
        Button add = findViewById(R.id.btn_add_caretaker);
        add.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddStudentFromContactsActivity.class);
            // Only one of the two flags is set, matching the module this screen serves.
            intent.putExtra(isEnquiry ? "PARAM_ADD_ENQUIRY_CARETAKER_FROM_CONTACTS" : "PARAM_ADD_PAYMENT_CARETAKER_FROM_CONTACTS", true);
            startActivityForResult(intent, REQUEST_ADD);
        });

        presenter.fetchCaretakers(module());
    }

    @Override
    public void onCaretakersLoaded(ArrayList<TutorBaseModel> list) {
        caretakers.clear();
        // The presenter substitutes an empty list for a missing response, so list is never null
        // here and the empty-state text shows instead.
        caretakers.addAll(list);
        adapter.notifyDataSetChanged();
        tvNoData.setVisibility(caretakers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCaretakerRemoved(TutorBaseModel caretaker) {
        // The presenter hands back the same instance that was bound to the row, so remove finds it
        // even without an equals override.
        caretakers.remove(caretaker);
        adapter.notifyDataSetChanged();
        tvNoData.setVisibility(caretakers.isEmpty() ? View.VISIBLE : View.GONE);
        // Marks the result so the opener sees that the caretakers changed.
        setResult(Activity.RESULT_OK);
    }

    private void confirmRemove(TutorBaseModel caretaker) {
        // Removal runs only from the positive button; Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Remove " + caretaker.getName() + "?")
                .setMessage("They will no longer handle your " + (isEnquiry ? "enquiries." : "fee records."))
                .setPositiveButton("Remove", (dialog, which) -> presenter.removeCaretaker(module(), caretaker))
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add triggers a refetch; cancelling the picker leaves the list as it
        // is.
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            presenter.fetchCaretakers(module());
        }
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

    private class CaretakersAdapter extends RecyclerView.Adapter<CaretakersAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caretaker_tutor, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TutorBaseModel caretaker = caretakers.get(position);
            holder.name.setText(caretaker.getName());
            ViewUtils.loadImageWithAvatarFallback(holder.image, caretaker.getImageUrl(), caretaker.getName());
            // The row's iv_tutor_selected icon is reused as an always-visible delete button.
            holder.action.setImageResource(R.drawable.ic_delete);
            holder.action.setVisibility(View.VISIBLE);
            // Captures the caretaker bound to this row, so a recycled row's click targets the item
            // it shows now.
            holder.action.setOnClickListener(v -> confirmRemove(caretaker));
        }

        @Override
        public int getItemCount() {
            return caretakers.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView name;
            final ImageView action;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_tutor_image);
                name = itemView.findViewById(R.id.tv_tutor_name);
                action = itemView.findViewById(R.id.iv_tutor_selected);
            }
        }
    }
}
