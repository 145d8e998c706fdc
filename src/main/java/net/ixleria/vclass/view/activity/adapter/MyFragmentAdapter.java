/*
 * Feeds a FragmentPagerAdapter from a replaceable list of fragments, with optional page titles.
 * After setFragments swaps the list, notifyDataSetChanged makes the pager re-check each existing
 * fragment's position. Item ids come from each instance's identity hash, so a new fragment
 * instance gets its own tag instead of matching a fragment cached under the same position.
 */
package net.ixleria.vclass.view.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of fragments, with one tab title per page when titles are given.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles;

    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the identity hash rather than the position, so replacing the fragment at a position
        // changes its id and the old instance found under the former id is not handed back.
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments == null ? -1 : mFragments.indexOf(object);
        // Fragments no longer in the list return POSITION_NONE so the pager removes them;
        // fragments that remain report their new index.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are fewer titles than fragments, the extra pages get null.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
