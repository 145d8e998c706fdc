/*
 * Shows a grid of course categories for the current user, filling it first from a per-user cache
 * and then from the AllCoursePresenter request, which answers through requestAllCourseSuccess.
 * Each non-empty result replaces the grid adapter and writes the list back to the cache. It also
 * rebuilds popCategoryList, a copy with an extra "全部课程" entry at index 0. The pop-up picks an
 * index in popCategoryList, and that index, the list and the search text are handed to
 * SearchProductActivity. The loading, error and empty layouts only take over while no category is
 * loaded, so cached categories stay visible if a later request fails.
 */
package net.ixleria.vclass.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.presenter.main.AllCoursePresenter;
import net.ixleria.vclass.utils.SystemTool;
import net.ixleria.vclass.view.IView.IAllCourseView;
import net.ixleria.vclass.view.activity.CategoryProductListActivity;
import net.ixleria.vclass.view.activity.SearchProductActivity;
import net.ixleria.vclass.view.activity.popwindow.CategoryPopWindow;
import net.ixleria.vclass.view.fragment.adapter.AllCourseAdapter;

/**
 *
 * @description 全部课程
 */
public class AllCourseFragment extends BaseFragment implements IAllCourseView, View.OnClickListener {
    /**
     * Created and attached in onCreate, before onActivityCreated calls requestData, which needs it
     * to exist.
     */
    private AllCoursePresenter mAllCoursePresenter;
    private View mView;
    private GridView mGridView;
    private TextView mCourseAreaTv;
    private EditText mSearchTextEdit;
    private ImageView mSearchSubmitImg;
    private AllCourseAdapter mAdapter;
    /**
     * Categories behind the grid, null until the first non-empty result; later non-empty results
     * are copied into this same list object rather than replacing it.
     */
    private ArrayList<Category> categoryList;
    /**
     * Copy of categoryList with a synthetic category (id 0) inserted at index 0, so 5 grid
     * categories give 6 entries here and every index is one higher than in categoryList.
     */
    private ArrayList<Category> popCategoryList;
    /**
     * Built lazily on the first click of the area text; set back to null after each successful
     * load so the next click builds it around the new popCategoryList.
     */
    private CategoryPopWindow popWindow;
    private LinearLayout mEmptyLayout;//空布局
    private LinearLayout mErrorLayout;//报错布局
    private LinearLayout mLoadingLayout;//正在加载布局
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAllCoursePresenter=new AllCoursePresenter();
        mAllCoursePresenter.attachView(this,this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_all_course, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, and requestData is called only after they are all found,
        // because a cache hit calls requestAllCourseSuccess at once and that touches the grid and
        // all three state layouts.
        mGridView = (GridView) mView.findViewById(R.id.category_grid_list);
        mCourseAreaTv = (TextView) mView.findViewById(R.id.search_area_tv);
        mSearchTextEdit = (EditText) mView.findViewById(R.id.search_text_edit);
        mSearchSubmitImg = (ImageView) mView.findViewById(R.id.search_submit_img);
        //获取布局对象
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        // Retry order matters: requestData may fill the grid from cache first, and
        // showLoadingLayout then does nothing because categoryList is no longer empty.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取数据
                requestData();
                showLoadingLayout();
            }
        });
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);
        mCourseAreaTv.setOnClickListener(this);
        mSearchSubmitImg.setOnClickListener(this);
        requestData();


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards clicks before any data arrives; position indexes categoryList, not the
                // offset popCategoryList.
                if (categoryList != null && categoryList.size() > position) {
                    Intent intent = new Intent(getContext(), CategoryProductListActivity.class);
                    intent.putExtra("category_name", categoryList.get(position).getName());
                    // The id is narrowed to int for the extra.
                    intent.putExtra("category_id", (int) categoryList.get(position).getId());
                    intent.putExtra("sub_category_list", categoryList.get(position).getSubs());
                    startActivity(intent);
                }
            }
        });

        // Every editor action, whatever the action id, opens the search; returning true consumes
        // it.
        mSearchTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                jumpToSearchActivity();
                return true;
            }
        });
        // Hides the soft keyboard when the grid is touched while a view has focus; returning false
        // still lets the grid scroll and deliver item clicks.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    SystemTool.hideKeyBoard(getActivity());
                }
                return false;
            }
        });
    }

    /**
     * 请求数据
     */
    private Handler handler = new Handler();
    /**
     * Reads the cache under the simple class name plus the user id, e.g. user id 42 gives key
     * "AllCourseFragment42", so each user sees only their own cached categories, then always
     * issues the presenter request, whose result overwrites the cached view.
     */
    private void requestData(){
        //初始化先从缓存获取，再进行网络加载覆盖
        @SuppressWarnings("unchecked")
        Serializable lockData = VClassApp.getInstance().readObject(AllCourseFragment.class.getSimpleName()+mPreferencesCommons.getUserId());
        // Only an ArrayList entry is used; its elements are assumed to be Category by the
        // unchecked cast.
        if (lockData != null && lockData instanceof ArrayList) {
            requestAllCourseSuccess((ArrayList<Category>) lockData);
        }

        mAllCoursePresenter.getAllCourseCategory(mPreferencesCommons.getLibraryId(),"0",mPreferencesCommons.getSid());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_area_tv://课程分类
                if (getActivity() != null && getActivity().getCurrentFocus() != null)
                    SystemTool.hideKeyBoard(getActivity());

                // The pop-up can only open once a load has produced popCategoryList.
                if(popCategoryList == null || popCategoryList.size() == 0) return;

                if (popWindow == null) {
                    popWindow = new CategoryPopWindow(getActivity(), popCategoryList, 0,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Position is an index into popCategoryList, so 0 is the
                                    // inserted "全部课程" entry; it is sent to the search screen as
                                    // CHOOSE_INDEX.
                                    chooseIndex = position;
                                    mCourseAreaTv.setText(popCategoryList.get(position).getName());
                                    popWindow.dismiss();
                                }
                            });
                }
                popWindow.showPopupWindow(mCourseAreaTv);
                break;
            case R.id.search_submit_img://提交搜索
                if (getActivity() != null && getActivity().getCurrentFocus() != null)
                    SystemTool.hideKeyBoard(getActivity());
                jumpToSearchActivity();
                break;
        }
    }

    /**
     * Starts at 0, the "全部课程" entry, and is not reset when the lists are rebuilt.
     */
    private int chooseIndex = 0;

    /**
     * Packs the search text, popCategoryList (still null if nothing has loaded) and chooseIndex
     * into one bundle under SEARCH_BUNDLE and starts SearchProductActivity.
     */
    public void jumpToSearchActivity() {
        SystemTool.hideKeyBoard(getActivity());
        Intent intent=new Intent(getContext(),SearchProductActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("searchValue", mSearchTextEdit.getText().toString());
        bundle.putSerializable(SearchProductActivity.CATEGORY_LIST, popCategoryList);
        bundle.putInt(SearchProductActivity.CHOOSE_INDEX, chooseIndex);
        intent.putExtra(SearchProductActivity.SEARCH_BUNDLE, bundle);
        // The text was already copied into the bundle, so clearing the box here does not change
        // what is sent.
        mSearchTextEdit.setText("");

        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestAllCourseSuccess(ArrayList<Category> categoryList) {

        // A null or empty result leaves the current grid and layouts as they are and only shows a
        // toast.
        if(categoryList!= null && categoryList.size()>0){
            //更新操作
            if(this.categoryList!=null && this.categoryList.size()>0){
                this.categoryList.clear();
                this.categoryList.addAll(categoryList);
            }else
                this.categoryList = categoryList;

            // Saved under the same key requestData reads, so a cache hit also rewrites the cache
            // with the same list.
            VClassApp.getInstance().saveObject(categoryList,AllCourseFragment.class.getSimpleName()+mPreferencesCommons.getUserId());

            // A separate copy keeps the inserted entry from shifting the indices that the grid and
            // its item clicks use.
            popCategoryList = new ArrayList<Category>();
            for(Category category : this.categoryList){
                popCategoryList.add(category);
            }

            //插入一个全部分类
            Category category = new Category();
            category.setName("全部课程");
            category.setId(0l);
            popCategoryList.add(0,category);
            // Dismissed and dropped because the old pop-up still holds the previous
            // popCategoryList.
            if (popWindow != null) {
                popWindow.dismiss();
                popWindow = null;
            }

            // A new adapter is built on every success rather than notifying the old one.
            mAdapter = new AllCourseAdapter(getActivity(), this.categoryList);
            mGridView.setAdapter(mAdapter);

            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }else{
            Toast.makeText(getActivity(), "暂无分类数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requsetAllCourseFailure(int resCode) {
        // Only a toast; the visible layouts are not changed here.
        showToast(resCode);
    }

    @Override
    public void sidInvalid() {
        // An invalid sid sends the user to the login screen.
        jumpToLoginActivity();
    }

    /**
     * showLoadingLayout, showErrorLayout and showEmptyLayout each act only while categoryList is
     * null or empty, so once categories are shown, later loading, error or empty signals leave the
     * grid in place.
     */
    @Override
    public void showLoadingLayout() {
        //若缓存没有数据则显示正在加载布局
        if(categoryList==null || categoryList.size()==0){
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorLayout() {
        if(categoryList==null || categoryList.size()==0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyLayout() {
        if(categoryList==null || categoryList.size()==0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
}
