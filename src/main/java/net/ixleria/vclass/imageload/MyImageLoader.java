/*
 * Shared front over Universal Image Loader with one instance from getInstance. It keeps two option
 * sets built from the same builder: a plain one created with the instance and a rounded-corner one
 * created on first use. Both use the same placeholder for loading, empty URL and failure, along
 * with memory and disk caching. The global ImageLoader has to be configured before either display
 * method runs.
 */
package net.ixleria.vclass.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.ixleria.vclass.R;

/**
 * 网络图片加载，基于 VClassApp 初始化的 Universal Image Loader
 */
public class MyImageLoader {
    private static final String TAG = "MyImageLoader";
    /** 圆角半径，dp */
    private static final int ROUND_DP = 6;
    private static MyImageLoader sInstance;
    /**
     * Built once per instance and reused for every plain image request.
     */
    private final DisplayImageOptions mOptions = builder().build();
    private DisplayImageOptions mRoundOptions;

    public static synchronized MyImageLoader getInstance() {
        if (sInstance == null) sInstance = new MyImageLoader();
        return sInstance;
    }

    /**
     * EXACTLY scales the decoded image down to the target view size, and RGB_565 stores two bytes
     * per pixel instead of four, at the cost of any alpha channel.
     */
    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_normal)
                .showImageForEmptyUri(R.drawable.icon_normal)
                .showImageOnFail(R.drawable.icon_normal)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }

    public void displayImageWithRound(Context context, String url, ImageView imageView) {
        // Built lazily because the radius needs a Context for screen density; for example, density
        // 2.0 gives 6 * 2.0 + 0.5 = 12.5, cast to 12 px. After that the radius stays fixed from
        // the first caller's context.
        if (mRoundOptions == null) {
            int radius = (int) (ROUND_DP * context.getResources().getDisplayMetrics().density + 0.5f);
            mRoundOptions = builder().displayer(new RoundedBitmapDisplayer(radius)).build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, mRoundOptions);
    }
}
