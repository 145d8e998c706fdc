/*
 * Feeds an endlessly scrolling banner pager from a list of subjects. getCount reports
 * Integer.MAX_VALUE whenever a list is set, and each pager position is folded onto a list index by
 * modulo, so the subjects repeat as the user swipes. Each page shows the subject's small picture;
 * a tap opens a subject page (type 1, login required) or a reading page (type 2). setData and
 * notifyDataSetChanged force existing pages to be rebuilt through getItemPosition.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.view.activity.ReadingDetailActivity;
import net.ixleria.vclass.view.activity.SpecialActivity;
import net.ixleria.vclass.view.activity.manager.MainUIManager;

/**
 * 自动滚动banner适配器
 */
public class AutoBannerAdapter extends PagerAdapter{

    private Context mContext;

    private List<VlSubject> mVlSubjects;

    /**
     * Countdown of pages to rebuild: notifyDataSetChanged loads it from getCount and
     * getItemPosition decrements it. It is therefore 0 with no list and Integer.MAX_VALUE with
     * one.
     */
    private int mChildCount = 0;

    public AutoBannerAdapter(Context context, List<VlSubject> vlSubjects){
        this.mContext = context;
        this.mVlSubjects = vlSubjects;
    }

    public void setData(List<VlSubject> vlSubjects) {
        this.mVlSubjects = vlSubjects;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A non-null list, even an empty one, yields Integer.MAX_VALUE pages; for an empty list,
        // instantiateItem leaves every image blank.
        return mVlSubjects == null ?  0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate
                (R.layout.auto_banner_item, viewGroup, false);
        // The page is attached before binding, so it is returned attached even when the subject is
        // null or the list is empty.
        viewGroup.addView(view);

        ImageView imageView = (ImageView)view.findViewById(R.id.iv_item_image);
        if(mVlSubjects != null && !mVlSubjects.isEmpty()){
            // Maps a pager position to a list index; for example, position 7 with 3 subjects gives
            // index 1.
            int realPosition = getPosition(position);
            final VlSubject vlSubject = mVlSubjects.get(realPosition);
            if (vlSubject == null) {
                return view;
            }
            MyImageLoader.getInstance().displayImage(mContext, vlSubject.getPicSmallUrl(), imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens the subject page with its id only when a user name is stored,
                    // and otherwise opens the login page. Type 2 opens the reading page with the
                    // subject's name and url. Any other type does nothing.
                    if(vlSubject.getType() == 1){
                        String name = Preferences.getInstance(mContext).getUserName();
                        if(!TextUtils.isEmpty(name)){
                            Intent intent = new Intent(v.getContext(), SpecialActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("subId", vlSubject.getId());
                            intent.putExtras(bundle);
                            v.getContext().startActivity(intent);
                        }else{
                            MainUIManager.goToLoginPage(mContext);
                        }
                    }else if (vlSubject.getType() == 2) {
                        Intent intent = new Intent(mContext, ReadingDetailActivity.class);
                        intent.putExtra("title", vlSubject.getName());
                        intent.putExtra("url", vlSubject.getUrl());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    private int getPosition(int position) {
        // Returns 0 for a null or empty list, so no modulo by zero can occur.
        return mVlSubjects == null || mVlSubjects.isEmpty() ?  0 : (position%mVlSubjects.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // While the countdown is positive, each page reports POSITION_NONE, so the pager destroys
        // it and instantiates it again with the current data.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
