package co.valmera.app.ui.common.freeresources;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.se.R;

import com.google.android.material.tabs.TabLayout;

/**
 * The institute's free resources: free videos and free study material, one tab each.
 */
public class FreeResourcesActivity extends BaseActivity implements StudyMaterialFragment.FragmentListener,
        ResourcesFragment.ResourcesFragmentListener {

    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_resources);
        Toolbar toolbar = findViewById(R.id.toolbar_free_resources);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Free Resources");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = findViewById(R.id.vp_free_resources);
        TabLayout tabLayout = findViewById(R.id.tl_free_resources);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ResourcesFragment.newInstance(null, null, true), "Videos");
        pagerAdapter.addFragment(StudyMaterialFragment.newInstance(), "Study Material");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }
        });
    }

    /** A page loads when it is first shown; isTouchDisabled marks a page that has started loading. */
    private void loadPage(int position) {
        BaseFragment page = (BaseFragment) pagerAdapter.getItem(position);
        if (page.isAdded() && !page.isTouchDisabled()) page.onPermissionsGranted();
    }

    @Override
    public void onScreenReady() {
        ViewPager viewPager = findViewById(R.id.vp_free_resources);
        loadPage(viewPager.getCurrentItem());
    }

    @Override
    public boolean canModify() {
        return true;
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
    protected BaseViewModel getViewModel() {
        return null;
    }
}
