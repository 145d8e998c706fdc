/*
 * Runs a blocking accept loop on its own thread, listening on port 7766, and hands each accepted
 * socket to a new WorkerThread that shares this object's Context and Handler. After a successful
 * bind, message 5 is posted to the Handler with a one-second delay. When another thread calls
 * closeVideoServer, the run flag is cleared and the socket closed. That makes accept throw, and
 * the loop ends through the catch and finally blocks.
 */
package net.ixleria.vclass.webserver;

import android.content.Context;
import android.os.Handler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class IxleriaVideoServerLib extends Thread {
	private static int port = 7766;
	private static String webRoot = "/";

	private Handler mHandler = null;
	private Context mContext = null;
	private ServerSocket serverSocket = null;
	private boolean isRunState = false;

	public IxleriaVideoServerLib() {
		super();
	}

	public IxleriaVideoServerLib(Context context, Handler h) {
		this.mContext = context;
		this.mHandler = h;
	}

	public void run() {
		try {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile(
					"=======start===========");
			// 仅监听本机回环地址
			serverSocket = new ServerSocket(port, 50,
					InetAddress.getByName(null));
			isRunState = true;
			// This is reached only after the bind succeeds. If the port is taken, the ServerSocket
			// constructor throws and message 5 is never sent.
			mHandler.sendEmptyMessageDelayed(5, 1000);// 启动webserver后发出延迟消息
			while (isRunState) {
				Socket socket = serverSocket.accept();
				WorkerThread workerThread = new WorkerThread(mContext,
						mHandler, socket);
				workerThread.start();
			}
		} catch (Exception e) {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile(
					"vs-exception" + e.toString());
		} finally {
			// Resetting the flag here makes isRunState report false after any exit, whether by
			// close or by error.
			isRunState = false;
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (Exception e) {
			}
		}
		IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile(
				"=======end===========");
	}

	public void closeVideoServer() {
		try {
			isRunState = false;
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
		}
	}

	public boolean isRunState() {
		return isRunState;
	}

	public void setRunState(boolean runState) {
		this.isRunState = runState;
	}
}
