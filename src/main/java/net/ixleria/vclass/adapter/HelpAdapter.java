/*
 * Feeds three first-run guide pages, each a single item_help view whose top image comes from a
 * fixed drawable array. getView reuses recycled views through a tagged ViewHolder and shows the
 * start button only on the last page. Pressing that button records that first run is done, opens
 * the login screen, calls Util.runIn on the hosting activity and then finishes it, so the context
 * passed in must be an Activity.
 */
package net.ixleria.vclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.annotation.Target;
import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.login.LoginActivity;

public class HelpAdapter extends MyBaseAdapter {
    private ArrayList<Target> mTargets;
    private LayoutInflater mInflater;
    private Context mContext;
    private Preferences mPreferencesCommons;
    private Target mSelectedTarget;

    /**
     * The context is kept for starting the login screen and is later cast to Activity, so a
     * non-Activity context fails only when the start button is pressed.
     */
    public HelpAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPreferencesCommons = Preferences.getInstance(mContext);
    }

    //新手指引图片id集合
    private static final int[] mImgIds = new int[]{R.drawable.icon_help_one, R.drawable.icon_help_two,
            R.drawable.icon_help_three
    };

    @Override
    public int getCount() {
        // The page count follows the drawable array, so three images give positions 0 to 2.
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
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params are not taken from the
            // container.
            convertView = mInflater.inflate(R.layout.item_help, null);
            holder = new ViewHolder();
            holder.img_bg = (ImageView) convertView.findViewById(R.id.img_top);
            holder.btn_start = (Button) convertView.findViewById(R.id.btn_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.img_bg.setImageResource(mImgIds[i]);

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
        } else {
            holder.btn_start.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView img_bg;
        public Button btn_start;
    }

}
