/*
 * The two lists grow separately: addFragment with one argument adds a page with no title, and
 * addTitle adds a title with no page. Titles therefore pair with pages by index alone. The page
 * count follows the fragments, and a page without a title gets a null title. Title lookups ignore
 * letter case and return the first match. The extra lookup names delegate to getPositionForTitle,
 * and the extra static finders delegate to findFragment.
 */
package co.valmera.app.ui.common.utils.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments with tab titles. Fragments and titles are kept in two lists in the order they
 * are added; page i shows fragment i under title i. FragmentPagerAdapter tags each page fragment
 * "android:switcher:&lt;pager id&gt;:&lt;position&gt;", which {@link #findFragment} uses to reuse a
 * fragment the manager restored.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The fragment the manager holds for page position of the pager viewId, or null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public static Fragment findFragment(FragmentManager fragmentManager, int viewId, int position) {
        // A negative position, such as the -1 from a failed title lookup, returns null without
        // asking the manager.
        if (position < 0) return null;
        // For example, pager id 7 and page 2 give the tag "android:switcher:7:2".
        return fragmentManager.findFragmentByTag("android:switcher:" + viewId + ":" + position);
    }

    @Nullable
    public static Fragment getFragment(FragmentManager fragmentManager, int viewId, int position) {
        // Same lookup as findFragment.
        return findFragment(fragmentManager, viewId, position);
    }

    @Nullable
    public static Fragment findPagerFragment(FragmentManager fragmentManager, int viewId, int position) {
        return findFragment(fragmentManager, viewId, position);
    }

    @Nullable
    public static Fragment findExistingFragment(FragmentManager fragmentManager, int viewId, int position) {
        return findFragment(fragmentManager, viewId, position);
    }

    public void addFragment(Fragment fragment) {
        // No title is added, so every later title shifts to pair with the page at its own index.
        fragments.add(fragment);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void addTab(Fragment fragment, String title) {
        addFragment(fragment, title);
    }

    public void addTitle(String title) {
        // Appends a title at the next title index, whatever page sits there.
        titles.add(title);
    }

    /** Replaces the titles (for example with new counts) and refreshes the tabs. */
    public void setTitles(List<String> newTitles) {
        // The new titles may be more or fewer than the pages; pages beyond the end of the list get
        // null titles.
        titles.clear();
        if (newTitles != null) titles.addAll(newTitles);
        // Makes the pager read the titles again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for this only when it holds no fragment under the page's tag,
        // and otherwise reuses the restored fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragments, not the titles.
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < titles.size() ? titles.get(position) : null;
    }

    /** Page position of the title (letter case ignored), or -1 when no page has it. */
    public int getPositionForTitle(String title) {
        // A null title never matches and gives -1.
        if (title == null) return -1;
        for (int i = 0; i < titles.size(); i++) {
            // When titles repeat, the first match wins; for example, "paid" finds "Paid" at its
            // index.
            if (title.equalsIgnoreCase(titles.get(i))) return i;
        }
        return -1;
    }

    /**
     * Same lookup as getPositionForTitle.
     */
    public int getTitlePosition(String title) {
        return getPositionForTitle(title);
    }

    public int getPosition(String title) {
        return getPositionForTitle(title);
    }

    public int getPositionOf(String title) {
        return getPositionForTitle(title);
    }

    public int getTabIndex(String title) {
        return getPositionForTitle(title);
    }

    public int getPageIndex(String title) {
        return getPositionForTitle(title);
    }

    public int getDayPosition(String title) {
        return getPositionForTitle(title);
    }

    public int getFragmentTag(String title) {
        return getPositionForTitle(title);
    }

    public int indexOf(String title) {
        return getPositionForTitle(title);
    }
}
