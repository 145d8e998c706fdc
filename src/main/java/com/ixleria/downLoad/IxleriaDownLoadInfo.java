/*
 * Carries one downloadable course node between components: the ids of its user, product, course,
 * node and video, its name, URL and storage root, a state code, a pair of progress counters, a
 * product type and a list of string entries. Instances are mutable beans. The Parcelable methods
 * let them cross process or Intent boundaries, with writeToParcel and the Parcel constructor
 * handling the same fields in the same order. Fields default to empty strings, zero numbers and
 * the SHARK product type, except teacherName, which starts null.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的参数，下载的信息  参数：1、 视频ID  2、视频url  3、产品ID  4、课程ID  5、会员ID 6、课程名称  7、url列表  8、视频保存主目录  9、下载状态
 */
public class IxleriaDownLoadInfo implements Parcelable {

    private long user_id; //用户ID
    private long product_id;//产品ID
    private long course_id; //课程ID
    private long knowledge_id;//课程节点ID
    private String knowledge_name = "";//课程节点名称
    private String knowledge_url = ""; //课程节点url
    private String download_root_dir = ""; //课程节点存放根目录
    private int download_state; //下载的状态
    /**
     * progressCurrent and allprogressNums are independent counters: nothing here keeps the first
     * at or below the second or turns them into a percentage.
     */
    private int progressCurrent = 0;//当前下载的进度
    private int allprogressNums = 0;//需要下载的总数
    /**
     * Stays SHARK only with the no-arg constructor; both full constructors overwrite it with
     * whatever is passed, null included.
     */
    private IxleriaDownLoadProductType downLoadProductType = IxleriaDownLoadProductType.SHARK;
    /**
     * Starts as an empty list so a fresh object never hands out null from getTsEntryList.
     */
    private List<String> tsEntryList = new ArrayList<>();
    private long video_id;//视频ID

    /**
     * teacherName, knowledgeSize and downloadType are set only through their setters and the
     * Parcel constructor; neither full constructor touches them.
     */
    private String teacherName; //视频老师名称
    private int knowledgeSize; //视频大小
    private int downloadType; //下载类型

    public IxleriaDownLoadInfo() {

    }

    /**
     * Full constructor with video_id; download_state, the progress counters, teacherName,
     * knowledgeSize, downloadType and the entry list keep their defaults.
     */
    public IxleriaDownLoadInfo(long user_id, long product_id, long course_id,
                                long knowledge_id, long video_id, String knowledge_name, String knowledge_url,
                                String download_root_dir, IxleriaDownLoadProductType downLoadProductType) {
        super();
        this.user_id = user_id;
        this.product_id = product_id;
        this.course_id = course_id;
        this.knowledge_id = knowledge_id;
        this.video_id = video_id;
        this.knowledge_name = knowledge_name;
        this.knowledge_url = knowledge_url;
        this.download_root_dir = download_root_dir;
        this.downLoadProductType = downLoadProductType;
    }

    /**
     * Same as the constructor above but without video_id, which therefore stays 0.
     */
    public IxleriaDownLoadInfo(long user_id, long product_id, long course_id,
                                long knowledge_id, String knowledge_name, String knowledge_url,
                                String download_root_dir, IxleriaDownLoadProductType downLoadProductType) {
        super();
        this.user_id = user_id;
        this.product_id = product_id;
        this.course_id = course_id;
        this.knowledge_id = knowledge_id;
        this.knowledge_name = knowledge_name;
        this.knowledge_url = knowledge_url;
        this.download_root_dir = download_root_dir;
        this.downLoadProductType = downLoadProductType;
    }

    public IxleriaDownLoadProductType getDownLoadProductType() {
        return downLoadProductType;
    }

    public void setDownLoadProductType(IxleriaDownLoadProductType downLoadProductType) {
        this.downLoadProductType = downLoadProductType;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public String getKnowledge_url() {
        return knowledge_url;
    }

    public void setKnowledge_url(String knowledge_url) {
        this.knowledge_url = knowledge_url;
    }

    /**
     * Returns the live list, not a copy, so entries a caller adds through it are part of this
     * object and are written by writeToParcel.
     */
    public List<String> getTsEntryList() {
        return tsEntryList;
    }

    /**
     * Stores the given reference as is; later changes by the caller to that list show up here too.
     */
    public void setTsEntryList(List<String> tsEntryList) {
        this.tsEntryList = tsEntryList;
    }

    public String getDownload_root_dir() {
        return download_root_dir;
    }

    public void setDownload_root_dir(String download_root_dir) {
        this.download_root_dir = download_root_dir;
    }

    public int getDownload_state() {
        return download_state;
    }

    public void setDownload_state(int download_state) {
        this.download_state = download_state;
    }

    public int getProgressCurrent() {
        return progressCurrent;
    }

    public void setProgressCurrent(int progressCurrent) {
        this.progressCurrent = progressCurrent;
    }

    public int getAllprogressNums() {
        return allprogressNums;
    }

    public void setAllprogressNums(int allprogressNums) {
        this.allprogressNums = allprogressNums;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public long getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(long knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getKnowledgeSize() {
        return knowledgeSize;
    }

    public void setKnowledgeSize(int knowledgeSize) {
        this.knowledgeSize = knowledgeSize;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.user_id);
        dest.writeLong(this.product_id);
        dest.writeLong(this.course_id);
        dest.writeLong(this.knowledge_id);
        dest.writeLong(this.video_id);
        dest.writeString(this.knowledge_name);
        dest.writeString(this.knowledge_url);
        dest.writeString(this.download_root_dir);
        dest.writeInt(this.download_state);
        dest.writeInt(this.progressCurrent);
        dest.writeInt(this.allprogressNums);

        dest.writeString(this.teacherName);
        dest.writeInt(this.knowledgeSize);
        dest.writeInt(this.downloadType);
        // writeValue stores the enum as a Serializable value, and a null type is written as a null
        // marker that readValue returns as null.
        dest.writeValue(this.downLoadProductType);
        dest.writeStringList(this.tsEntryList);
    }

    protected IxleriaDownLoadInfo(Parcel in) {
        this.user_id = in.readLong();
        this.product_id = in.readLong();
        this.course_id = in.readLong();
        this.knowledge_id = in.readLong();
        this.video_id = in.readLong();
        this.knowledge_name = in.readString();
        this.knowledge_url = in.readString();
        this.download_root_dir = in.readString();
        this.download_state = in.readInt();
        this.progressCurrent = in.readInt();
        this.allprogressNums = in.readInt();

        this.teacherName = in.readString();
        this.knowledgeSize = in.readInt();
        this.downloadType = in.readInt();
        // readValue needs a ClassLoader able to resolve the enum class; the cast holds because the
        // value was written from the same field.
        this.downLoadProductType = (IxleriaDownLoadProductType) in.readValue(IxleriaDownLoadProductType.class.getClassLoader());
        // createStringArrayList builds a new ArrayList, or returns null when a null list was
        // written, so tsEntryList can be null after unparcelling.
        this.tsEntryList = in.createStringArrayList();
    }

    public static final Creator<IxleriaDownLoadInfo> CREATOR = new Creator<IxleriaDownLoadInfo>() {
        @Override
        public IxleriaDownLoadInfo createFromParcel(Parcel source) {
            return new IxleriaDownLoadInfo(source);
        }

        @Override
        public IxleriaDownLoadInfo[] newArray(int size) {
            return new IxleriaDownLoadInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only name and id appear: knowledge_name "Intro" with id 42 gives "knowledge_name:Intro
        // knowledge_id:42".
        return "knowledge_name:" + knowledge_name + "  knowledge_id:" + knowledge_id;
    }

}
