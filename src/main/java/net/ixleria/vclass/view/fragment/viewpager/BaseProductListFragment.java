/*
 * Abstract base for paged product lists in a view pager. It inflates a pull-to-refresh list
 * together with loading, error and empty layouts and a bottom delete bar. Data loads once, lazily:
 * initPresenter and requestData run in onActivityCreated when the page is already visible, or else
 * in setUserVisibleHint the first time the page becomes visible after preparation. Subclasses
 * supply initPresenter and requestData, and the presenter answers through showReturnData or
 * getDataFailure. Results are paged with pageNo and pageSize. An edit mode lets the user check
 * items or select all and opens a confirmation dialog from the delete button.
 */
package net.ixleria.vclass.view.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.utils.AnimUtils;
import net.ixleria.vclass.view.IView.IProductsView;
import net.ixleria.vclass.view.activity.VisitorCourseActivity;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.adapter.LearningCenterAdapter;
import net.ixleria.vclass.widget.CommonDialog;
import net.ixleria.vclass.widget.ToastFactory;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

/**
 * 类描述：首页---主页界面(学习中心、下载管理、考点分析所对应的列表的基类)
 */
public abstract class BaseProductListFragment extends BaseFragment
        implements XListView.IXListViewListener, IProductsView ,
                   AdapterView.OnItemClickListener ,
                   CompoundButton.OnCheckedChangeListener ,
                   View.OnClickListener {
    private static final String TAG = "BaseProductListFragment";

    /**
     * Set by the subclass in initPresenter; it stays null until that runs.
     */
    protected BasePresenter presenter;
    //数据列表
    protected ArrayList<Product> learnCenterBeens;
    protected XListView pullToRefreshListView;
    /**
     * Created by the first showReturnData call. Before that, isEditStatus returns false and
     * setEditStatus only animates the delete bar.
     */
    private LearningCenterAdapter mAdapter;
    protected String libid = "";
    protected long userId = -1;
    protected String sid = "";
    //请求数据的页码
    protected int pageNo = 0;
    //每页数据个数
    protected int pageSize = 10;
    /**
     * Set to true when a page comes back shorter than pageSize; onLoadMore then returns without
     * making a request.
     */
    private boolean isAllDataLoadCompleted = false;

    //mView
    private View mView;
    private LinearLayout mEmptyLayout;
    private LinearLayout mErrorLayout;
    private LinearLayout mLoadingLayout;//添加加载布局
    private RelativeLayout mDeleteLayout;
    private CheckBox mSelectAllCb;
    private TextView mSelectCountTv;
    private TextView mDeleteTv;
    private TextView mTotalCountTv;
    /**
     * Holds the adapter's checked map size. The delete button reads it to choose between a toast
     * and the dialog.
     */
    private int mCheckedCount;


    // 标志位，标志已经初始化完成。
    protected boolean isPrepared = false;
    //第一次可见
    protected boolean isFirstVisible = true;
    //是否是下载页面
    protected boolean isDownloadPage=false;
    //是否是游客页面
    protected boolean isVisitorPage=false;

    /**
     * Returns the view kept from onCreateView; every findViewById in this class goes through it.
     */
    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment attaches the returned view to the
        // container itself.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_pull_listview, container,false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        // Tapping the error layout retries. The request starts first, then the loading layout
        // takes the error layout's place because the list is still empty.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
                showLoadingLayout();
            }
        });
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);
        //删除区域
        mDeleteLayout=(RelativeLayout)mView.findViewById(R.id.layout_delete);
        //全选框
        mSelectAllCb=(CheckBox)mView.findViewById(R.id.cb_select_all);
        mSelectAllCb.setOnCheckedChangeListener(this);
        //已选中个数
        mSelectCountTv=(TextView)mView.findViewById(R.id.tv_select_count);
        //删除
        mDeleteTv=(TextView)mView.findViewById(R.id.tv_delete);
        mDeleteTv.setOnClickListener(this);
        //共有多少个产品
        mTotalCountTv=(TextView)mView.findViewById(R.id.tv_total_count);

        pullToRefreshListView = (XListView) mView.findViewById(R.id.pull_refresh_list);
        pullToRefreshListView.setPullRefreshEnable(true);//可下拉刷新
        // Load-more starts disabled; showReturnData turns it on only after a full page arrives.
        pullToRefreshListView.setPullLoadEnable(false);//先不可以加载更多
        pullToRefreshListView.setAutoLoadEnable(false);//不自动加载更多
        pullToRefreshListView.setXListViewListener(this);
        pullToRefreshListView.setRefreshTime(getTime());//设置刷新时间
        pullToRefreshListView.setOnItemClickListener(this);

        // Session id, library id and user id are read once here for subclasses to use in their
        // requests.
        sid = Preferences.getInstance(getActivity()).getSid();
        libid = Preferences.getInstance(getActivity()).getLibraryId();
        userId = Preferences.getInstance(getActivity()).getUserId();
        // 获取当前界面可视状态
        if (getUserVisibleHint()) {
            // 设置不是第一次可见
            isFirstVisible = false;
            // The page is already visible, so it loads now. isFirstVisible was cleared above, so
            // setUserVisibleHint will not load a second time.
            initPresenter();
            requestData();
            // The loading layout is only shown for the first page when nothing has been loaded
            // yet.
            if(pageNo==0){
                if(learnCenterBeens==null||learnCenterBeens.size()==0){
                    showLoadingLayout();
                }
            }
        }
        // 初始化完成
        initPrepare();
    }

    /**
     * Synchronized and idempotent: later calls leave isPrepared true. Until the first call,
     * setUserVisibleHint ignores visibility.
     */
    public synchronized void initPrepare() {
        if(!isPrepared){
            isPrepared = true;
        }
    }
    // 初始化presenter
    public abstract void initPresenter();
    //请求数据
    public abstract void requestData();

    /**
     * 首次对用户可见时加载数据
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 这里进行双重标记判断,是因为这个setUserVisibleHint方法是优先于onCreatedView方法执行的
        if (isVisibleToUser && isPrepared&&isFirstVisible) {
            // Clearing the flag here means this path loads at most once. Later visible hints do
            // nothing, and new data comes from pull-to-refresh or load-more.
            isFirstVisible = false;
            initPresenter();
            requestData();
            if(pageNo==0){
                if(learnCenterBeens==null||learnCenterBeens.size()==0){
                    showLoadingLayout();
                }
            }
        }
            }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resetting pageNo to 0 makes showReturnData clear the old items before adding the new first
     * page.
     */
    @Override
    public void onRefresh() {
        pageNo=0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        if (isAllDataLoadCompleted) {
            return;
        }
        requestData();
    }

    /**
     * Each show*Layout method shows exactly one of the loading, error and empty layouts, hides the
     * others and the list, and acts only when no items are loaded. A failed refresh therefore
     * leaves existing items on screen.
     */
    @Override
    public void showLoadingLayout() {
        // 加载条件影藏
        if(learnCenterBeens==null||learnCenterBeens.size()==0) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorLayout() {
        // 加载条件影藏
        if(learnCenterBeens==null||learnCenterBeens.size()==0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyLayout() {
        // 加载条件影藏
        if(learnCenterBeens==null||learnCenterBeens.size()==0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
    //显示删除区域
    public void showDeleteLayout(){
        AnimUtils.showFromBottom(mDeleteLayout,300);
    }
    //隐藏删除区域
    public void hideDeleteLayout(){
        AnimUtils.hideToBottom(mDeleteLayout,300);
    }
    //获取当前编辑状态
    public boolean isEditStatus(){
        if(mAdapter!=null){
            return mAdapter.isEditStatus();
        }
        return false;
    }
    //设置编辑状态
    public void setEditStatus(boolean isEditStatus){
        // Entering or leaving edit mode clears any checked items and resets the count to 0, so
        // selections never carry over between edit sessions.
        if(isEditStatus){
            showDeleteLayout();
        }else{
            hideDeleteLayout();
        }
        if(mAdapter!=null){
            mAdapter.setEditStatus(isEditStatus);
            if(mAdapter.getCheckedMap()!=null&&!mAdapter.getCheckedMap().isEmpty()){
                mAdapter.getCheckedMap().clear();
                mCheckedCount=0;
                updateSelectCount(mCheckedCount);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateSelectCount(int count){
        mSelectCountTv.setText("共选择："+count+"个");
    }

    @Override
    public void showReturnData(ProductWraper ProductWaper) {
        //数据为空
        if(learnCenterBeens==null){
            // The adapter is bound to this same list object, so later clear and addAll calls show
            // up on the next notifyDataSetChanged.
            learnCenterBeens=new ArrayList<>();
            //需要区分是否显示下载大小
            mAdapter=new LearningCenterAdapter(getContext(),learnCenterBeens,isDownloadPage,new LearningCenterAdapter.OnCheckedChangeCallback() {
                @Override
                public void onCheckedData(Map<Integer, Boolean> checkedMap) {
                    if(checkedMap!=null&&checkedMap.entrySet()!=null){
                        Log.d(TAG,"onCheckedCount==>checkedMap Count="+checkedMap.entrySet().size());
                        // Counts every key in the map, whatever its Boolean value.
                        mCheckedCount=checkedMap.size();
                        updateSelectCount(mCheckedCount);
                    }
                }
            });
            pullToRefreshListView.setAdapter(mAdapter);
        }
        // Both the refresh and the load-more indicators are stopped, whichever of them started
        // this request.
        pullToRefreshListView.stopLoadMore();
        pullToRefreshListView.stopRefresh();
        pullToRefreshListView.setRefreshTime(getTime());//设置刷新时间
        // A null wrapper only stops the indicators and refreshes the time and total text; the list
        // itself is unchanged.
        if(ProductWaper!=null){
            if(pageNo==0) learnCenterBeens.clear();//清除掉原来数据
            if(ProductWaper.getResultList()!=null) learnCenterBeens.addAll(ProductWaper.getResultList());
            // With pageSize 10, a page of 10 keeps load-more on and moves pageNo from 0 to 1,
            // unless the wrapper reports offline, in which case pageNo stays at 0. A page of 7
            // marks all data loaded and turns load-more off.
            if( ProductWaper.getResultList()!=null&& ProductWaper.getResultList().size()>=pageSize){
                pullToRefreshListView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                isAllDataLoadCompleted = false;
                pullToRefreshListView.setPullLoadEnable(true);
                //离线模式下，不让页数自增
                if(!ProductWaper.isOffline()) pageNo++;//不是最后一页，增加页数
            }else{
                // The empty layout is used only for a first page whose totalRows is 0. A short
                // later page still shows the list.
                if(pageNo==0&&ProductWaper.getTotalRows()==0){
                    showEmptyLayout();
                }else{
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                }
                isAllDataLoadCompleted = true;
                pullToRefreshListView.setPullLoadEnable(false);
            }
            mAdapter.notifyDataSetChanged();
        }
        // The total is the adapter's count of items loaded so far across all pages, not the
        // server's totalRows.
        mTotalCountTv.setText("共" + mAdapter.getCount() + "个视频");

    }

    @Override
    public void getDataFailure() {
        pullToRefreshListView.stopLoadMore();
        pullToRefreshListView.stopRefresh();
        showErrorLayout();
    }

    /**
     * sid失效,并且重新登录失败时回调
     */
    @Override
    public void sidInvalid() {
        jumpToLoginActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(isVisitorPage){
            Intent intent=new Intent(getContext(), VisitorCourseActivity.class);
            // Positions are shifted down by one, so row position 1 maps to item 0. Position 0 and
            // positions past the end are ignored. A valid item is passed to VisitorCourseActivity
            // under the "mCourse" extra.
            if(position-1<0||learnCenterBeens==null||learnCenterBeens.size()<=(position-1)) return;
            intent.putExtra("mCourse",learnCenterBeens.get(position-1));
            startActivity(intent);
        }else{
            // Outside the visitor page, a valid position does nothing; an invalid one shows a
            // toast.
            if(position-1<0||learnCenterBeens==null||learnCenterBeens.size()<=(position-1)){
                ToastFactory.showToast(getContext(),"数据有误");
                return;
            }
        }
    }

    //设置时间格式
    private String getTime() {
        // Month-day and hour:minute of the current time, shown as the last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
    //全选监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select all replaces any earlier checks with true for every index from 0 to getCount() -
        // 1. With 12 items loaded, the count becomes 12.
        if(isChecked){ //全选
            if(mAdapter!=null){
                Map<Integer, Boolean> checkedMap = mAdapter.getCheckedMap();
                if(checkedMap!=null&&!checkedMap.isEmpty()){ //清空旧的数据
                    checkedMap.clear();
                }
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    checkedMap.put(i,true);
                }
                mAdapter.setCheckedMap(checkedMap);
                mCheckedCount=checkedMap.size();
                updateSelectCount(mCheckedCount);
                mAdapter.notifyDataSetChanged();
            }
        }else{ //全不选
            // Unchecking select all empties the map and sets the count to 0, whatever was checked
            // before.
            if(mAdapter!=null){
                Map<Integer, Boolean> checkedMap = mAdapter.getCheckedMap();
                if(checkedMap!=null&&!checkedMap.isEmpty()){ //清空旧的数据
                    checkedMap.clear();
                }
                mAdapter.setCheckedMap(checkedMap);
                mCheckedCount=0;
                updateSelectCount(mCheckedCount);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    //删除监听
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_delete){
            // With nothing checked, only a toast is shown. Otherwise a dialog opens with the
            // confirm and cancel strings, and each of its two buttons dismisses it.
            if(mCheckedCount<=0){
                Toast.makeText(getActivity(),"当前未选中任何课程",Toast.LENGTH_SHORT).show();
            }else{
                final CommonDialog alertDialog = new CommonDialog(getActivity());
                alertDialog.showDialog(getResources().getString(R.string.sure_delete),
                        getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismissDialog();
                    }
                });
            }
        }
    }
}
