/*
 * Supplies a two-page ViewPager whose tabs are titled notes and teacher. Each page is a new
 * KnowledgeTeacherFragment built from the knowledge passed to the constructor.
 */
package net.ixleria.vclass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.ixleria.vclass.bean.Knowledge;
import net.ixleria.vclass.fragment.KnowledgeTeacherFragment;

public class KnowledgeDetailViewPagerAdapter extends FragmentPagerAdapter {

    private Knowledge knowledge;
    private String couseId;

    /**
     * Leaves knowledge null, so fragments built from this instance receive null.
     */
    public KnowledgeDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public KnowledgeDetailViewPagerAdapter(FragmentManager manager, Knowledge knowledge, String couseId) {
        super(manager);
        this.knowledge = knowledge;
        this.couseId = couseId;
    }

    @Override
    public Fragment getItem(int position) {
        return new KnowledgeTeacherFragment(knowledge);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled notes, and any other position, here only 1, is titled teacher.
        if (position == 0)
            return "笔记";
        return "讲师";
    }
}
