/*
 * Appends timestamped lines to one log file at the root of external storage, shared by the server
 * thread, the worker threads and the file handler. The holder class creates the singleton on the
 * first getInstance call. Its constructor is the only place the file is deleted, when it has grown
 * past 2 MB. writeLogtoFile is static, so it appends whether or not that check has run.
 */
package net.ixleria.vclass.webserver;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * log类，单例，在构造函数里扩展是否要删除，这里是超过2M就删除
 */
public class IxleriaVideoProgressLogHelper {
	public static final String KOOVIDEOPROLOG = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/ixleria_video.log";

	private static class IxleriaVideoProgressLogHelperHolder {
		private static IxleriaVideoProgressLogHelper instance = new IxleriaVideoProgressLogHelper();
	}

	private IxleriaVideoProgressLogHelper() {
		File file = new File(KOOVIDEOPROLOG);
		if (file.exists()) {
			if (file.isFile()) {
				// 2.0 MB is 2,097,152 bytes: a file of exactly that size is kept, and one byte
				// more gets it deleted.
				if (file.length() / (1024.0 * 1024.0) > 2.0) {
					file.delete();
				}
			}
		}
	}

	public static IxleriaVideoProgressLogHelper getInstance() {
		return IxleriaVideoProgressLogHelperHolder.instance;
	}

	// 外部接口走这里
	public static void writeLogtoFile(String text) {
		try {
			File file = new File(KOOVIDEOPROLOG);
			String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());
			// Opens in append mode and closes again on every call, so each line is on disk when
			// the call returns. Any IOException is swallowed and that line is lost.
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(curTime);
				bw.append("  :  ");
				bw.append(text);
				bw.newLine();
				bw.flush();
			} finally {
				bw.close();
				fw.close();
			}
		} catch (IOException e) {
		}
	}

}
