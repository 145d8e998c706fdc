/*
 * Base for list adapters that gives each subclass a context, the shared Preferences instance, a
 * log tag from the runtime class name and two image-loading option sets for Universal Image
 * Loader. Its own getCount, getItem, getItemId and getView return empty values, so a subclass must
 * override them to show anything.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;

public class MyBaseAdapter extends BaseAdapter {
    /**
     * getClass() resolves to the runtime subclass, so the tag reads HelpAdapter for a HelpAdapter
     * instance.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Preferences mPreferencesCommons;
    protected Context mContext;
    /**
     * Shows the default icon while loading, for an empty URI and on failure, scales exactly,
     * caches in memory and on disk, and decodes as RGB_565, which uses half the memory per pixel
     * of ARGB_8888.
     */
    protected DisplayImageOptions mNormalOptions=  new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_normal)
            .showImageForEmptyUri(R.drawable.icon_normal)
            .showImageOnFail(R.drawable.icon_normal)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    protected DisplayImageOptions mVedioOptions;
    public MyBaseAdapter(Context mContext) {
        this.mContext = mContext;
         mVedioOptions=  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_normal)
                .showImageForEmptyUri(R.drawable.icon_normal)
                .showImageOnFail(R.drawable.icon_normal)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Fetched after mContext is set, from the same context the subclass passes in.
        this.mPreferencesCommons = Preferences.getInstance(mContext);
    }
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
