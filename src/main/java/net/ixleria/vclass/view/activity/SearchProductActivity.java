/*
 * Hosts a course-list fragment under a search box and a category selector. onCreate reads the
 * SEARCH_BUNDLE extra holding the initial search text, a category list and a chosen index. It
 * picks the starting category, either the chosen one or the first when the index is -1, and hands
 * the same bundle to the fragment as its arguments. Later searches, from any editor action or from
 * the submit image, pass the trimmed text and the current categoryId to the fragment's
 * setSearchValue. Choosing a category in the popup only changes categoryId and the label, so the
 * choice applies from the next search on.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.utils.SystemTool;
import net.ixleria.vclass.view.activity.popwindow.CategoryPopWindow;
import net.ixleria.vclass.view.fragment.viewpager.ProductListFragment;
import net.ixleria.vclass.widget.ToastFactory;

public class SearchProductActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Comes from the intent bundle and fills the category popup; when it is null or empty, tapping
     * the category label does nothing.
     */
    private ArrayList<Category> popCategoryList;
    private TextView mCourseAreaTv; //课程分类文本
    private EditText mSearchTextEdit; //搜索输入框
    private ImageView mSearchSubmitImg; //搜索提交按钮
    private CategoryPopWindow popWindow; //课程分类弹窗
    private ProductListFragment productListFragment;//商品列表结果fragment
    /**
     * Bundle key names that both callers and this activity use to pass the search arguments.
     */
    public static String SEARCH_BUNDLE = "search_bundle";
    public static String CATEGORY_LIST = "category_list";
    public static String CHOOSE_INDEX = "choose_index";
    /**
     * categoryId is cast from the category's id and sent with every search.
     */
    int categoryId, subCategoryId;
    int chooseIndex = -1; //选中的课程分类索引,用于弹窗选择后更新index
    String searchValue;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_productlist_ui);
        findViewById();
        Bundle bundle = getIntent().getBundleExtra(SEARCH_BUNDLE);
        if (bundle != null) {
            searchValue = bundle.getString("searchValue");
            popCategoryList = (ArrayList<Category>) bundle.getSerializable(CATEGORY_LIST);
            chooseIndex = bundle.getInt(CHOOSE_INDEX, -1);
            // The size check guards the index. With -1 and a non-empty list the first category is
            // used. An index at or past the end skips the whole block, including the search text:
            // a list of 3 with index 3 sets neither category nor text.
            if (popCategoryList != null && popCategoryList.size() > chooseIndex) {
                if(chooseIndex > -1) {
                    mCourseAreaTv.setText(popCategoryList.get(chooseIndex).getName());
                    categoryId = (int) popCategoryList.get(chooseIndex).getId();
                    subCategoryId = 0;
                    // Writes the chosen id back into the bundle so the fragment receives it under
                    // categoryId; the default first-category path does not add it.
                    bundle.putInt("categoryId",categoryId);
                } else if (!popCategoryList.isEmpty()) {
                    //没有传什么值过来，则默认取第一个，index为0
                    mCourseAreaTv.setText(popCategoryList.get(0).getName());
                    categoryId = (int) popCategoryList.get(0).getId();
                    subCategoryId = 0;
                    chooseIndex = 0;
                }
                if(!StringUtils.isEmpty(searchValue)){
                    mSearchTextEdit.setText(searchValue);
                    //把光标移动到文字后面
                    Selection.setSelection(mSearchTextEdit.getText(), mSearchTextEdit.getText().length());
                }

            }

        } else {
            // A missing bundle only shows a toast; the fragment is still created, with null
            // arguments.
            ToastFactory.showToast(this,"您好! 数据获取异常!");
        }

        // The fragment exists only after this point, and the listeners set in findViewById call it
        // only after user input.
        productListFragment = new ProductListFragment();
        productListFragment.setArguments(bundle);
        ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_content, productListFragment);
        ft.commit();
    }


    /**
     * No-argument helper, not Activity's findViewById(int); it binds the three views and makes
     * this activity their click handler.
     */
    private void findViewById() {
        mCourseAreaTv = (TextView) findViewById(R.id.search_area_tv);
        mSearchTextEdit = (EditText) findViewById(R.id.search_text_edit);
        mSearchSubmitImg = (ImageView) findViewById(R.id.search_submit_img);

        mCourseAreaTv.setOnClickListener(this);
        mSearchSubmitImg.setOnClickListener(this);
        mSearchTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId or event, runs a search with the
                // trimmed text and is consumed.
                productListFragment.setSearchValue(mSearchTextEdit.getText().toString().trim(),categoryId);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_area_tv:
                // Hides the keyboard only when some view currently has focus.
                if (getCurrentFocus() != null) {
                    SystemTool.hideKeyBoard(this);
                }
                if (popCategoryList != null && popCategoryList.size() != 0) {
                    // The popup is built once, on first use, and reused afterwards; a pick updates
                    // chooseIndex, the label and categoryId, then closes the popup without
                    // searching.
                    if (popWindow == null) {
                        popWindow = new CategoryPopWindow(this, popCategoryList, 0, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                chooseIndex = position;
                                mCourseAreaTv.setText(popCategoryList.get(position).getName());
                                categoryId = (int) popCategoryList.get(position).getId();
                                popWindow.dismiss();

                            }
                        });
                    }
                    popWindow.showPopupWindow(mCourseAreaTv);
                }
                break;
            case R.id.search_submit_img:
                if (getCurrentFocus() != null) {
                    SystemTool.hideKeyBoard(this);
                }
                // Same search as the editor action, with the keyboard hidden first.
                productListFragment.setSearchValue(mSearchTextEdit.getText().toString().trim(),categoryId);
                break;

        }
    }

}
