/*
 * Maps a product type to its TS-table DAO: SHARK yields SharkDao.getInstance(), any other type
 * yields null, so callers must check the result; Context is unused.
 */
package com.ixleria.downLoad.db.factory.simplefactory;

import android.content.Context;

import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.db.DownLoadTSBaseDao;
import com.ixleria.downLoad.db.ts.SharkDao;

public class IxleriaDownLoadDaoFactory {

	public static DownLoadTSBaseDao getDao(IxleriaDownLoadProductType productType, Context context) {

		DownLoadTSBaseDao downLoadDao = null;

		// A null productType makes this switch throw NullPointerException before default is
		// reached.
		switch (productType) {
		case SHARK:
			downLoadDao = SharkDao.getInstance();
			break;
		default:
			downLoadDao = null;
			break;
		}

		return downLoadDao;
	}

}
