/*
 * Serves one accepted socket with the Apache HttpCore server classes. The constructor builds
 * everything up front: a processor whose interceptors add Date, Server, content and connection
 * headers to responses, an HttpService with default connection reuse, socket parameters, and a
 * registry that maps every URI to an HttpFileHandler sharing this thread's Context and Handler.
 * run binds the connection to the socket, lets the service read one request and dispatch it to
 * that handler, then closes the connection and logs any exception. Each thread handles exactly one
 * socket.
 */
package net.ixleria.vclass.webserver;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WorkerThread extends Thread {
	private HttpService httpService;
	private DefaultHttpServerConnection conn;
	private HttpParams params;
	private Context mContext;
	private Handler mHandler;
	private Socket mSocket;

	public WorkerThread() {
		super();
	}

	public WorkerThread(Context context, Handler h, Socket s) {
		super();
		this.mContext = context;
		this.mHandler = h;
		this.mSocket = s;
		BasicHttpProcessor httpproc = new BasicHttpProcessor();
		httpproc.addInterceptor(new ResponseDate());
		httpproc.addInterceptor(new ResponseServer());
		httpproc.addInterceptor(new ResponseContent());
		httpproc.addInterceptor(new ResponseConnControl());
		this.httpService = new HttpService(httpproc,
				new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());
		this.params = new BasicHttpParams();
		// Integer.MAX_VALUE milliseconds is about 24.8 days, so reads effectively never time out.
		// The settings also give an 8 KB socket buffer, no stale-connection check, and TCP_NODELAY
		// so small writes go out at once.
		this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				Integer.MAX_VALUE)
				.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
				.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK,
						false)
				.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
				.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
						"HttpComponents/1.1");
		httpService.setParams(this.params);
		HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
		// Register the default handler for all URIs
		reqistry.register("*", new HttpFileHandler(mContext, mHandler));
		httpService.setHandlerResolver(reqistry);
		// The connection is created unbound. run attaches it to mSocket with params before any
		// request is read.
		this.conn = new DefaultHttpServerConnection();
	}

	public void run() {
		try {
			HttpContext context = new BasicHttpContext();
			conn.bind(mSocket, params);
			// handleRequest processes a single request and response. Because the connection is
			// closed right after, a keep-alive client must reconnect for its next request.
			httpService.handleRequest(conn, context);
		} catch (Exception e) {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("wt-exception" + e.toString());
		} finally {
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (IOException e) {
				}
			}
		}

	}

}
