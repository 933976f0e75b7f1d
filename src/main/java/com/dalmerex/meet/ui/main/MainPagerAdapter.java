/*
 * Supplies the four home pages to the pager, creating a new fragment for a position when the pager
 * asks for it. It also rebuilds the tag the base adapter gives those fragments, so the activity
 * can look them up.
 */
package com.dalmerex.meet.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmerex.meet.R;
import com.dalmerex.meet.ui.base.CommonFragment;
import com.dalmerex.meet.ui.discover.fragment.DiscoverFragment;
import com.dalmerex.meet.ui.message.fragment.MessageFragment;
import com.dalmerex.meet.ui.person.profile.PersonProfileFragment;
import com.dalmerex.meet.ui.search.recommend.RecommendFragment;

/**
 * 主页适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array length sets the page count, so adding a tab needs an entry here and a case in
     * getItem(int).
     */
    private static final int[] TAB_ICONS = {
            R.drawable.selector_home_discover,
            R.drawable.selector_home_search,
            R.drawable.selector_home_message,
            R.drawable.selector_home_person
    };

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        CommonFragment fragment;
        switch (position) {
            case 0:
                fragment = DiscoverFragment.newInstance();
                break;
            case 1:
                fragment = RecommendFragment.newInstance();
                break;
            case 2:
                fragment = MessageFragment.newInstance();
                break;
            // Position 3, and any other value outside 0 to 2, gets the profile page.
            default:
                fragment = PersonProfileFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * 生成与FragmentPagerAdapter相同格式的tag，用于查找已添加的Fragment
     */
    String makeFragmentName(int viewId, long id) {
        // With the default item id equal to the position, page 1 in a pager with id V is tagged
        // android:switcher:V:1.
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getCount() {
        // Four entries, so the positions run from 0 to 3.
        return TAB_ICONS.length;
    }
}
