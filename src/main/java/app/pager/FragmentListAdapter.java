/*
 * Pager adapter backed by a mutable list of fragments, which callers grow by position or shrink by
 * instance. The page count, the pages and the item ids all come from that list. Every page reports
 * POSITION_NONE, so the pager re-queries all pages when notifyDataSetChanged is called after a
 * change.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可动态增删Fragment的PagerAdapter
 *
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    public List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        this.fragmentManager = fm;
    }

    /**
     * 动态添加fragment
     */
    public void addFragment(int position, Fragment fragment) {
        if (fragments != null) {
            // Inserts before position, which must be within 0..size or List.add throws
            // IndexOutOfBoundsException; the pager is not notified here.
            fragments.add(position, fragment);
        }
    }

    /**
     * 动态删除fragment
     */
    public void removeFragment(Fragment fragment) {
        // Removes the first equal entry; a fragment that is not in the list is ignored.
        if (fragments != null && fragments.contains(fragment)) {
            fragments.remove(fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter looks up existing fragments by this id, and using hashCode lets a
        // fragment keep its id when it moves to another position; a null entry gets 0.
        return fragments == null ? 0 : fragments.get(position) == null ? 0 : fragments.get(position).hashCode();
    }

    /**
     * 始终返回POSITION_NONE，刷新时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
