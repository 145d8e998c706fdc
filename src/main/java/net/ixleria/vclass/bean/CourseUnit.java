/*
 * Models one node of a course catalog tree as a greenDAO entity that also serves as a BaseItemData
 * item and can pass between components through Java serialization. Each node keeps its own id, a
 * parentId and a subList of child nodes, plus playback, collection, download and progress state.
 * The persistence methods work only after __setDaoSession has attached a session. That call stores
 * the DAO that refresh, update and delete use; without it they throw DaoException. The session and
 * DAO are transient, so they are dropped when the object is serialized.
 */
package net.ixleria.vclass.bean;

import com.greendao.gen.CourseUnitDao;
import com.greendao.gen.DaoSession;

import java.io.Serializable;
import java.util.List;

import net.ixleria.vclass.widget.treerecyclerview.base.BaseItemData;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class CourseUnit extends BaseItemData<CourseUnit> implements Serializable {

    /**
     * Pinned explicitly so the serialized form does not depend on a computed version number;
     * changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long that may be null, kept apart from the primitive id below; the two are read and
     * written through separate accessors.
     */
    private Long _id;
    private long id;
    private String name;
    private int type;
    private String createUser;
    private int status;
    private String createTime;
    private boolean collected;
    private boolean played;
    private boolean playing;
    private long productId;
    private int displayOrder;
    /**
     * Read and written both by isLastListen/setLastListen and by getIsLastListen/setIsLastListen,
     * so either pair sees the other's changes.
     */
    private boolean isLastListen;
    private long userId;
    private long courseId;
    private long knowledgeitemId;
    private String knowledgeitem;
    private int nodeLevel;
    private int download_state;
    private String download_root_path;
    private int downloadType;

    /**
     * Stays zero until set through the full constructor or setAllTsCount.
     */
    private int AllTsCount = 0; //下载 分片的总个数

    /**
     * Transient, so Java serialization skips it; a deserialized node has no session until
     * __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private int progressCurrent;//当前进度
    private int allprogressNums;//总进度
    /** Used to resolve relations */
    private transient CourseUnitDao myDao;
    private int layoutPosition;

    /**
     * Leaves every field at its default, with AllTsCount zero and subList, parentId and the DAO
     * links null.
     */
    public CourseUnit() {
    }

    /**
     * Takes name first and parentId in the middle of the argument list, so argument order differs
     * from field order. Every instance field except subList, daoSession and myDao is assigned
     * here.
     */
    public CourseUnit(String name, Long _id, long id, int type, String createUser, int status, String createTime, String parentId, boolean collected, boolean played, boolean playing, long productId, int displayOrder, boolean isLastListen, long courseId, long knowledgeitemId, String knowledgeitem, int nodeLevel, long userId, int download_state, String download_root_path, int allTsCount, int downloadType, int layoutPosition, int progressCurrent, int allprogressNums) {
        this.name = name;
        this._id = _id;
        this.id = id;
        this.type = type;
        this.createUser = createUser;
        this.status = status;
        this.createTime = createTime;
        this.parentId = parentId;
        this.collected = collected;
        this.played = played;
        this.playing = playing;
        this.productId = productId;
        this.displayOrder = displayOrder;
        this.isLastListen = isLastListen;
        this.courseId = courseId;
        this.knowledgeitemId = knowledgeitemId;
        this.knowledgeitem = knowledgeitem;
        this.nodeLevel = nodeLevel;
        this.userId = userId;
        this.download_state = download_state;
        this.download_root_path = download_root_path;
        this.AllTsCount = allTsCount;
        this.downloadType = downloadType;
        this.layoutPosition = layoutPosition;
        this.progressCurrent = progressCurrent;
        this.allprogressNums = allprogressNums;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public List<CourseUnit> getSubList() {
        return subList;
    }

    @Override
    public void setSubList(List<CourseUnit> subList) {
        this.subList = subList;
    }

    /**
     * Declared after the accessors but behaves like the other fields; it is a String while the
     * node's own id is a long.
     */
    private String parentId;

    private List<CourseUnit> subList;

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isLastListen() {
        return isLastListen;
    }

    public void setLastListen(boolean lastListen) {
        isLastListen = lastListen;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getKnowledgeitemId() {
        return knowledgeitemId;
    }

    public void setKnowledgeitemId(long knowledgeitemId) {
        this.knowledgeitemId = knowledgeitemId;
    }

    public String getKnowledgeitem() {
        return knowledgeitem;
    }

    public void setKnowledgeitem(String knowledgeitem) {
        this.knowledgeitem = knowledgeitem;
    }

    public int getNodeLevel() {
        return nodeLevel;
    }

    public void setNodeLevel(int nodeLevel) {
        this.nodeLevel = nodeLevel;
    }

    public boolean getIsLastListen() {
        return isLastListen;
    }

    public void setIsLastListen(boolean isLastListen) {
        this.isLastListen = isLastListen;
    }

    /**
     * Get-style readers for the same flags that isPlaying, isPlayed and isCollected return.
     */
    public boolean getPlaying() {
        return this.playing;
    }

    public boolean getPlayed() {
        return this.played;
    }

    public boolean getCollected() {
        return this.collected;
    }



    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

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

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * progressCurrent and allprogressNums are stored as independent ints; nothing here keeps the
     * current value within the total.
     */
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

    public int getLayoutPosition() {
        return layoutPosition;
    }

    public void setLayoutPosition(int layoutPosition) {
        this.layoutPosition = layoutPosition;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // A node built with new, or one deserialized, has no DAO until __setDaoSession runs, so
        // this guard fails first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Writes the current field values through the attached DAO, under the same attachment rule
        // as refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Same attachment check as refresh before delegating to the DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public synchronized void resetSubList() {
        // Synchronized, so the reset does not interleave with other synchronized calls on this
        // node. The next getSubList returns null until a list is set again.
        subList = null;
    }

    /**
     * Passing null detaches the node: myDao becomes null, and refresh, update and delete then
     * throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO comes from the session, so the node is tied to whichever session attached it
        // last.
        myDao = daoSession != null ? daoSession.getCourseUnitDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END
}
