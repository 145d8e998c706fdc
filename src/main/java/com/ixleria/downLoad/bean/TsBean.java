/*
 * Plain data record for one ts entry of a knowledge item: the same user, product, course,
 * knowledge and video ids and name as KnowledgeBean, plus a local url, a downloadCount and an
 * allCount. Getters and setters pass values through without checks or derived state. The
 * ten-argument constructor fills every field, and the no-argument one leaves all at Java defaults,
 * so both counts start at 0 and the strings at null.
 */
package com.ixleria.downLoad.bean;

public class TsBean {
    /**
     * id goes to _id and allCount1 to allCount; the six leading long ids are positional, so a
     * swapped pair still compiles.
     */
    public TsBean(long id, long user_id, long product_id, long course_id, long knowledge_id,
                  long video_id, String knowledge_name, String ts_local_url, int downloadCount, int allCount1) {
        this._id = id;
        this.user_id = user_id;
        this.product_id = product_id;
        this.course_id = course_id;
        this.knowledge_id = knowledge_id;
        this.video_id = video_id;
        this.knowledge_name = knowledge_name;
        this.ts_local_url = ts_local_url;
        this.downloadCount = downloadCount;
        this.allCount = allCount1;
    }

    public TsBean() {
    }

    private long _id;
    private long user_id;
    private long product_id;
    private long course_id;
    private long knowledge_id;
    private long video_id;
    private String knowledge_name;
    private String ts_local_url;
    /**
     * Nothing here keeps downloadCount within allCount; the two are stored independently.
     */
    private int downloadCount;
    private int allCount;

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        _id = id;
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

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public String getTs_local_url() {
        return ts_local_url;
    }

    public void setTs_local_url(String ts_local_url) {
        this.ts_local_url = ts_local_url;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
