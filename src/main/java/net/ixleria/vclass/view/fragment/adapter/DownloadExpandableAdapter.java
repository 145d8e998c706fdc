/*
 * Feeds an expandable list with download items: group rows come from a list, and each group's
 * children come from a map keyed by that group's position. Child rows read each item's state and
 * progress counts from the download database on every bind, choose which of the progress ring,
 * action icon and done label to show, and may write the complete state back when the counts match.
 * A tap on a child's right area becomes a pause or start request to the owning fragment, and a
 * start is refused while any other item in the list is in a busy state. Group expansion is
 * forwarded to an optional listener, and setDatas must supply the data before rows are bound.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;

import java.util.List;
import java.util.Map;

import net.ixleria.vclass.R;
import net.ixleria.vclass.utils.DisplayUtils;
import net.ixleria.vclass.view.fragment.DownloadFragment;
import net.ixleria.vclass.view.listener.OnDownloadPopupItemClickListener;
import net.ixleria.vclass.widget.DownloadPopup;
import net.ixleria.vclass.widget.RoundProgressBar;
import net.ixleria.vclass.widget.ToastFactory;

public class DownloadExpandableAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "DownloadExpandableAdapter";
	/**
	 * Created on first use in showDownloadPopup and reused afterwards.
	 */
	private DownloadPopup mDownloadPopup;
	private DownloadFragment mDownloadFragment;
	/**
	 * One instance is shared with the popup, and its stored group position is rewritten before
	 * every show.
	 */
	private DownloadPopupItemClickListener mOnDownloadPopupItemClickListener;
	private OnGroupExpandedListener mOnGroupExpandedListener;
	
	private List<IxleriaDownLoadInfo> mGroupList;
	/**
	 * The key is the group's index in mGroupList, so group i's children are mChildMap.get(i); the
	 * two collections must be built with matching order.
	 */
	private Map<Integer,List<IxleriaDownLoadInfo>> mChildMap; 
	private Activity mContext;
	
	//各组的箭头视图
	private SparseArray<ImageView> mIndicators;

	/**
	 * The context is taken once from the fragment's activity, so the fragment should be attached
	 * when the adapter is built, because getActivity returns null otherwise.
	 */
	public DownloadExpandableAdapter(DownloadFragment downloadFragment) {
		this.mDownloadFragment=downloadFragment;
		mContext=mDownloadFragment.getActivity();
		mIndicators = new SparseArray<ImageView>();
	}
	/**
	 * Both collections are kept by reference, and notifyDataSetChanged makes the list re-query
	 * counts and rebind rows.
	 */
	public void setDatas(List<IxleriaDownLoadInfo> groupList,Map<Integer,List<IxleriaDownLoadInfo>> childMap){
		this.mGroupList=groupList;
		this.mChildMap=childMap;
		notifyDataSetChanged();
	}
	
	/**
	 * Uses the arrow views recorded in getGroupView, so call it only for a position whose group
	 * row has been bound. Expanded shows the down arrow and collapsed shows the up arrow.
	 */
	public void setIndicatorState(int position,boolean isGroupExpanded){
		if(isGroupExpanded){
			mIndicators.get(position).setImageResource(R.drawable.ic_down_arrow);
		}else{
			mIndicators.get(position).setImageResource(R.drawable.ic_up_arrow);
		}
		
	}
	public void setOnGroupExpandedListener(OnGroupExpandedListener listener){
		this.mOnGroupExpandedListener=listener;
	}
	/**
	 * 获取组的个数
	 */
	@Override
	public int getGroupCount() {
		// Before setDatas the list is null and reports zero groups, so nothing is drawn.
		return mGroupList != null ? mGroupList.size() : 0;
	}
	/**
	 * 获取指定组中的子元素个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null map and a missing key both give zero, so a group with no entry simply shows no
		// children.
		return (mChildMap!=null&&mChildMap.get(groupPosition)!=null) ? mChildMap.get(groupPosition).size(): 0;
	}
	/**
	 * 获取指定组中的数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// Only null data is guarded; an index outside the list still throws from List.get.
		return mGroupList!=null?mGroupList.get(groupPosition):null;
	}
	/**
	 * 获取指定组中的指定子元素数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Guards a null map or list, but an out-of-range child index still throws from List.get.
		return (mChildMap!=null&&mChildMap.get(groupPosition)!=null&&mChildMap.get(groupPosition).get(childPosition)!=null)?mChildMap.get(groupPosition).get(childPosition):null;
	}
	/**
	 * 获取组的 id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they shift whenever the data changes; this matches
		// hasStableIds returning false.
		return groupPosition;
	}
	/**
	 * 获取指定组中的指定子元素ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the index within its group, so the first child of every group gets
		// 0.
		return childPosition;
	}
	/**
	 * 组和子元素是否持有稳定的 ID,也就是底层数据的改变不会影响到它们
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * 获取显示指定组的视图对象
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// View-holder pattern: inflate and look up the views once, cache them in the tag, and
		// reuse them when the list recycles the row.
		GroupViewHolder groupViewHolder=null;
        if (convertView == null){
        	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_expand_group, parent, false) ;
        	groupViewHolder = new GroupViewHolder();
        	groupViewHolder.group_left_layout=(LinearLayout) convertView.findViewById(R.id.group_left_layout);
        	groupViewHolder.iv_group_name=(TextView) convertView.findViewById(R.id.iv_group_name);
        	groupViewHolder.iv_arrow=(ImageView) convertView.findViewById(R.id.iv_arrow);
        	groupViewHolder.iv_options=(ImageView) convertView.findViewById(R.id.iv_options);
        	convertView.setTag(groupViewHolder) ;
        }else{
        	groupViewHolder=(GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.iv_group_name.setText(mGroupList.get(groupPosition).getKnowledge_name());
        // Overwritten on each bind so setIndicatorState reaches the arrow view most recently bound
        // to this position.
        mIndicators.put(groupPosition, groupViewHolder.iv_arrow);
        // The listener is set again on every bind so the captured groupPosition matches the row
        // now shown; otherwise a recycled view would keep an older position.
        groupViewHolder.iv_options.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "group options click...");
				if(mDownloadFragment!=null){
					// Asks the fragment to cancel every download belonging to this group.
					mDownloadFragment.cancelDownloadAll(groupPosition);
				}
			}
		});
      return convertView;
	}
	/**
	 * 获取一个视图对象，显示指定组中的指定子元素数据。
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder=null;
        if (convertView == null) {
        	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_expand_child, parent, false) ;
        	childViewHolder = new ChildViewHolder();
        	childViewHolder.child_left_layout=(LinearLayout) convertView.findViewById(R.id.child_left_layout);
        	childViewHolder.iv_child_name=(TextView) convertView.findViewById(R.id.iv_child_name);
        	childViewHolder.child_right_layout=(RelativeLayout) convertView.findViewById(R.id.right_layout);
        	childViewHolder.download_progressbar=(RoundProgressBar) convertView.findViewById(R.id.download_progressbar);
        	childViewHolder.iv_download=(ImageView) convertView.findViewById(R.id.iv_download);
        	childViewHolder.tv_download_result=(TextView) convertView.findViewById(R.id.tv_download_result);
        	convertView.setTag(childViewHolder) ;
        }else{
        	childViewHolder=(ChildViewHolder) convertView.getTag();
        }
        // When the group's list or the item is absent, the row is returned with whatever the
        // reused view last displayed.
        if(mChildMap!=null&&mChildMap.get(groupPosition)!=null){
        	final IxleriaDownLoadInfo ixleriaDownLoadInfo =mChildMap.get(groupPosition).get(childPosition);
        	if(ixleriaDownLoadInfo!=null){
        		childViewHolder.iv_child_name.setText(ixleriaDownLoadInfo.getKnowledge_name());
        		// The three reads below use the same DAO, chosen by product type, and the same
        		// user, product, course and knowledge key, so all values describe one item at bind
        		// time.
        		final int status=IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).getKnowledgeCourseUnitState(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id());
        		final int getProgressCurrent=IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).getDownLoadKnowledgeProgressCurrent(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id());
        		final int getAllprogressNums=IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).getDownLoadKnowledgeAllprogressNums(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id());
        		Log.d(TAG, "getChildView==>, status="+status+", getProgressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
            	// A total of 0 means the size is unknown, so the ring falls back to a max of 100
            	// with progress 0, which shows an empty ring; otherwise the max is the total and
            	// progress still starts at 0.
            	if (status == DownLoadTaskState.WAIT.value) {//初始化
                	Log.d(TAG, "wait----------------------------------111111111111111111---------------------");
                	if (getAllprogressNums == 0) {
        				childViewHolder.download_progressbar.setMax(100);
        			} else {
        				childViewHolder.download_progressbar.setMax(getAllprogressNums);
        			}
        			childViewHolder.download_progressbar.setProgress(0);
        			// The completion test shared by several branches: the total is known and
        			// current equals it, for example 12 of 12. Saving COMPLETE makes the next bind
        			// take the COMPLETE branch directly.
        			if (getAllprogressNums != 0&&getProgressCurrent==getAllprogressNums) {
        				
        				Log.d(TAG, "wait=========================================");
        				childViewHolder.download_progressbar.setVisibility(View.GONE);
        				childViewHolder.iv_download.setVisibility(View.GONE);
        				childViewHolder.tv_download_result.setVisibility(View.VISIBLE);
        				
        				//更新数据库，保存下载信息
        				IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).updateDownLoadKnowledgeState(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), DownLoadTaskState.COMPLETE);
        			} else {
        				Log.d(TAG, "wait=============>getProgressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
        				childViewHolder.tv_download_result.setVisibility(View.GONE);
        				childViewHolder.download_progressbar.setVisibility(View.VISIBLE);
        				childViewHolder.iv_download.setVisibility(View.VISIBLE);
        				childViewHolder.iv_download.setImageResource(R.drawable.ic_download_start);
            					
        			}
                }else if(status == DownLoadTaskState.ERROR.value){//下载出错
                	childViewHolder.download_progressbar.setVisibility(View.VISIBLE);
    				childViewHolder.iv_download.setVisibility(View.VISIBLE);
    				childViewHolder.iv_download.setImageResource(R.drawable.ic_download_start);
    				childViewHolder.tv_download_result.setVisibility(View.GONE);
                }else if (status == DownLoadTaskState.PAUSED.value) {//暂停中
            			if (getAllprogressNums == 0) {
            				childViewHolder.download_progressbar.setMax(100);
            				childViewHolder.download_progressbar.setProgress(0);
            			} else {
            			
            				childViewHolder.download_progressbar.setMax(getAllprogressNums);
            				childViewHolder.download_progressbar.setProgress(getProgressCurrent);
            			}
            			Log.d(TAG, "getChildView==>PAUSED.....progress current="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
            			if (getAllprogressNums != 0&&getProgressCurrent==getAllprogressNums) {
            				childViewHolder.download_progressbar.setVisibility(View.GONE);
            				childViewHolder.iv_download.setVisibility(View.GONE);
            				childViewHolder.tv_download_result.setVisibility(View.VISIBLE);
            				
            				//更新数据库，保存下载信息
            				IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).updateDownLoadKnowledgeState(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), DownLoadTaskState.COMPLETE);
            			} else {
            				Log.d(TAG, "getChildView==>PAUSED---------------getProgressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
            				childViewHolder.tv_download_result.setVisibility(View.GONE);
            				childViewHolder.download_progressbar.setVisibility(View.VISIBLE);
            				childViewHolder.iv_download.setVisibility(View.VISIBLE);
            				childViewHolder.iv_download.setImageResource(R.drawable.ic_download_start);
            				childViewHolder.download_progressbar.setProgress(getProgressCurrent);
            			}
                }else if(status == DownLoadTaskState.COMPLETE.value){// 完成  
                	childViewHolder.download_progressbar.setVisibility(View.GONE);
    				childViewHolder.iv_download.setVisibility(View.GONE);
    				childViewHolder.tv_download_result.setVisibility(View.VISIBLE);
    				Log.d(TAG, "getChildView==>COMPLETE......progressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums+", status="+status);
    				IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).updateDownLoadKnowledgeState(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), DownLoadTaskState.COMPLETE);
                }else if(status == DownLoadTaskState.STARTED.value){//下载中
                		if (getAllprogressNums == 0) {
            				childViewHolder.download_progressbar.setMax(100);
            				
            			} else {
            				childViewHolder.download_progressbar.setMax(getAllprogressNums);
            			}
                		childViewHolder.download_progressbar.setProgress(getProgressCurrent);
                		Log.d(TAG, "getChildView==>STARTED...progressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
                		if (getAllprogressNums != 0&&getProgressCurrent==getAllprogressNums) {
                			childViewHolder.download_progressbar.setVisibility(View.GONE);
        					childViewHolder.iv_download.setVisibility(View.GONE);
        					childViewHolder.tv_download_result.setVisibility(View.VISIBLE);
        					
        					//更新数据库，保存下载信息
        					IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).updateDownLoadKnowledgeState(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), DownLoadTaskState.COMPLETE);
            			} else {
            				Log.d(TAG, "STARTED-----------------------555555555555555555555555----------getProgressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
            				childViewHolder.tv_download_result.setVisibility(View.GONE);
            				childViewHolder.download_progressbar.setVisibility(View.VISIBLE);
            				childViewHolder.download_progressbar.setProgress(getProgressCurrent);
        					childViewHolder.iv_download.setVisibility(View.VISIBLE);
        					childViewHolder.iv_download.setImageResource(R.drawable.ic_download_pause);
            				
            			}
                }
            	// The anonymous listener below can capture only a final local, and childViewHolder
            	// is assigned on two paths, so a final copy is taken.
            	final ChildViewHolder final_childViewHolder=childViewHolder;
            	// status and both counts are captured at bind time, so a tap acts on that snapshot
            	// rather than re-reading the database; the row must be rebound after a state
            	// change for the next tap to act correctly.
            	childViewHolder.child_right_layout.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					Log.d(TAG, "child options click...status="+status);
    					if(status == DownLoadTaskState.STARTED.value){//下载中
    						Log.d(TAG, "pauseDownload==>STARTED....");
    						mDownloadFragment.pauseDownload(ixleriaDownLoadInfo);
    					}else if (status == DownLoadTaskState.PAUSED.value) {//暂停中
    						Log.d(TAG, "startDownload==>PAUSED...");
    						// Resuming is allowed only when no other item is busy; otherwise a
    						// toast is shown and nothing starts.
    						boolean result=isOtherCourseUnitDownloading(ixleriaDownLoadInfo);
    						if(!result){
    							Log.d(TAG, "startDownload==>PAUSED...startDownload...");
        						mDownloadFragment.startDownload(ixleriaDownLoadInfo);
        					}else{
        						ToastFactory.showToast(mContext, "其他视频下载未完成，请等待");
        					}
    					}else if(status == DownLoadTaskState.COMPLETE.value){
    						Log.d(TAG, "startDownload==>COMPLETE...");
    					}else if (status == DownLoadTaskState.WAIT.value ||status == DownLoadTaskState.ERROR.value) {//初始化点击，开始下载
    						Log.d(TAG, "startDownload==>WAIT...getProgressCurrent="+getProgressCurrent+", getAllprogressNums="+getAllprogressNums);
    						if (getAllprogressNums != 0&&getProgressCurrent==getAllprogressNums) {//下载未完成实际已经完成
    							Log.d(TAG, "download complete...");
        						final_childViewHolder.download_progressbar.setVisibility(View.GONE);
        						final_childViewHolder.iv_download.setVisibility(View.GONE);
        						final_childViewHolder.tv_download_result.setVisibility(View.VISIBLE);
            					
            					//更新数据库，保存下载信息
            					IxleriaKnowledgeDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(),mContext).updateDownLoadKnowledgeState(ixleriaDownLoadInfo.getUser_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), DownLoadTaskState.COMPLETE);
            					//刷新列表
            					notifyDataSetChanged();
            					
                    		}else{
	    						boolean result=isOtherCourseUnitDownloading(ixleriaDownLoadInfo);
	    						if(!result){
	        						mDownloadFragment.startDownload(ixleriaDownLoadInfo);
	        					}else{
	        						ToastFactory.showToast(mContext, "其他视频下载未完成，请等待");
	        					}
                    		}
    					}
    				}
    			});
        		
        	}
        }
		return convertView;
	}
	/**
	 * 是否其他课件下载未完成
	 */
	private boolean isOtherCourseUnitDownloading(IxleriaDownLoadInfo downLoadInfo){
		Log.d(TAG, "isOtherCourseUnitDownloading==>");
		if(downLoadInfo!=null&&mGroupList!=null&&!mGroupList.isEmpty()&&mChildMap!=null&&!mChildMap.isEmpty()){
			for(int i=0;i<mGroupList.size();i++){
				List<IxleriaDownLoadInfo> downLoadInfos=mChildMap.get(i);
				if(downLoadInfos!=null&&!downLoadInfos.isEmpty()){
					for(int j=0;j<downLoadInfos.size();j++){
						IxleriaDownLoadInfo taskInfo=downLoadInfos.get(j);
						if(taskInfo==null){
							continue;
						}
						int status=IxleriaKnowledgeDaoFactory.getDao(taskInfo.getDownLoadProductType(),mContext).getKnowledgeCourseUnitState(taskInfo.getUser_id(), taskInfo.getProduct_id(), taskInfo.getCourse_id(), taskInfo.getKnowledge_id());
						if(taskInfo!=null&&downLoadInfo.getKnowledge_id()!=taskInfo.getKnowledge_id()&&status!=DownLoadTaskState.WAIT.value&&status!=DownLoadTaskState.STOP.value&&status!=DownLoadTaskState.COMPLETE.value){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts selection.
		return true;
	}
	@Override
	public void onGroupCollapsed(int groupPosition) {
		Log.d(TAG, "onGroupCollapsed==>groupPosition="+groupPosition);
		
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
		Log.d(TAG, "onGroupExpanded==>groupPosition="+groupPosition);
		// Expansion is passed on only when a listener has been set through
		// setOnGroupExpandedListener.
		if(mOnGroupExpandedListener!=null){
			mOnGroupExpandedListener.onGroupExpanded(groupPosition);
		}
		
	}
	/**
	 * The popup and its listener are built once and reused. The group position is stored before
	 * showing so menu actions apply to that group, and a second call while the popup is open
	 * dismisses it instead.
	 */
	private void showDownloadPopup(ImageView iv_options,final int groupPosition){
		if(mDownloadPopup==null){
			mDownloadPopup = new DownloadPopup(mDownloadFragment.getActivity());
			mOnDownloadPopupItemClickListener=new DownloadPopupItemClickListener();
			mDownloadPopup.setOnDownloadPopupItemClickListener(mOnDownloadPopupItemClickListener);
		}
		if(mOnDownloadPopupItemClickListener!=null){
			mOnDownloadPopupItemClickListener.setGroupPosition(groupPosition);
		}
		if(!mDownloadPopup.isShowing()){
			// The x offset right-aligns the popup with a small margin: screen width minus popup
			// width minus 10dp, for example 1080 - 400 - 30 = 650 px if dp2px returns 30.
			mDownloadPopup.showAsDropDown(iv_options, DisplayUtils.getScreenWidth()-mDownloadPopup.getWidth()-DisplayUtils.dp2px(10f), 0);
		}else{
			mDownloadPopup.dismiss();
		}
	}
	/**
	 * Caches the group row's child views so getGroupView avoids repeated findViewById on recycled
	 * rows.
	 */
	private static class GroupViewHolder {
		LinearLayout group_left_layout;
        TextView iv_group_name;//组名称
        ImageView iv_arrow;//箭头
        ImageView iv_options;//操作三点
    }
	
    /**
     * Caches the child row's views. child_right_layout is the tap target for start and pause, and
     * the other three views are switched between progress and done states.
     */
    private static class ChildViewHolder {
    	LinearLayout child_left_layout;
        TextView iv_child_name;//子项名称
        RelativeLayout child_right_layout;
        RoundProgressBar download_progressbar;//进度条
        ImageView iv_download;//暂停，开始按钮
        TextView tv_download_result;//下载完成标识
    }
    /**
     * Turns popup menu choices into whole-group requests on the fragment, using the position set
     * just before the popup is shown.
     */
    private class DownloadPopupItemClickListener implements OnDownloadPopupItemClickListener{

    	private int mGroupPosition;
    	public void setGroupPosition(int groupPosition){
    		this.mGroupPosition=groupPosition;
    	}
		@Override
		public void onStartAll() {
			Log.d(TAG, "onStartAll==>..."+"mGroupPosition="+mGroupPosition);
			if(mDownloadFragment!=null){
				// Starts every download in the stored group.
				mDownloadFragment.startDownloadAll(mGroupPosition);
			}
		}

		@Override
		public void onPauseAll() {
			Log.d(TAG, "onPauseAll==>..."+"mGroupPosition="+mGroupPosition);
			if(mDownloadFragment!=null){
				// Pauses every download in the stored group.
				mDownloadFragment.pauseDownloadAll(mGroupPosition);
			}
		}

		@Override
		public void onClearAll() {
			Log.d(TAG, "onClearAll==>..."+"mGroupPosition="+mGroupPosition);
			if(mDownloadFragment!=null){
				// Cancels every download in the stored group.
				mDownloadFragment.cancelDownloadAll(mGroupPosition);
			}
		}
    	
    }
    /**
     * Lets an outside party react when a group is expanded; it receives the group position from
     * onGroupExpanded.
     */
    public interface OnGroupExpandedListener{
    	public void onGroupExpanded(int groupPosition);
    }
    
}
