package co.valmera.app.ui.common.dynamicstore

import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.base.BaseFragment

/**
 * Starts a store page's load when it is selected, unless the page has already started it.
 */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        val adapter = DynamicStoreFragment.pagerAdapter ?: return
        if (position < 0 || position >= adapter.count) return
        val page = adapter.getItem(position) as? BaseFragment ?: return
        if (!page.isTouchDisabled()) page.onPermissionsGranted()
    }
}
