package com.ixleria.downLoad.db;

import com.ixleria.downLoad.db.sqlinterface.ISqlOperation;

/**
 * Base type IxleriaDownLoadDaoFactory returns; adds nothing to ISqlOperation.
 */
public abstract class DownLoadTSBaseDao implements ISqlOperation {

}
