/*
 * Pages the guide views supplied by the caller and loads a guide drawable into each page's image
 * view with Universal Image Loader. Positions 0, 1 and 2 map to ic_guide_2, ic_guide_3 and
 * ic_guide_4, and any other position keeps the ic_guide_2 default. The container is cast to
 * ViewPager, so this adapter works only inside one.
 */
package net.ixleria.vclass.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

import net.ixleria.vclass.R;

public class GuideAdapter extends PagerAdapter {

    private List<View> mViews;

    public GuideAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mViews != null) {
            ((ViewPager) container).addView(mViews.get(position));
            View view = mViews.get(position);
            // An image is loaded only when the page has an iv_guide view that is an ImageView;
            // otherwise the page is returned as it was inflated.
            View view_guide_img = view.findViewById(R.id.iv_guide);
            if (view_guide_img != null
                    && view_guide_img instanceof ImageView) {
                ImageLoader imageLoader;
                ImageView imageView = (ImageView) view_guide_img;
                // Default image for position 0 and for any position past 2.
                String iv_imgstr = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_guide_2));
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        iv_imgstr = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_guide_3));
                        break;
                    case 2:
                        iv_imgstr = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_guide_4));
                        break;
                }
                imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(iv_imgstr, imageView);
            }
            return view;
        }
        // Reached only when no view list was given; getCount is then 0, so the pager requests no
        // pages.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mViews != null) {
            ((ViewPager) container).removeView(mViews.get(position));
        }
    }
}
