/*
 * Bundles what a video player needs about one video: title, path, online and autoplay flags,
 * resume position, duration, several string ids and a kept flag. It implements Parcelable, so it
 * can travel inside Android intents or bundles. writeToParcel and CREATOR must read and write the
 * fields in exactly the same order and types. It also defines action strings and flag keys. Four
 * constructors fill different subsets of fields and leave the rest at field defaults.
 */
package net.ixleria.vclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable{

	/**
	 * This order is the wire format: title and path, two flag bytes, two ints, four strings, the
	 * kept flag byte, then two more strings. Adding a field means adding it at the matching spot
	 * in createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(path);
		// Each boolean is written as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (isOnline ? 1 : 0));
		dest.writeByte((byte) (isAutoPlay ? 1 : 0));
		dest.writeInt(timeHistory);
		dest.writeInt(videoDuration);
		dest.writeString(mMobileSid);
		dest.writeString(mobile_id);
		dest.writeString(knowledge_id);
		dest.writeString(category_pids);
		dest.writeByte((byte) (isKeep ? 1 : 0));
		dest.writeString(collection_ids);
		dest.writeString(product_id);
	}
 
	public static final Parcelable.Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
 
		public VideoInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, then overwrites every field in write order,
			// so field defaults never survive unmarshalling.
			VideoInfo tmpInfo=new VideoInfo();
			tmpInfo.displayName=source.readString();
			tmpInfo.path=source.readString();
			// Only the byte value 1 reads as true, matching what writeToParcel writes.
			tmpInfo.isOnline = source.readByte() == 1;
			tmpInfo.isAutoPlay = source.readByte() == 1;
			tmpInfo.timeHistory=source.readInt();
			tmpInfo.videoDuration=source.readInt();
			tmpInfo.mMobileSid=source.readString();
			tmpInfo.mobile_id=source.readString();
			tmpInfo.knowledge_id=source.readString();
			tmpInfo.category_pids=source.readString();
			tmpInfo.isKeep=source.readByte() == 1;
			tmpInfo.collection_ids=source.readString();
			tmpInfo.product_id=source.readString();
			return tmpInfo;
		}

		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
 
	};

	/**
	 * Zero declares that the flattened form holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * Each request action has a matching result action, and all four values are distinct, so a
	 * receiver can tell a request from a result.
	 */
	public final static String ACTION_TYPE_ADD_COLLECTION="net.ixleria.mobilelibrary.add.collection";//添加或取消收藏
	public final static String ACTION_TYPE_CANCEL_COLLECTION="net.ixleria.mobilelibrary.cancel.collection";//添加或取消收藏
	public final static String ACTION_TYPE_ADD_COLLECTION_RESULT="net.ixleria.mobilelibrary.add.collection.result";//添加或取消收藏
	public final static String ACTION_TYPE_CANCEL_COLLECTION_RESULT="net.ixleria.mobilelibrary.cancel.collection.result";//添加或取消收藏
	
	public final static String VIDEOLIB_VIDEOINFO_FLAG="VIDEOLIB_VideoInfo";
	public final static String VIDEOLIB_PROGRESS_FLAG="VIDEOLIB_PROGRESS";
	public final static String VIDEOLIB_KEEP_FLAG="VIDEOLIB_KEEP_FLAG";
	public final static String VIDEOLIB_VIDEOTITLEBAR_FLAG="VIDEOLIB_VideoTitleBar";
	public final static String VIDEOLIB_SHOWTITLE_FLAG="VIDEOLIB_SHOWTITLE_FLAG";
	

	
	/**
	 * Defaults apply only where a constructor does not set a field: the title shows as "--",
	 * videos count as online, autoplay is off, and position and duration are zero.
	 */
	String displayName = "--";
	public String path;
	boolean isOnline = true;
	boolean isAutoPlay = false;
	int timeHistory=0;
	int videoDuration=0;
	

	String mMobileSid;
	String mobile_id;
	String knowledge_id;
	String category_pids;
	boolean isKeep=false;
	String collection_ids;
	String product_id;

	public VideoInfo(){
		
	}

	/**
	 * Leaves autoplay off, position and duration at zero, and every id null.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline)
	{
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
	}
	/**
	 * The only constructor that sets videoDuration; the mobile_sid argument fills mMobileSid.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline, boolean isAutoPlay, int timeHistory,int videoDuration,
					 String mobile_sid, String mobile_id, String knowledge_id, String category_pids, boolean isKeep, String collection_ids, String product_id)
	{
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
		this.isAutoPlay = isAutoPlay;
		this.timeHistory = timeHistory;
		this.videoDuration = videoDuration;
		this.mMobileSid = mobile_sid;
		this.mobile_id = mobile_id;
		this.knowledge_id = knowledge_id;
		this.category_pids = category_pids;
		this.isKeep = isKeep;
		this.collection_ids = collection_ids;
		this.product_id = product_id;
	}
	/**
	 * Same as the next constructor but leaves timeHistory at zero; videoDuration stays zero in
	 * both.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline, boolean isAutoPlay,
					 String mobile_sid, String mobile_id, String knowledge_id, String category_pids, boolean isKeep, String collection_ids, String product_id)
	{
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
		this.isAutoPlay = isAutoPlay;
		this.mMobileSid = mobile_sid;
		this.mobile_id = mobile_id;
		this.knowledge_id = knowledge_id;
		this.category_pids = category_pids;
		this.isKeep = isKeep;
		this.collection_ids = collection_ids;
		this.product_id = product_id;
	}
	/**
	 * Takes timeHistory last, after product_id, unlike the constructor that lists it after
	 * isAutoPlay.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline, boolean isAutoPlay,
					 String mobile_sid, String mobile_id, String knowledge_id, String category_pids, boolean isKeep, String collection_ids, String product_id, int timeHistory)
	{
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
		this.isAutoPlay = isAutoPlay;
		this.mMobileSid = mobile_sid;
		this.mobile_id = mobile_id;
		this.knowledge_id = knowledge_id;
		this.category_pids = category_pids;
		this.isKeep = isKeep;
		this.collection_ids = collection_ids;
		this.product_id = product_id;
		this.timeHistory = timeHistory;
	}
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	} 

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getmMobileSid() {
		return mMobileSid;
	}

	public void setmMobileSid(String mMobileSid) {
		this.mMobileSid = mMobileSid;
	}

	public String getMobile_id() {
		return mobile_id;
	}

	public void setMobile_id(String mobile_id) {
		this.mobile_id = mobile_id;
	}

	public String getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	public String getCategory_pids() {
		return category_pids;
	}

	public void setCategory_pids(String category_pids) {
		this.category_pids = category_pids;
	}

	public boolean isKeep() {
		return isKeep;
	}

	public void setKeep(boolean isKeep) {
		this.isKeep = isKeep;
	}

	public String getCollection_ids() {
		return collection_ids;
	}

	public void setCollection_ids(String collection_ids) {
		this.collection_ids = collection_ids;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public int getTimeHistory() {
		return timeHistory;
	}

	public void setTimeHistory(int timeHistory) {
		this.timeHistory = timeHistory;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	
}
