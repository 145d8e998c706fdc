/*
 * Stores and reads per-user download records for course units and courses in the greenDAO database
 * reached through VClassApp.getDaoSession(), each row keyed by user, product, course and (for
 * units) unit id. Most methods run the same four-key query with unique(), then read or change one
 * column, returning a default of 0, -1, "" or false when no row matches. The save methods insert
 * only rows that are not there yet, starting units in the WAIT state. The list methods copy rows
 * into IxleriaDownLoadInfo objects, and getAllDownLoadList takes progress counts from the ts
 * record kept by SharkDao when one exists. The delete methods remove the row, then rename and
 * recursively delete the folder given by FileUtil.getFilePath, and the unit delete also asks the
 * DAO chosen by product type to delete its ts record.
 */
package com.ixleria.downLoad.db.knowledge;

import android.content.Context;
import android.util.Log;

import com.greendao.gen.CourseDao;
import com.greendao.gen.CourseUnitDao;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.bean.TsBean;
import com.ixleria.downLoad.db.KnowledgeDownLoadBaseDao;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaDownLoadDaoFactory;
import com.ixleria.downLoad.db.ts.SharkDao;
import com.ixleria.downLoad.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;

import org.greenrobot.greendao.query.Query;

public class SharkKnowledgeDao extends KnowledgeDownLoadBaseDao {
	private static final String TAG = "SharkKnowledgeDao";
	/**
	 * Lazily created single instance; getInstance is synchronized, so two threads making the first
	 * call at once still share one object.
	 */
	private static SharkKnowledgeDao instance = null;

	public synchronized static SharkKnowledgeDao getInstance() {
		if (instance == null)
			instance = new SharkKnowledgeDao();
		return instance;
	}

	@Override
	public void updateDownLoadKnowledgeState(long user_id, long product_id,
			long course_id, long knowledge_id, DownLoadTaskState value) {

		// greenDAO's unique() returns null when no row matches all four keys and throws when more
		// than one does, so each lookup below relies on that key set naming at most one unit.
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			// Stores the enum's numeric value, which is what getKnowledgeCourseUnitState later
			// returns as an int.
			sharkCourseUnit.setDownload_state(value.value);
			VClassApp.getDaoSession().getCourseUnitDao()
					.update(sharkCourseUnit);
		}

	}

	/**
	 * Sets how many parts of the unit are done; does nothing when the unit has no row.
	 */
	@Override
	public void updateDownLoadKnowledgeProgressCurrent(long user_id,
			long product_id, long course_id, long knowledge_id,
			int ProgressCurrent) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			sharkCourseUnit.setProgressCurrent(ProgressCurrent);
			VClassApp.getDaoSession().getCourseUnitDao()
					.update(sharkCourseUnit);
		}

	}

	/**
	 * Sets the total number of parts for the unit; a missing row makes this a no-op.
	 */
	@Override
	public void updateDownLoadKnowledgeAllprogressNums(long user_id,
			long product_id, long course_id, long knowledge_id,
			int allprogressNums) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			sharkCourseUnit.setAllprogressNums(allprogressNums);
			VClassApp.getDaoSession().getCourseUnitDao()
					.update(sharkCourseUnit);
		}
	}

	/**
	 * Returns 0 both for a missing row and for a row with no progress, so callers can't tell these
	 * apart from the result.
	 */
	@Override
	public int getDownLoadKnowledgeProgressCurrent(long user_id,
			long product_id, long course_id, long knowledge_id) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return sharkCourseUnit.getProgressCurrent();
		}
		return 0;
	}

	@Override
	public int getDownLoadKnowledgeAllprogressNums(long user_id,
			long product_id, long course_id, long knowledge_id) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return sharkCourseUnit.getAllprogressNums();
		}
		return 0;
	}

	/**
	 * Returns the stored root folder, or "" when the unit has no row.
	 */
	@Override
	public String getKnowledgeSaveRootPath(long user_id, long product_id,
			long course_id, long knowledge_id) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return sharkCourseUnit.getDownload_root_path();
		}
		return "";
	}

	/**
	 * Used by the save methods before inserting, so a unit that already has a row is never
	 * inserted twice.
	 */
	@Override
	public boolean isKnowledgeExist(long user_id, long product_id,
			long course_id, long knowledge_id) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return true;
		}
		return false;
	}

	/**
	 * Looks in the Course table with three keys only, as course rows carry no unit id.
	 */
	@Override
	public boolean isKnowledgeCourseExist(long user_id, long product_id,
			long course_id) {
		Course sharkCourseUnit = VClassApp.getDaoSession().getCourseDao()
				.queryBuilder()
				.where(CourseDao.Properties.UserId.eq(user_id),
						CourseDao.Properties.ProductId.eq(product_id),
						CourseDao.Properties.Id.eq(course_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns -1 when the unit has no row, apart from any stored state value.
	 */
	@Override
	public int getKnowledgeCourseUnitState(long user_id, long product_id,
			long course_id, long knowledge_id) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return sharkCourseUnit.getDownload_state();
		}
		return -1;
	}

	/**
	 * Writes the unit's layout position; deleteDownload sets it to -1 just before removing the
	 * row.
	 */
	@Override
	public void updateKnowledgeCourseUnitLayoutPosition(long user_id,
			long product_id, long course_id, long knowledge_id,
			int LayoutPosition) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			sharkCourseUnit.setLayoutPosition(LayoutPosition);
			VClassApp.getDaoSession().getCourseUnitDao()
					.update(sharkCourseUnit);
		}
	}

	/**
	 * Returns -1 when the unit has no row.
	 */
	@Override
	public int getKnowledgeCourseUnitLayoutPosition(long user_id,
			long product_id, long course_id, long knowledge_id) {
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(knowledge_id)).build()
				.unique();
		if (sharkCourseUnit != null) {
			return sharkCourseUnit.getLayoutPosition();
		}
		return -1;
	}

	@Override
	public boolean saveKnowledgeInfo(IxleriaDownLoadInfo downloadInfo) {
		// True only when a new row is inserted; a null argument or an existing row gives false and
		// leaves that row's state and progress untouched.
		boolean tag = false;
		if (downloadInfo != null
				&& !(isKnowledgeExist(downloadInfo.getUser_id(),
						downloadInfo.getProduct_id(),
						downloadInfo.getCourse_id(),
						downloadInfo.getKnowledge_id()))) {
			CourseUnit courseUnit = new CourseUnit();
			courseUnit.setUserId(downloadInfo.getUser_id());
			courseUnit.setCourseId(downloadInfo.getCourse_id());
			courseUnit.setProductId(downloadInfo.getProduct_id());
			courseUnit.setId(downloadInfo.getKnowledge_id());
			courseUnit.setName(downloadInfo.getKnowledge_name());
			courseUnit.setDownload_root_path(downloadInfo
					.getDownload_root_dir());
			// Every new unit row starts as WAIT, which the status queries then pick up.
			courseUnit
					.setDownload_state(DownLoadTaskState.WAIT.value);
			VClassApp.getDaoSession().getCourseUnitDao().insert(courseUnit);
			tag = true;
		}
		return tag;
	}
	@Override
	public boolean saveKnowledgeCourseInfo(IxleriaDownLoadInfo downloadInfo) {
		// Returns true for any non-null argument, even when the course already existed and nothing
		// was inserted.
		boolean tag = false;
		if (downloadInfo != null) {
			Course course = new Course();
			course.setUserId(downloadInfo.getUser_id());
			course.setId(downloadInfo.getCourse_id());
			course.setProductId(downloadInfo.getProduct_id());
			// The course name is taken from the info's knowledge name field, and
			// getAllDownloadCourseList reads it back into that same field.
			course.setName(downloadInfo.getKnowledge_name());
			course.setTeacherName(downloadInfo.getTeacherName());
			course.setKnowledgeSize(downloadInfo.getKnowledgeSize());
			// Insert only when absent, so an existing course keeps its old name, teacher name and
			// size.
			if (!(isKnowledgeCourseExist(downloadInfo.getUser_id(),
					downloadInfo.getProduct_id(), downloadInfo.getCourse_id())))
				VClassApp.getDaoSession().getCourseDao().insert(course);
			tag = true;
		}
		return tag;
	}
	
	/**
	 * 保存列表中所有尚未存在的记录
	 */
	@Override
	public boolean saveKnowledgeList(List<IxleriaDownLoadInfo> downloadInfos) {
		// True if at least one row was inserted: for a list of three where two already exist, one
		// insert happens and the result is true; a null or empty list gives false.
		boolean tag = false;
		if (downloadInfos != null) {
			for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {

				// Checked per element against the database, so a unit listed twice is inserted
				// once, because the second check sees the row the first one inserted.
				if (!(isKnowledgeExist(downloadInfo.getUser_id(),
						downloadInfo.getProduct_id(),
						downloadInfo.getCourse_id(),
						downloadInfo.getKnowledge_id()))) {

					CourseUnit courseUnit = new CourseUnit();
					courseUnit.setUserId(downloadInfo.getUser_id());
					courseUnit.setCourseId(downloadInfo.getCourse_id());
					courseUnit.setProductId(downloadInfo.getProduct_id());
					courseUnit.setId(downloadInfo.getKnowledge_id());
					courseUnit.setName(downloadInfo.getKnowledge_name());
					courseUnit.setDownload_root_path(downloadInfo
							.getDownload_root_dir());
					courseUnit
							.setDownload_state(DownLoadTaskState.WAIT.value);
					VClassApp.getDaoSession().getCourseUnitDao()
							.insert(courseUnit);
					tag = true;
				}
			}

		}
		return tag;

	}

	/**
	 * 获取下载状态指定状态Koolearn列表
	 * 
	 * @param user_id
	 * @param product_id
	 * @param course_id
	 * @param downLoadTaskState
	 */
	@Override
	public synchronized List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(
			long user_id, long product_id, long course_id,
			DownLoadTaskState downLoadTaskState) {
		// Each returned info has only its knowledge id filled in; other fields keep their
		// defaults.
		List<IxleriaDownLoadInfo> list = new ArrayList<IxleriaDownLoadInfo>();
		Query<CourseUnit> sharkCourseUnitQuery = null;
		// Only a course id of -1 or below selects every course of the product; 0 is matched as a
		// real course id here, unlike the <= 0 tests in the other list methods.
		if (course_id <= -1L) {
			sharkCourseUnitQuery = VClassApp.getDaoSession()
					.getCourseUnitDao().queryBuilder()
					.where(CourseUnitDao.Properties.UserId.eq(user_id),
							CourseUnitDao.Properties.ProductId.eq(product_id),
							CourseUnitDao.Properties.Download_state.eq(downLoadTaskState.value)).build();
		} else {
			sharkCourseUnitQuery = VClassApp.getDaoSession()
					.getCourseUnitDao().queryBuilder()
					.where(CourseUnitDao.Properties.UserId.eq(user_id),
							CourseUnitDao.Properties.ProductId.eq(product_id),
							CourseUnitDao.Properties.CourseId.eq(course_id),
							CourseUnitDao.Properties.Download_state.eq(downLoadTaskState.value))
					.build();
		}
		if (sharkCourseUnitQuery != null) {
			List<CourseUnit> courseUnits = sharkCourseUnitQuery.list();
			if (courseUnits != null && courseUnits.size() > 0) {
				for (CourseUnit courseUnit : courseUnits) {
					IxleriaDownLoadInfo info = new IxleriaDownLoadInfo();
					info.setKnowledge_id(courseUnit.getId());
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * Passes -1 as course id, which selects units of every course in the product.
	 */
	@Override
	public List<IxleriaDownLoadInfo> getKnowledgeIdListByDownLoadStatus(
			long user_id, long product_id, DownLoadTaskState downLoadTaskState) {
		return getKnowledgeIdListByDownLoadStatus(user_id, product_id, -1L,
				downLoadTaskState);
	}

	/**
	 * 获取未完成下载记录
	 * 
	 * @param user_id
	 * @param product_id
	 * @param course_id
	 */
	@Override
	public synchronized List<IxleriaDownLoadInfo> getDownLoadingKnowledgeIdList(
			long user_id, long product_id, long course_id) {
		// Returns units in any state other than COMPLETE, with id, name and state copied into each
		// info.
		List<IxleriaDownLoadInfo> list = new ArrayList<IxleriaDownLoadInfo>();
		Query<CourseUnit> sharkCourseUnitQuery = null;
		// Here 0 and negative course ids both select every course of the product.
		if (course_id <= 0L) {
			sharkCourseUnitQuery = VClassApp.getDaoSession()
					.getCourseUnitDao().queryBuilder()
					.where(CourseUnitDao.Properties.UserId.eq(user_id),
							CourseUnitDao.Properties.ProductId.eq(product_id),
							CourseUnitDao.Properties.Download_state.notEq(DownLoadTaskState.COMPLETE.value))
					.build();
		} else {
			sharkCourseUnitQuery = VClassApp.getDaoSession()
					.getCourseUnitDao().queryBuilder()
					.where(CourseUnitDao.Properties.UserId.eq(user_id),
							CourseUnitDao.Properties.ProductId.eq(product_id),
							CourseUnitDao.Properties.CourseId.eq(course_id),
							CourseUnitDao.Properties.Download_state.notEq(DownLoadTaskState.COMPLETE.value))
					.build();
		}
		if (sharkCourseUnitQuery != null) {
			List<CourseUnit> courseUnits = sharkCourseUnitQuery.list();
			if (courseUnits != null && courseUnits.size() > 0) {
				for (CourseUnit courseUnit : courseUnits) {
					IxleriaDownLoadInfo info = new IxleriaDownLoadInfo();
					info.setKnowledge_id(courseUnit.getId());
					info.setKnowledge_name(courseUnit.getName());
					info.setDownload_state(courseUnit.getDownload_state());
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	public List<IxleriaDownLoadInfo> getDownLoadingKnowledgeIdList(
			long user_id, long product_id) {
		// Passes -1 as course id, which selects unfinished units of every course.
		return this.getDownLoadingKnowledgeIdList(user_id, product_id, -1L);
	}

	/**
	 * 获取指定视频KoolearnDownLoadInfo
	 * 
	 * @param user_id
	 * @param product_id
	 * @param course_id
	 * @param id
	 */
	@Override
	public IxleriaDownLoadInfo getIxleriaDownloadInfo(long user_id,
			long product_id, long course_id, long id) {
		// Stays null when no unit matches, so callers must check before use.
		IxleriaDownLoadInfo info = null;
		CourseUnit courseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(user_id),
						CourseUnitDao.Properties.ProductId.eq(product_id),
						CourseUnitDao.Properties.CourseId.eq(course_id),
						CourseUnitDao.Properties.Id.eq(id)).build().unique();
		if (courseUnit != null) {
			info = new IxleriaDownLoadInfo();
			info.setUser_id(courseUnit.getUserId());
			info.setProduct_id(courseUnit.getProductId());
			info.setCourse_id(courseUnit.getCourseId());
			info.setKnowledge_id(courseUnit.getId());
			info.setDownload_state(courseUnit.getDownload_state());
			info.setDownload_root_dir(courseUnit.getDownload_root_path());
			// The video id is set to the same unit id as the knowledge id.
			info.setVideo_id(courseUnit.getId());
			// Progress comes from the unit's own columns, while getAllDownLoadList prefers the
			// counts in the ts record.
			info.setProgressCurrent(courseUnit.getProgressCurrent());
			info.setAllprogressNums(courseUnit.getAllprogressNums());
		}
		return info;
	}

	/**
	 * 获取所有下载记录
	 * 
	 * @param user_id
	 * @param product_id
	 * @param course_id
	 */
	@Override
	public List<IxleriaDownLoadInfo> getAllDownLoadList(long user_id,
			long product_id, long course_id) {
		// Every unit row for the user and product, or for one course, copied into infos with ids,
		// state, root folder, name and progress counts.
		List<IxleriaDownLoadInfo> list = new ArrayList<IxleriaDownLoadInfo>();
		List<CourseUnit> sharkCourseUnitQuery = null;
		Log.d(TAG, "getAllDownLoadList==>user_id=" + user_id + ", product_id="
				+ product_id + ", course_id=" + course_id);
		// A course id of 0 or below selects every course of the product.
		if (course_id <= 0L) {
			sharkCourseUnitQuery = VClassApp.getDaoSession()
					.getCourseUnitDao().queryBuilder()
					.where(CourseUnitDao.Properties.UserId.eq(user_id),
							CourseUnitDao.Properties.ProductId.eq(product_id))
					.build().list();
		} else {
			sharkCourseUnitQuery = VClassApp.getDaoSession()
					.getCourseUnitDao().queryBuilder()
					.where(CourseUnitDao.Properties.UserId.eq(user_id),
							CourseUnitDao.Properties.ProductId.eq(product_id),
							CourseUnitDao.Properties.CourseId.eq(course_id)).build()
					.list();
		}
		if (sharkCourseUnitQuery != null) {
			Log.d(TAG, "getAllDownLoadList==>list size="
					+ sharkCourseUnitQuery.size());
			if (sharkCourseUnitQuery != null && sharkCourseUnitQuery.size() > 0) {
				for (CourseUnit courseUnit : sharkCourseUnitQuery) {
					IxleriaDownLoadInfo info = new IxleriaDownLoadInfo();
					info.setKnowledge_id(courseUnit.getId());
					info.setCourse_id(courseUnit.getCourseId());
					info.setProduct_id(courseUnit.getProductId());
					info.setUser_id(courseUnit.getUserId());
					info.setDownload_state(courseUnit.getDownload_state());
					info.setDownload_root_dir(courseUnit.getDownload_root_path());
					info.setKnowledge_name(courseUnit.getName());
					// SharkDao takes the keys in the order unit, course, product, user, the
					// reverse of this class's methods.
					TsBean tsBean = SharkDao.getInstance().quertTsBean(
							courseUnit.getId(), courseUnit.getCourseId(),
							courseUnit.getProductId(), courseUnit.getUserId());
					if (tsBean != null) {
						Log.d(TAG, "tsBean != null==getAllDownLoadList==>getDownloadCount="
										+ tsBean.getDownloadCount()
										+ ", getAllCount=" + tsBean.getAllCount());
						// With a ts record present, both done and total counts come from it.
						info.setProgressCurrent(tsBean.getDownloadCount());
						info.setAllprogressNums(tsBean.getAllCount());
						
					} else {
						Log.d(TAG, "tsBean == null==getAllDownLoadList==>getAllTsCount="
										+ courseUnit.getAllTsCount());
						// Without a ts record only the total is set, from the unit's own count;
						// the done count keeps the info's default.
						info.setAllprogressNums(courseUnit.getAllTsCount());
					}
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * 获取所有下载记录
	 * 
	 * @param user_id
	 * @param product_id
	 */
	@Override
	public List<IxleriaDownLoadInfo> getAllDownLoadList(long user_id,
			long product_id) {
		// Passes -1 as course id, which selects every course of the product.
		return getAllDownLoadList(user_id, product_id, -1L);
	}

	/**
	 * 获取所有下载课程记录
	 * 
	 * @param user_id
	 * @param product_id
	 * @param course_id
	 */
	@Override
	public List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id,
			long product_id, long course_id) {
		// Course rows copied into infos; each carries course, product and user ids, name, teacher
		// name and size, but no unit id.
		List<IxleriaDownLoadInfo> list = new ArrayList<IxleriaDownLoadInfo>();
		List<Course> sharkCourseQuery = null;
		// Both 0 and negative ids mean all courses. A negative product_id together with that also
		// means all products.
		if (course_id <= 0L && product_id <= -1L) {
			sharkCourseQuery = VClassApp.getDaoSession()
					.getCourseDao().queryBuilder()
					.where(CourseDao.Properties.UserId.eq(user_id))
					.build().list();
		} else if (course_id <= 0L) {
			sharkCourseQuery = VClassApp.getDaoSession()
					.getCourseDao().queryBuilder()
					.where(CourseDao.Properties.UserId.eq(user_id),
							CourseDao.Properties.ProductId.eq(product_id))
					.build().list();
		} else {
			sharkCourseQuery = VClassApp.getDaoSession()
					.getCourseDao().queryBuilder()
					.where(CourseDao.Properties.UserId.eq(user_id),
							CourseDao.Properties.ProductId.eq(product_id),
							CourseDao.Properties.Id.eq(course_id)).build()
					.list();
		}
		if (sharkCourseQuery != null) {
			if (sharkCourseQuery != null && sharkCourseQuery.size() > 0) {
				for (Course course : sharkCourseQuery) {
					IxleriaDownLoadInfo info = new IxleriaDownLoadInfo();
					info.setCourse_id(course.getId());
					info.setProduct_id(course.getProductId());
					info.setUser_id(course.getUserId());
					info.setKnowledge_name(course.getName());
					info.setTeacherName(course.getTeacherName());
					info.setKnowledgeSize(course.getKnowledgeSize());
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	public List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id,
			long product_id) {
		// Passes -1 as course id, so every course of the given product is listed.
		return getAllDownloadCourseList(user_id, product_id, -1L);
	}

	/**
	 * Passes -1 as product id, which selects the courses of every product.
	 */
	@Override
	public List<IxleriaDownLoadInfo> getAllDownloadCourseList(long user_id) {
		return getAllDownloadCourseList(user_id, -1L, -1L);
	}

	@Override
	public void deleteDownload(IxleriaDownLoadInfo downloadInfo, Context context) {
		// Only when the unit row exists are its state and layout reset, the row deleted and its
		// files removed; the ts record deletion at the end runs either way.
		CourseUnit sharkCourseUnit = VClassApp.getDaoSession()
				.getCourseUnitDao().queryBuilder()
				.where(CourseUnitDao.Properties.UserId.eq(downloadInfo.getUser_id()),
						CourseUnitDao.Properties.ProductId.eq(downloadInfo.getProduct_id()),
						CourseUnitDao.Properties.CourseId.eq(downloadInfo.getCourse_id()),
						CourseUnitDao.Properties.Id.eq(downloadInfo.getKnowledge_id())).build().unique();
		if (sharkCourseUnit != null) {
			this.updateDownLoadKnowledgeState(downloadInfo.getUser_id(),
					downloadInfo.getProduct_id(), downloadInfo.getCourse_id(),
					downloadInfo.getKnowledge_id(), DownLoadTaskState.WAIT);
			this.updateKnowledgeCourseUnitLayoutPosition(
					downloadInfo.getUser_id(), downloadInfo.getProduct_id(),
					downloadInfo.getCourse_id(), downloadInfo.getKnowledge_id(),
					-1);
			// The two updates above write to the same row that is deleted here.
			VClassApp.getDaoSession().getCourseUnitDao()
					.delete(sharkCourseUnit);
			String filePath = FileUtil.getFilePath(downloadInfo);

			File file = new File(filePath);

			// The folder is renamed to a timestamp name in the same parent before the recursive
			// delete, so the original path is free by the time the renamed copy is removed.
			if (file.exists()) {
				File to = new File(file.getParent() + File.separator
						+ System.currentTimeMillis());
				file.renameTo(to);

				FileUtil.recursionDeleteFile(to);
			}
			// If renameTo failed, the renamed path does not exist and this call deletes the files
			// at the original path instead.
			FileUtil.recursionDeleteFile(new File(filePath));

		}
		// The DAO is chosen by the info's product type, and its ts record for this unit is deleted
		// even when no unit row matched.
		IxleriaDownLoadDaoFactory.getDao(
				downloadInfo.getDownLoadProductType(), context).deleteTsBean(downloadInfo);
	}

	@Override
	public void deleteDownload(List<IxleriaDownLoadInfo> downloadInfos, Context context) {
		// Deletes each unit in turn, each with its own row, file and ts record removal.
		for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {
			deleteDownload(downloadInfo, context);
		}
	}

	@Override
	public void deleteDownloadCourse(IxleriaDownLoadInfo downloadInfo, Context context) {
		// Removes only the Course row and the folder from FileUtil.getFilePath; the course's unit
		// rows and ts records are left as they are.
		Course sharkCourse = VClassApp.getDaoSession().getCourseDao()
				.queryBuilder()
				.where(CourseDao.Properties.UserId.eq(downloadInfo.getUser_id()),
						CourseDao.Properties.ProductId.eq(downloadInfo.getProduct_id()),
						CourseDao.Properties.Id.eq(downloadInfo.getCourse_id()))
				.build().unique();
		if (sharkCourse != null) {
			VClassApp.getDaoSession().getCourseDao().delete(sharkCourse);
			
			String filePath = FileUtil.getFilePath(downloadInfo);
			File file = new File(filePath);
			// Same rename-then-delete order as in deleteDownload, with the path deleted again
			// below in case the rename did not happen.
			if (file.exists()) {
				File to = new File(file.getParent() + File.separator
						+ System.currentTimeMillis());
				file.renameTo(to);

				FileUtil.recursionDeleteFile(to);
			}
			FileUtil.recursionDeleteFile(new File(filePath));
		}
	}

	@Override
	public void deleteDownloadCourseList(
			List<IxleriaDownLoadInfo> downloadInfos, Context context) {
		// Deletes each course in turn with deleteDownloadCourse.
		for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {
			deleteDownloadCourse(downloadInfo, context);
		}

	}

}
