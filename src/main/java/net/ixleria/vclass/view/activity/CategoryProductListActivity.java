/*
 * Builds a swipeable product list for one category, with one page per sub-category and a scrolling
 * strip of tab labels above it. onCreate reads the sub-category list, category id and title from
 * the intent and puts an extra entry with id 0 in front of the list. initMenu makes one label per
 * entry and initFragment makes one ProductListFragment per entry from that same list, so label i,
 * tag i and page i always line up. Tapping a label moves the pager to its page, and onPageSelected
 * recolours the old and new labels and scrolls the strip to the new one.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.view.activity.adapter.MyFragmentAdapter;
import net.ixleria.vclass.view.fragment.viewpager.ProductListFragment;

public class CategoryProductListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected ArrayList<Fragment> mFragmentList;
    protected MyFragmentAdapter mFragmentPagerAdapter;
    /**
     * Defines the order of both tabs and pages. Index 0 is always the added id-0 entry, and
     * sub-categories from the intent follow from index 1.
     */
    private ArrayList<Category> mColumnBeans;
    private LinearLayout mLinearLayout;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Index of the label currently coloured green. It starts at 0 to match initMenu, which colours
     * the first label green, so onPageSelected can reset the right label the first time it runs.
     */
    private int currentFragmentIndex;
    private ViewPager mFragmentViewPager = null;
    /**
     * Set while the pager is settling (scroll state 2) and cleared when dragging starts (state 1).
     * The idle state leaves it as it is. onPageScrolled skips invalidating the strip while it is
     * true.
     */
    private boolean isEnd;
    private int categoryId = 1830;
    private String categoryName = "活学商务";

    public static final String SUB_CATEGORY_LIST  = "sub_category_list";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_Name = "category_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_product_list);
        mFragmentList = new ArrayList<Fragment>();
        Serializable serializable = getIntent().getSerializableExtra(SUB_CATEGORY_LIST);

        // Without the extra, the id stays at the same value as the field default. categoryId is
        // passed unchanged to every page's arguments by getBundle.
        categoryId = getIntent().getIntExtra(CATEGORY_ID, 1830);
        categoryName = getIntent().getStringExtra(CATEGORY_Name);

        Category allCategory;
        // The list from the intent is used as it is and the id-0 entry is inserted at position 0,
        // which shifts every sub-category one index right. Its elements are cast to Category
        // without being checked. With no list, the screen shows only the single id-0 tab and page.
        if(serializable!=null&&serializable instanceof ArrayList){
            mColumnBeans = (ArrayList<Category>)serializable;
            //添加“全部”项
            allCategory=new Category();
            allCategory.setId(0);
            allCategory.setName("全部课程");
            mColumnBeans.add(0,allCategory);
        }else{
            mColumnBeans=new ArrayList<>();
            allCategory=new Category();
            allCategory.setId(0);
            allCategory.setName("全部课程");
            mColumnBeans.add(allCategory);

        }
        // Order matters: initView creates mFragmentPagerAdapter, and initFragment hands its
        // fragment list to that adapter, so swapping them would use a null adapter. initMenu must
        // build the labels before onPageSelected reads them by index.
        initView();
        initMenu();
        initFragment();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
            return;
        } else if (view.getTag() != null) {
            // The tag is the Integer index set in initMenu, so a tap on label i selects page i.
            // The back button is handled first because it has no such tag.
            mFragmentViewPager.setCurrentItem((int) view.getTag());
        }
    }

    protected void initView() {
        TextView titleTV = (TextView) findViewById(R.id.title_bar_tv);
        titleTV.setText(categoryName);
        findViewById(R.id.btn_back).setOnClickListener(this);

        mFragmentViewPager = (ViewPager) findViewById(R.id.fragment_viewpager);
        mFragmentPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        // Keeps up to four pages on each side of the current one alive, so nearby category lists
        // are not rebuilt on every swipe.
        mFragmentViewPager.setOffscreenPageLimit(4);
        mFragmentViewPager.setAdapter(mFragmentPagerAdapter);
        mFragmentViewPager.setOnPageChangeListener(this);
    }

    private void initMenu() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        // Clears any earlier labels so a repeated call does not append a second set, which would
        // break the label-to-page index match.
        mLinearLayout.removeAllViews();
        int dp7 = getResources().getDimensionPixelOffset(R.dimen.font_26);
        int size = mColumnBeans.size();
        for (int i = 0; i < size; i++) {
            RelativeLayout rl = new RelativeLayout(this);
            ImageView view = new ImageView(this);
            TextView tv = new TextView(this);
            tv.setBackgroundColor(this.getResources().getColor(R.color.tran));
            tv.setText(mColumnBeans.get(i).getName());
            // The value is already a pixel size read from a dimension resource, so it is applied
            // in PX units and not scaled again.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp7);
            tv.setGravity(Gravity.CENTER);
            if (i == 0) {
                tv.setTextColor(this.getResources().getColor(R.color.color_green));
            } else {
                tv.setTextColor(this.getResources().getColor(R.color.color_txt_black));
            }
            float fWidth = tv.getPaint().measureText(mColumnBeans.get(i).getName());
            // Each label's container is as wide as its measured text plus the x30 padding
            // dimension. For example, text measuring 80 px with x30 at 30 px gives a 110 px tab.
            int width = (int) (fWidth + this.getResources().getDimension(R.dimen.x30));

            RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp0.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The text is inserted at child index 0. onPageSelected relies on this when it reads
            // getChildAt(0) as the TextView to recolour.
            rl.addView(tv, 0, lp0);
            if (i == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            mLinearLayout.addView(rl, width, (int) this.getResources()
                    .getDimension(R.dimen.x105));
            rl.setOnClickListener(this);
            // This tag is the page index that onClick passes to setCurrentItem.
            rl.setTag(i);
        }
    }

    private void initFragment() {
        // Cleared so a repeated call rebuilds exactly one fragment per entry in mColumnBeans.
        mFragmentList.clear();

        int size = mColumnBeans.size();
        for (int i = 0; i < size; i++) {
            Bundle bundle=getBundle(mColumnBeans.get(i));
            Fragment productListFragment=new ProductListFragment();
            productListFragment.setArguments(bundle);
            mFragmentList.add(productListFragment);
        }

        mFragmentPagerAdapter.setFragments(mFragmentList);
    }


    /**
     * Every page receives the parent categoryId together with its own entry's id as subcategoryId.
     * The added first entry therefore passes subcategoryId 0.
     */
    private Bundle getBundle(Category category) {
        Bundle b = new Bundle();
        b.putInt("categoryId", categoryId);
        b.putInt("subcategoryId", (int)category.getId());
        return b;
    }


    @Override
    public void onPageScrollStateChanged(int index) {
        // ViewPager reports 1 while dragging and 2 while settling. If the pager settles back onto
        // the page that is already selected, onPageSelected is not called, so the strip is
        // invalidated here instead.
        if (index == 1) {
            isEnd = false;
        } else if (index == 2) {
            isEnd = true;
            if (mFragmentViewPager.getCurrentItem() == currentFragmentIndex) {
                mHorizontalScrollView.invalidate();
            }
        }
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
        if (isEnd) {
            return;
        } else {
            mHorizontalScrollView.invalidate();
        }
    }

    @Override
    public void onPageSelected(int index) {
        ((TextView) ((RelativeLayout) mLinearLayout.getChildAt(currentFragmentIndex))
                .getChildAt(0))
                .setTextColor(this.getResources().getColor(R.color.color_txt_black));
        currentFragmentIndex = index;
        ((TextView) ((RelativeLayout) mLinearLayout.getChildAt(currentFragmentIndex))
                .getChildAt(0))
                .setTextColor(this.getResources().getColor(R.color.color_green));

        // Sums the widths of all tabs left of the selected one to get its left edge. For example,
        // with tabs 110, 90 and 120 px wide, selecting index 2 scrolls the strip to x = 200.
        int size = 0;
        for (int i = 0; i < currentFragmentIndex; i++) {
            View view = mLinearLayout.getChildAt(i);
            size += view.getWidth();
        }
        mHorizontalScrollView.smoothScrollTo(size, 0);
    }
}
