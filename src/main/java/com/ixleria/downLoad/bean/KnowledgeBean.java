/*
 * Plain data record for one knowledge item's download: user, product, course, knowledge and video
 * ids, a name, an integer download state, a download root path and an AllTsCount. It holds no
 * logic; every getter returns the field as stored and every setter overwrites it without checks.
 * The no-argument constructor leaves fields at Java defaults, while the ten-argument one fills
 * each field in declaration order.
 */
package com.ixleria.downLoad.bean;

public class KnowledgeBean {

    public KnowledgeBean() {

    }

    /**
     * The parameter id is stored in _id and AllTsCount1 in AllTsCount, so callers must pass
     * arguments in exactly this order, since the ids are all long and a swap compiles silently.
     */
    public KnowledgeBean(long id, long user_id, long product_id, long course_id, long knowledge_id,
                         long video_id, String knowledge_name, int download_state, String download_root_path, int AllTsCount1) {
        this._id = id;
        this.user_id = user_id;
        this.product_id = product_id;
        this.course_id = course_id;
        this.knowledge_id = knowledge_id;
        this.video_id = video_id;
        this.knowledge_name = knowledge_name;
        this.download_state = download_state;
        this.download_root_path = download_root_path;
        this.AllTsCount = AllTsCount1;
    }

    private long _id;
    private long user_id;
    private long product_id;
    private long course_id;
    private long knowledge_id;
    private long video_id;
    private String knowledge_name;
    private int download_state;
    private String download_root_path;
    /**
     * The explicit zero matters only for the no-argument constructor; the full constructor always
     * replaces it.
     */
    private int AllTsCount = 0;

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

    /**
     * Any int is accepted and returned unchanged; this class gives the state values no meaning.
     */
    public int getDownload_state() {
        return download_state;
    }

    public void setDownload_state(int download_state) {
        this.download_state = download_state;
    }

    public String getDownload_root_path() {
        return download_root_path;
    }

    public void setDownload_root_path(String download_root_path) {
        this.download_root_path = download_root_path;
    }

    public int getAllTsCount() {
        return AllTsCount;
    }

    public void setAllTsCount(int allTsCount) {
        AllTsCount = allTsCount;
    }
}
