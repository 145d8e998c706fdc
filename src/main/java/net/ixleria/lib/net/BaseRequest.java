/*
 * HTTP layer on Apache HttpClient. Each request builds a fresh client through getHttpClient, with
 * fixed timeouts, a TLS socket factory, and a carrier proxy chosen by searchNetworkType. The
 * request gets ten headers from the caller's map and is executed once. Only status 200 returns
 * content; other statuses and I/O failures become NetworkException. The client's connection
 * manager is shut down in a finally block every time. requestUrl signs GET and form POST
 * parameters and returns text, while requestResource fetches raw bytes without signing.
 */
package net.ixleria.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import net.ixleria.lib.net.Utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class BaseRequest {

	static final String TAG = "BaseRequest";
	// header参数key定义
	// app名称
	public static final String PARAM_APPNAME = "app_name";
	// app_id
	public static final String PARAM_APP_ID = "app_id";
	// version
	public static final String PARAM_VERSION = "version";
	// protocol_version
	public static final String PARAM_PROTOCOL_VERSION = "protocol_version";
	// imei
	public static final String PARAM_IMEI = "imei";
	// imsi
	public static final String PARAM_IMSI = "imsi";
	// mac_address
	public static final String PARAM_MAC_ADDRESS = "mac_address";
	// platform
	public static final String PARAM_PLATFORM = "platform";
	// model
	public static final String PARAM_MODEL = "model";
	// screensize
	public static final String PARAM_SCREEN_SIZE = "screensize";
	// vendor
	public static final String PARAM_VENDOR = "vendor";
	// channel
	public static final String PARAM_CHANNEL = "channel";
	
	/**
	 * Compared case-sensitively in requestUrl; any value other than POST, PUT or DELETE is sent as
	 * a signed GET, so "post" in lower case becomes a GET.
	 */
	public static final String HTTP_METHOD_GET = "GET";
	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_METHOD_DELETE = "DELETE";
	public static final String HTTP_METHOD_PUT = "PUT";

	/** 参数签名key */
	public static final String KEY_SIGN = "sign";
	/** app_id的key */
	public static final String KEY_APP_ID = "app_id";
	
	/* network type */
	public static final int			NETTYPE_NULL			= 0;
	/**
	 * Codes returned by searchNetworkType; getHttpClient maps the four WAP codes to a proxy host.
	 */
	public static final int 		NETTYPE_WIFI 				= 1;
	public static final int 		NETTYPE_MOBILE 			= 2;
	public static final int NETTYPE_NET = 3;
	public static final int 		NETTYPE_CMWAP 			= 4;
	public static final int 		NETTYPE_UNIWAP 			= 5;
	public static final int			NETTYPE_CTWAP			= 6;
	public static final int 		NETTYPE_3GWAP 			= 7;
	
	/**
	 * Labels returned by getNetworkClass.
	 */
	public static final String NETTYPE_STR_NO_NETWORK = "No";
	public static final String NETTYPE_STR_WIFI = "wifi";
	public static final String NETTYPE_STR_UNKNOWN = "N";
	public static final String NETTYPE_STR_2G = "2g";
	public static final String NETTYPE_STR_3G = "3g";
	public static final String NETTYPE_STR_4G = "4g";
	
	/**
	 * Used as proxy hosts on port 80; the CMWAP constant also serves UNIWAP and 3GWAP.
	 */
	protected static final String		PROXY_CMWAP				= "10.0.0.172";
	protected static final String 		PROXY_UNIWAP 			= "10.0.0.172";
	protected static final String		PROXY_CTWAP				= "10.0.0.200";

	private Context mContext;
	/**
	 * Milliseconds: 20 s to connect and 30 s between reads.
	 */
	private static final int SET_CONNECTION_TIMEOUT = 20000;
	private static final int SET_SOCKET_TIMEOUT = 30000;

	public BaseRequest(Context context) {
		super();
		this.mContext = context;
	}
	/**
	 * Builds a new client on each call: HTTP/1.1, UTF-8 content charset, http on 80 and https on
	 * 443 through MySSLSocketFactory, and a proxy for WAP networks.
	 */
	public HttpClient getHttpClient(){
		HttpClient client = null;
		try {
			LogUtil.i("HttpClient", "getHttpClient time begin: " + System.currentTimeMillis());
			
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty store for the SSLSocketFactory
			// constructor.
			trustStore.load(null, null);
			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			
			// The same params object was handed to the connection manager and is handed to the
			// client below, so the timeouts apply to both.
			HttpConnectionParams.setConnectionTimeout(params, SET_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT);
			
			client = new DefaultHttpClient(ccm, params);
			
			// Stays empty for WiFi, plain mobile or no network, and then no proxy is set.
			String proxyHost = "";
			switch(searchNetworkType(mContext)){
			case NETTYPE_CTWAP:
				proxyHost = PROXY_CTWAP;
				break;
			case NETTYPE_CMWAP:
			case NETTYPE_UNIWAP:
			case NETTYPE_3GWAP:
				proxyHost = PROXY_CMWAP;
				break;
			default:
				break;
			}
			if(!"".equals(proxyHost)){
				HttpHost proxy = new HttpHost(proxyHost, 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		} catch (Exception e) {
			// Any failure above falls back to a default client, which has none of the timeouts,
			// the proxy or the custom socket factory.
			client = new DefaultHttpClient();
		}
		
		return client;
	}
	/**
	 * Builds, signs and sends one request and returns the body of a 200 response. headMap must not
	 * be null. For GET, params must not be null, and the caller's list gets a sign entry appended.
	 */
	public String requestUrl(Context context, String url, String method, ArrayList<NameValuePair> params, String fileName, HashMap<String, String> headMap, String secretKey) throws NetworkException{
		HttpUriRequest httpRequest = null;
		HttpResponse httpResponse = null;
		int statusCode = 0;
		
		String responseStr = null;
		HttpClient client = null;
		try {
			// 参数设置
			if (method.equals(HTTP_METHOD_POST) || method.equals(HTTP_METHOD_PUT)) {
				LogUtil.i(TAG, url);
				// PUT takes this branch too, so it goes out as a POST.
				HttpPost post = new HttpPost(url);
				// With a file, the body is multipart and carries no sign. With params only, it is
				// form-encoded and signed. With neither, the POST has no body.
				if(!TextUtils.isEmpty(fileName)){
					LogUtil.d(TAG, "has fileParams");
					MultipartEntity multipartEntity = new MultipartEntity();
					// 文件参数目前固定为头像字段
					multipartEntity.addPart("avatar30", new FileBody(new File(fileName)));
					if(params != null && params.size() > 0){
						for(int i = 0; i < params.size(); i++){
							NameValuePair p = params.get(i);
							String temp = p.getValue();
							StringBody sb = new StringBody(temp, Charset.forName(HTTP.UTF_8));
							multipartEntity.addPart(p.getName(), sb);
						}
					}
					post.setEntity(multipartEntity);
				}else if(params != null){
					LogUtil.d(TAG, "normal post");
					// The sign is computed over the list before it is appended, so it does not
					// cover itself.
					params.add(new BasicNameValuePair(KEY_SIGN, NetworkManager.generateSign(context, params, secretKey)));
					// 打印参数内容
					for(int i = 0 ; i < params.size(); i ++){
						LogUtil.d(TAG, "name : "+params.get(i).getName() + ", content : "+params.get(i).getValue());
					}
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}
				httpRequest =  post;
			}else if(method.equals(HTTP_METHOD_DELETE)){
				httpRequest = new HttpDelete(url);
			}else{
				params.add(new BasicNameValuePair(KEY_SIGN, NetworkManager.generateSign(context, params, secretKey)));
				String requestUrl = url + "/?" + encodeUrl(params);
				LogUtil.d(TAG, requestUrl);
				httpRequest = new HttpGet(requestUrl);
			}
			setHeader(httpRequest, headMap);
			client = getHttpClient();
			httpResponse = client.execute(httpRequest);
			statusCode =  httpResponse.getStatusLine().getStatusCode();
			LogUtil.i(TAG, "statusCode : " + statusCode);
			
			// Any other status, for example 201 or 404, becomes a NetworkException carrying that
			// code.
			if(statusCode == HttpStatus.SC_OK){
				responseStr = read(httpResponse);
				LogUtil.i(TAG, "Response : "+responseStr);
			}else{
				throw new NetworkException(statusCode);
			}
			
		}  catch (IOException e) {
			// retry two times; POST and PUT are not resent
			if (httpRequest == null || httpRequest instanceof HttpPost) {
				throw new NetworkException(e);
			}
			// Gives a GET or DELETE up to two more attempts. If the third also fails, the request
			// is aborted and the first IOException is reported.
			try {
				httpResponse = client.execute(httpRequest);
			} catch (Exception e2) {
				try {
					httpResponse = client.execute(httpRequest);
				} catch (Exception e3) {
					httpRequest.abort();
					throw new NetworkException(e);
				}
			}
			// A response from a retry is checked and read the same way as the first attempt.
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new NetworkException(statusCode);
			}
			responseStr = read(httpResponse);
		} finally {
			if (client != null) {
				// Shutting down here releases this call's connections on success and on failure;
				// the client is not reused.
				client.getConnectionManager().shutdown();
			}
		}
		
		return responseStr;
	}

	/**
	 * Sets exactly ten headers; a key missing from headMap is set with a null value.
	 */
	public void setHeader(final HttpUriRequest httpRequest, final HashMap<String, String> headMap) {
		httpRequest.setHeader(PARAM_APPNAME, headMap.get(PARAM_APPNAME));
		httpRequest.setHeader(PARAM_VERSION, headMap.get(PARAM_VERSION));
		httpRequest.setHeader(PARAM_PROTOCOL_VERSION, headMap.get(PARAM_PROTOCOL_VERSION));
		httpRequest.setHeader(PARAM_IMEI, headMap.get(PARAM_IMEI));
		httpRequest.setHeader(PARAM_MAC_ADDRESS, headMap.get(PARAM_MAC_ADDRESS));
		httpRequest.setHeader(PARAM_PLATFORM, headMap.get(PARAM_PLATFORM));
		httpRequest.setHeader(PARAM_MODEL, headMap.get(PARAM_MODEL));
		httpRequest.setHeader(PARAM_SCREEN_SIZE, headMap.get(PARAM_SCREEN_SIZE));
		httpRequest.setHeader(PARAM_VENDOR, headMap.get(PARAM_VENDOR));
		httpRequest.setHeader(PARAM_CHANNEL, headMap.get(PARAM_CHANNEL));
	}
	
	/**
	 * Reads the whole entity into memory, unzipping it when the response declares gzip, and
	 * decodes the bytes with the platform default charset.
	 */
	private static String read(HttpResponse resp) throws NetworkException {
		HttpEntity entity = resp.getEntity();
		InputStream is = null;
		try {
			is = entity.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[512];
			int len = -1;
			// 处理gzip
			Header contentEncoding = resp.getFirstHeader("Content-Encoding");
			// The match is case-insensitive and by substring, so "GZIP" and "x-gzip" both switch
			// to the unzipping stream.
			if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(is);
			}
			while ((len = is.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			String result = new String(bos.toByteArray());  
			return result;
		} catch (IllegalStateException e) {
			throw new NetworkException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			// Closes the outermost stream, which is the gzip wrapper when one was added.
			closeQuietly(is);
		}
	}
	
	/**
	 * Same reading and gzip handling as read, but returns the raw bytes for binary resources.
	 */
	private static byte[] readData(HttpResponse resp) throws NetworkException {
		HttpEntity entity = resp.getEntity();
		InputStream is = null;
		try {
			is = entity.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[512];
			int len = -1;
			// 处理gzip
			Header contentEncoding = resp.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(is);
			}
			while ((len = is.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			return bos.toByteArray();
		} catch (IllegalStateException e) {
			throw new NetworkException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			closeQuietly(is);
		}
	}
	
	/**
	 * A failure to close is ignored so that it cannot replace the result or the exception already
	 * in flight.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Null or empty gives "". [a=1, b=2] gives "a=1&b=2". Names and values are form-encoded, so
	 * [q=a&b c] gives "q=a%26b+c".
	 */
	public static String encodeUrl(List<NameValuePair> params) {
		if (params == null || params.size() == 0) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < params.size(); i++) {
			// The first pair gets no "&" before it, and every later pair gets one.
			if (first)
			{
				first = false;
			}
			else
				buf.append("&");
			NameValuePair entrys = params.get(i);
			buf.append(encode(entrys.getName()) + "=" + encode(entrys.getValue()));
		}
		return buf.toString();
	}

	/** UTF-8 form encoding; a null is sent as the text "null", as when joined unencoded. */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(String.valueOf(text), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Sends an unsigned GET with the caller's headers and no retry. A status other than 200 throws
	 * with that code.
	 */
	public byte[] requestResource(String url, HashMap<String, String> headMap) throws NetworkException {
		HttpResponse httpResponse = null;
		HttpClient client = null;
		byte[] data = null;
		int statusCode = 0;
		try {
			// 设置请求方法，url
			HttpGet httpRequest = new HttpGet(url);
			// 设置头信息
			setHeader(httpRequest, headMap);
			// 发送请求
			client = getHttpClient();
			httpResponse = client.execute(httpRequest);
			//获取响应码
			statusCode =  httpResponse.getStatusLine().getStatusCode();
			LogUtil.i(TAG, "statusCode : " + statusCode);
			//判断响应码
			if (statusCode == HttpStatus.SC_OK) {
				data = readData(httpResponse);
			}else{
				throw new NetworkException(statusCode);
			}
		}  catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return data;
	}
	
	/**
	 * Classifies the active connection: none gives 0 and WiFi gives 1. Mobile gives a WAP code
	 * when the APN name matches, otherwise 3. Any other transport gives 0.
	 */
	public static int searchNetworkType(final Context context){
		ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connMan.getActiveNetworkInfo();
		if(net == null)
			return NETTYPE_NULL;
		else if (net.getType() == ConnectivityManager. TYPE_WIFI)
			return NETTYPE_WIFI;
		else if (net.getType() == ConnectivityManager. TYPE_MOBILE) {
			String extra = net.getExtraInfo();
			// A mobile connection without extra info is reported as NETTYPE_NULL, the same as no
			// network.
			if (extra == null || "".equals(extra))
				return NETTYPE_NULL;
			// Lower-casing lets "CMWAP" and "cmwap" both match.
			extra = extra.toLowerCase();
			LogUtil.i(TAG, "extraInfo = " + extra);
			if(extra.equals("cmwap"))
				return NETTYPE_CMWAP;
			else if(extra.equals("uniwap"))
				return NETTYPE_UNIWAP;
			else if(extra.equals("3gwap"))
				return NETTYPE_3GWAP;
			else if(extra.equals("ctwap"))
				return NETTYPE_CTWAP;
			else
				return NETTYPE_NET;
		}
		else
			return NETTYPE_NULL;
	}
	
	/**
	 * Gives the https scheme sockets from its own TLS context, and checks each socket's host name
	 * with the verifier set in getHttpClient.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	
	        // 使用系统默认的证书校验
	        sslContext.init(null, null, null);
	    }
	
	    @Override
	    public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException,UnknownHostException {
	        // Wraps an existing connected socket, for example one opened through a proxy. A name
	        // mismatch throws from verify before the socket is returned.
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        // 校验证书中的主机名
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }
	
	    @Override
	    public Socket createSocket() throws IOException {
	        // Returns an unconnected TLS socket that the connection manager connects later.
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	/**
	 * Returns a label for reports: "No" when there is no active or connecting network, "wifi",
	 * "2g", "3g" or "4g" from the mobile subtype, and "N" otherwise.
	 */
	public static String getNetworkClass(Context context) {       
		   ConnectivityManager connectivityManager = (ConnectivityManager)       
		   context.getSystemService(Context.CONNECTIVITY_SERVICE);       
		   NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
		   // A network that is present but neither connected nor connecting also counts as no
		   // network.
		   if(networkInfo == null || !networkInfo.isConnectedOrConnecting())
			   return NETTYPE_STR_NO_NETWORK;
		   switch (networkInfo.getType()) {
		   case ConnectivityManager.TYPE_WIFI:
			   return NETTYPE_STR_WIFI;
		   case ConnectivityManager.TYPE_MOBILE:  
			   int subtype = networkInfo.getSubtype();
			   switch (subtype) {
			   case TelephonyManager.NETWORK_TYPE_1xRTT:
				   return NETTYPE_STR_2G;
			   case TelephonyManager.NETWORK_TYPE_CDMA://cdma2G
				   return NETTYPE_STR_2G;
			   case TelephonyManager.NETWORK_TYPE_EDGE:            
				   return NETTYPE_STR_2G;
			   case TelephonyManager.NETWORK_TYPE_EHRPD: // cdma          
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_EVDO_0:               
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_EVDO_A:             
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_EVDO_B: //cdma3G的升级     
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_GPRS:        
				   return NETTYPE_STR_2G;
			   case TelephonyManager.NETWORK_TYPE_HSDPA:       
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_HSPA:             
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_HSPAP:       
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_HSUPA:             
				   return NETTYPE_STR_3G;
			   case TelephonyManager.NETWORK_TYPE_IDEN://集群          
				   return NETTYPE_STR_2G;
			   case TelephonyManager.NETWORK_TYPE_LTE:    
				   return NETTYPE_STR_4G;
			   case TelephonyManager.NETWORK_TYPE_UMTS://3G           
				   return NETTYPE_STR_3G;
			   // Subtypes not listed here, including ones newer than LTE, are reported as unknown.
			   default:
				   return NETTYPE_STR_UNKNOWN;
			   }
		   default:
			   return NETTYPE_STR_UNKNOWN;
		   }
	}
}
