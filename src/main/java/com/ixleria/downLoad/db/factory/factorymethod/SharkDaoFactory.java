/*
 * Ignores the Context and builds a new SharkKnowledgeDao on each call, where
 * IxleriaKnowledgeDaoFactory calls getInstance instead.
 */
package com.ixleria.downLoad.db.factory.factorymethod;

import android.content.Context;

import com.ixleria.downLoad.db.KnowledgeDownLoadBaseDao;
import com.ixleria.downLoad.db.knowledge.SharkKnowledgeDao;

public class SharkDaoFactory implements IDaoFactory {

	@Override
	public KnowledgeDownLoadBaseDao getDao(Context context) {
		return new SharkKnowledgeDao();
	}

}
