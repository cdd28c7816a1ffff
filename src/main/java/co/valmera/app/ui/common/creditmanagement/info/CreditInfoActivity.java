/*
 * Static screen whose text comes entirely from its layout. It only sets up a toolbar with a title
 * and an up arrow, and routes that arrow to back navigation.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.se.R;

/**
 * Explains what coins are, how they are earned and how they are redeemed.
 */
public class CreditInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_info);
        Toolbar toolbar = findViewById(R.id.toolbar_credit_info);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ui3_coins_info_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. It is handled like the back key and
        // consumed, and every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
