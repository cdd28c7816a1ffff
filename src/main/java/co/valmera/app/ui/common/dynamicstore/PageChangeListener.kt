package co.valmera.app.ui.common.dynamicstore

import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter

/**
 * Starts a store page's load when it is selected, unless the page has already started it.
 */
class PageChangeListener(private val pagerAdapter: TabPagerAdapter?) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        val adapter = pagerAdapter ?: return
        if (position < 0 || position >= adapter.count) return
        val page = adapter.getItem(position) as? BaseFragment ?: return
        if (!page.isTouchDisabled()) page.onPermissionsGranted()
    }
}
