/*
 * Maps a product type to its knowledge DAO: SHARK yields SharkKnowledgeDao.getInstance(), every
 * other type yields null; Context is unused.
 */
package com.ixleria.downLoad.db.factory.simplefactory;

import android.content.Context;

import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.db.KnowledgeDownLoadBaseDao;
import com.ixleria.downLoad.db.knowledge.SharkKnowledgeDao;

public class IxleriaKnowledgeDaoFactory {

	public static KnowledgeDownLoadBaseDao getDao(IxleriaDownLoadProductType productType, Context context) {

		KnowledgeDownLoadBaseDao knowledgeDao = null;

		// A null productType throws NullPointerException here instead of returning null.
		switch (productType) {
		case SHARK:
			knowledgeDao = SharkKnowledgeDao.getInstance();
			break;
		default:
			knowledgeDao = null;
			break;
		}

		return knowledgeDao;
	}

}
