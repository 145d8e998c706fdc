/*
 * Abstract base for knowledge-table DAOs; declares nothing beyond IKnowledgeSqlOperation.
 */
package com.ixleria.downLoad.db;

import com.ixleria.downLoad.db.sqlinterface.IKnowledgeSqlOperation;

public abstract class KnowledgeDownLoadBaseDao implements IKnowledgeSqlOperation {

}
