/*
 * Factory-method contract: each implementation returns a knowledge DAO for a Context.
 */
package com.ixleria.downLoad.db.factory.factorymethod;

import android.content.Context;

import com.ixleria.downLoad.db.KnowledgeDownLoadBaseDao;

public interface IDaoFactory {
	
	public KnowledgeDownLoadBaseDao getDao(Context context);

}
