/*
 * Hosts SelectContactsFragment under a toolbar. When the fragment reports a selection, the
 * activity finishes with that list as its result; leaving with the up button finishes with no
 * result set.
 */
package co.valmera.app.ui.common.pickcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.se.R;

import java.util.ArrayList;

/**
 * Picks one phone contact and returns it in "param_selected_contacts" with RESULT_OK.
 */
public class PickContactActivity extends BaseActivity implements SelectContactsFragment.ContactSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contact);
        Toolbar toolbar = findViewById(R.id.toolbar_pick_contact);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select Contact");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_pick_contact, SelectContactsFragment.newInstance(true), SelectContactsFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onContactsReady() {
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> contactModels) {
        // setResult comes before finish so the caller receives the list, which is passed whole
        // whatever its size.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("param_selected_contacts", contactModels));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without calling setResult, so the caller gets RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
