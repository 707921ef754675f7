/*
 * Feeds a tab pager from two parallel lists that only addFragment fills, one entry each per call,
 * so index i of the fragments always matches index i of the titles. The pager reads the page
 * count, the page and the title by that shared index.
 */
package vbs.dpworld.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tab bar: each fragment with its tab title, in the order added.
 */
public class TabAdapterSearchContainer extends FragmentPagerAdapter {

    private final ArrayList<Fragment> m_arrFragments = new ArrayList<>();
    private final ArrayList<String> m_arrTitles = new ArrayList<>();

    public TabAdapterSearchContainer(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        m_arrFragments.add(fragment);
        m_arrTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past getCount throws IndexOutOfBoundsException from the list;
        // getPageTitle behaves the same way.
        return m_arrFragments.get(position);
    }

    @Override
    public int getCount() {
        return m_arrFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_arrTitles.get(position);
    }
}
