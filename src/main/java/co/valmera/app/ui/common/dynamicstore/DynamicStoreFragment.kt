/*
 * Shows a tabbed store screen built from tabs loaded for the "TAB_QUERY" argument. Creating the
 * view injects and attaches the presenter, and setupViews starts the load. showTabs then fills the
 * pager, starts the first page's own load and opens the requested category. showRetry offers a
 * retry or offline-download panel. The touch-disabled flag set after a load request keeps later
 * setups from loading again, and the presenter is detached when the view is destroyed.
 */
package co.valmera.app.ui.common.dynamicstore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.dynamiccards.DynamicFragmentFactory
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.se.R
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import javax.inject.Inject

/**
 * Hosts the store tabs that the presenter loads for the "TAB_QUERY" argument; each tab is a
 * DynamicFragmentFactory page in this instance's pager adapter.
 */
class DynamicStoreFragment : BaseFragment(), DynamicStoreView {

    @Inject
    lateinit var presenter: DynamicStorePresenter<DynamicStoreView>

    private var cards = ArrayList<DynamicCardsModel>()

    /**
     * This instance's tab pages, replaced each time its view is set up.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    private fun initView(view: View) {
        // The order matters: presenter is only set by inject, so attachView must follow it, and a
        // null activityComponent leaves the lateinit field unset so attachView would throw.
        setUnbinder(ButterKnife.bind(this, view))
        activityComponent?.inject(this)
        presenter.attachView(this)
        setParentView(view as ViewGroup)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dynamic_store, container, false).apply {
            initView(this)
        }
    }

    override fun setupViews(view: View) {
        // A new adapter is made on each setup; pages still held by the child fragment manager are
        // reused by showTabs through their tags.
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        // isTouchDisabled() works as an "already loading" flag, so a normal setup loads only once;
        // "TO_REFRESH" forces a load when that one does not run.
        if (loadingEnabled && !isTouchDisabled()) onPermissionsGranted()
        else if (arguments?.getBoolean("TO_REFRESH", false) == true) {
            onPermissionsGranted()
        }
    }

    override fun onPermissionsGranted() {
        AnalyticsTracker.track(activity!!, hashMapOf())
        // Without a "TAB_QUERY" argument nothing loads and the flag stays clear, so a later setup
        // may try again.
        arguments?.getString("TAB_QUERY")?.let {
            presenter.loadTab(it)
            setTouchDisabled(true)
        }
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun showTabs(tabs: ArrayList<DynamicStoreTabsModel>?) {
        if (tabs != null) {
            // This is stored in the companion, so every instance shares one value and the latest
            // showTabs call sets it; newInstance leaves it null.
            tabCategoryId = arguments?.getString("PARAM_TAB_ID")
            val storeTabs = requireView().findViewById<TabLayout>(R.id.tabs)
            // A single tab needs no tab bar, so the strip is hidden unless there are at least two.
            storeTabs.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
            for (tab in tabs) {
                val vid = requireView().findViewById<ViewPager>(R.id.viewPager).id
                // Looks for a page already held under this tab's lower-cased name and reuses it
                // rather than adding a duplicate; showSearch is passed on as 1 or 0.
                val key = pagerAdapter!!.getFragmentTag(tab.name?.lowercase(Locale.getDefault()))
                val baseFragment: DynamicFragmentFactory? =
                        TabPagerAdapter.findFragment(childFragmentManager, vid, key) as DynamicFragmentFactory?
                val fragment = baseFragment ?: DynamicFragmentFactory.create(tab.query, null,
                        if (tab.showSearch) 1 else 0, tab.tabCategoryId)
                pagerAdapter?.addFragment(fragment, tab.name)
            }
            val store = requireView().findViewById<ViewPager>(R.id.viewPager)
            store.adapter = pagerAdapter
            // Keeping as many off-screen pages as there are tabs keeps every page alive once
            // created.
            requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = tabs.size
            (requireView().findViewById(R.id.tabs) as TabLayout).
                setupWithViewPager(requireView().findViewById(R.id.viewPager))
            (requireView().findViewById(R.id.viewPager) as ViewPager)
                .addOnPageChangeListener(PageChangeListener(pagerAdapter))
            // Only page 0 is started here, and only when its own flag shows no load in progress.
            if (pagerAdapter != null && pagerAdapter!!.count > 0) {
                val base = pagerAdapter?.getItem(0) as BaseFragment?
                if (base != null && !base.isTouchDisabled()) {
                    base.onPermissionsGranted()
                }
            }
            // Open the tab whose category matches the requested one
            tabs.forEachIndexed { index, it ->
                if (it.tabCategoryId.equals(tabCategoryId)) {
                    // Kotlin's nullable equals treats two nulls as equal, and a later match
                    // overrides an earlier one: for categories [a, b, c] and "b", currentItem
                    // becomes 1, while no match leaves currentItem unchanged.
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
            }
        }
    }

    override fun showRetry(bundle: Bundle, apiTag: String) {
        // The offline button shows only when the presenter allows offline use.
        requireView().findViewById<Button>(R.id.b_offline).visibility =
                visibilityOf(!presenter.isOfflineDisabled())
        requireView().findViewById<LinearLayout>(R.id.ll_retry_layout).visibility = View.VISIBLE
        // Each call replaces the listeners; retry hides the panel and repeats the request with the
        // same bundle and tag.
        requireView().findViewById<Button>(R.id.b_retry).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_retry_layout).visibility = View.GONE
            presenter.retry(bundle, apiTag)
        }
        requireView().findViewById<Button>(R.id.b_offline).setOnClickListener {
            startActivity(Intent(requireContext(), OfflineDownloadActivity::class.java))
        }
    }

    companion object {
        private var tabCategoryId: String? = null

        fun newInstance(tabQuery: String?, toRefresh: Boolean): DynamicStoreFragment {
            return DynamicStoreFragment().apply {
                val bundle = Bundle().apply {
                    putString("TAB_QUERY", tabQuery)
                    putBoolean("TO_REFRESH", toRefresh)
                }
                arguments = bundle
            }
        }

        /**
         * Adds "PARAM_TAB_ID", which showTabs matches against each tab's category to choose the
         * opening tab.
         */
        fun newInstanceWithTab(tabQuery: String?, tabId: String?, toRefresh: Boolean): DynamicStoreFragment {
            return DynamicStoreFragment().apply {
                val bundle = Bundle().apply {
                    putString("TAB_QUERY", tabQuery)
                    putString("PARAM_TAB_ID", tabId)
                    putBoolean("TO_REFRESH", toRefresh)
                }
                arguments = bundle
            }
        }
    }

}
