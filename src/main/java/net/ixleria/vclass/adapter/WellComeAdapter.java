/*
 * Feeds three first-run guide pages, each inflated from its own layout in mImgLays, and puts a
 * start button on the last. Recycled views are kept only when their tagged layout id matches the
 * page's layout, since each page uses a different layout. The start button records that first run
 * is done, opens the login screen, calls Util.runIn on the host and finishes it, so the context
 * must be an Activity.
 */
package net.ixleria.vclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.annotation.Target;
import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.login.LoginActivity;

public class WellComeAdapter extends MyBaseAdapter {
    private ArrayList<Target> mTargets;
    private LayoutInflater mInflater;
    private Context mContext;
    private Preferences mPreferencesCommons;
    private Target mSelectedTarget;

    public WellComeAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPreferencesCommons = Preferences.getInstance(mContext);
    }

    //新手指引图片id集合
    private static final int[] mImgIds = new int[]{R.drawable.icon_help_one, R.drawable.icon_help_two,
            R.drawable.icon_help_three
    };

    //新手指引布局id集合
    private static final int[] mImgLays = new int[]{R.layout.view_guide1, R.layout.view_guide2,
           R.layout.view_guide3
    };
    
    @Override
    public int getCount() {
        // The count comes from mImgIds while getView indexes mImgLays, so both arrays need the
        // same length. Here both hold three entries.
        return mImgIds.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view made for position 0 carries layoutId view_guide1. When it is offered back for
        // position 2 the ids differ, so view_guide3 is inflated fresh instead.
        if (convertView == null || ((ViewHolder) convertView.getTag()).layoutId != mImgLays[i]) {
            convertView = mInflater.inflate(mImgLays[i], null);
            holder = new ViewHolder();
            holder.layoutId = mImgLays[i];
            holder.btn_start = (Button) convertView.findViewById(R.id.btn_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //加载最后一个指引页时显示开始按钮
        if(i == getCount()-1){
            holder.btn_start.setVisibility(View.VISIBLE);
            holder.btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPreferencesCommons.saveFirstRun();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    Util.runIn((Activity) mContext);
                    ((Activity)mContext).finish();
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        /**
         * Records which layout this view was inflated from, so getView can tell whether a recycled
         * view fits the requested page.
         */
        public int layoutId;
        public Button btn_start;
    }

}
