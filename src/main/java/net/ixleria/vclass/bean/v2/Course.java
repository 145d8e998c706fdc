/*
 * Course entity that is both a node in a course tree and a greenDAO-backed row. The tree
 * annotations mark _id as node id, pid as parent id, name as label, parent as parent node and
 * subList as children. The transient daoSession and myDao are filled only by __setDaoSession.
 * refresh, update and delete all need them, so an entity must be attached before those calls.
 * Because it extends Basebean, the JSON parsers there can build Course lists from server replies.
 */
package net.ixleria.vclass.bean.v2;

import com.greendao.gen.CourseDao;
import com.greendao.gen.DaoSession;

import java.io.Serializable;
import java.util.List;

import net.ixleria.vclass.treehelp.annotation.NodeChildren;
import net.ixleria.vclass.treehelp.annotation.NodeId;
import net.ixleria.vclass.treehelp.annotation.NodeName;
import net.ixleria.vclass.treehelp.annotation.NodeParent;
import net.ixleria.vclass.treehelp.annotation.NodePid;

import org.greenrobot.greendao.DaoException;

/**
 * 科目的实体类
 * 
 */
public class Course extends Basebean implements Serializable {
    /**
     * Fixed version id; changing it stops earlier serialized Course objects from deserializing.
     */
    private static final long serialVersionUID = 1l;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CourseDao myDao;

    /** 父节点 */
    @NodeParent
    private Course parent;

    /**
     * Transient like the DAO references, so it is not carried through Java serialization.
     */
    private transient Long parent__resolvedKey;

    /**
     * Children for the tree; not set by the full constructor, and cleared by resetSubList.
     */
    @NodeChildren
    private List<Course> subList;
    /**
     * Package-private and false by default; both isLastListen/setLastListen and
     * getIsLastListen/setIsLastListen read or write this one field.
     */
    boolean isLastListen = false;// --课程的最后听课
    /** id--课程Id 与 知识点id对应 */
    private long courseId;
    /**
     * Boxed Long so it can be null, unlike the primitive id fields; getters return it unchanged.
     */
    @NodeId
    private Long _id; // 自增主键
    
    /**
     * Separate from both _id and courseId; the three ids are never derived from one another here.
     */
    private long id;// --教学系列Id与课程对应
    private long knowledgeItemId;
    /** 课程名 */
    @NodeName
    String name;
    /** 下载地址 */
    private String url;
    /** 课程图片 **/
    private String iconFile;
    /** 教学录制老师名字 **/
    private String teacherName;
    /** 教学录制老师名字-重构 **/
    private String teacherNames;
    /** 课程时长 **/
    private double lessonAmount;
    /**
     * knowledgeSize and knowledgeCount are independent fields with their own accessors.
     */
    private int knowledgeSize;
    private int knowledgeCount;
    
    private long productId;
    private String unitId;
    private String createUser;
    //试看下载次数
    private long downloadNum;
    private long userId;
    @NodePid
    private long pid;
    
	/**
	 * Leaves every field at its default, e.g. isLastListen false, subList and _id null.
	 */
	public Course() {
	}
	/**
	 * Sets all scalar fields, but parent, subList and the DAO references stay null.
	 */
	public Course(long courseId, Long _id, long id, boolean isLastListen,
			long knowledgeItemId, String name, String url, String iconFile,
			String teacherName, String teacherNames, double lessonAmount,
			int knowledgeSize, int knowledgeCount, long productId,
			String unitId, String createUser, long downloadNum, long userId,
			long pid) {
		this.courseId = courseId;
		this._id = _id;
		this.id = id;
		this.isLastListen = isLastListen;
		this.knowledgeItemId = knowledgeItemId;
		this.name = name;
		this.url = url;
		this.iconFile = iconFile;
		this.teacherName = teacherName;
		this.teacherNames = teacherNames;
		this.lessonAmount = lessonAmount;
		this.knowledgeSize = knowledgeSize;
		this.knowledgeCount = knowledgeCount;
		this.productId = productId;
		this.unitId = unitId;
		this.createUser = createUser;
		this.downloadNum = downloadNum;
		this.userId = userId;
		this.pid = pid;
	}
	public long getCourseId() {
		return courseId;
	}
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}
	/**
	 * May return null if _id was never assigned.
	 */
	public Long get_id() {
		return this._id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
	public long getId() {
        return this.id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public boolean isLastListen(){
        return isLastListen;
    }
    public void setLastListen(boolean isLastListen) {
        this.isLastListen = isLastListen;
    }
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Course> getSubList() {
	        return subList;
	    }
	 public void setSubList(List<Course> subList) {
	        this.subList = subList;
	    }
	 public long getPid() {
	        return pid;
	    }
	 public void setPid(long pid) {
	        this.pid = pid;
	    }
	 public Course getParent(){
		 return parent;
	 }
	 public void setParent(Course parent){
		 this.parent = parent;
	 }

	public long getKnowledgeItemId() {
		return knowledgeItemId;
	}

	public void setKnowledgeItemId(long knowledgeItemId){
		this.knowledgeItemId = knowledgeItemId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public String getIconFile() {
		return iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

    public double getLessonAmount() {
        return lessonAmount;
    }

    public void setLessonAmount(double lessonAmount) {
        this.lessonAmount = lessonAmount;
    }

    public int getKnowledgeSize() {
        return knowledgeSize;
    }

    public void setKnowledgeSize(int knowledgeSize) {
        this.knowledgeSize = knowledgeSize;
    }

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public long getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(long downloadNum) {
		this.downloadNum = downloadNum;
	}

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Same field as isLastListen(); kept as a second getter/setter pair under a different naming
     * pattern.
     */
    public boolean getIsLastListen() {
        return this.isLastListen;
    }

    public void setIsLastListen(boolean isLastListen) {
        this.isLastListen = isLastListen;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

	/**
	 * Reloads this entity's fields through myDao; throws DaoException if no session is attached.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Writes current field values back through myDao; detached entities throw DaoException.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Deletes this entity's row through myDao; detached entities throw DaoException.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Synchronized write to subList; afterwards getSubList returns null until setSubList is called
	 * again.
	 */
	public synchronized void resetSubList() {
		subList = null;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Passing null detaches the entity: myDao becomes null, and the three DAO operations then
		// throw.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getCourseDao() : null;
	}
	public String getTeacherNames() {
		return teacherNames;
	}
	public void setTeacherNames(String teacherNames) {
		this.teacherNames = teacherNames;
	}
	public int getKnowledgeCount() {
		return knowledgeCount;
	}
	public void setKnowledgeCount(int knowledgeCount) {
		this.knowledgeCount = knowledgeCount;
	}
}
