/*
 * Volley POST request that sends a prebuilt string body as form-urlencoded data and returns the
 * raw response text. It also stores the server's clock from the Date header in the application.
 * The five-argument constructor routes both callbacks to one JSONInterpret and starts its
 * progress. The delivery overrides stop that progress after either outcome.
 */
package net.ixleria.lib.net.google.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.BaseApplication;
import net.ixleria.lib.net.JSONInterpret;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

public class ParamsRequest extends JsonRequest<String> {

	/** Content type for request body. */
	private static final String PROTOCOL_CONTENT_TYPE = "application/x-www-form-urlencoded";

	private Context context ; 
	private HashMap<String, String> headMap ;
	private int width ;
	private int height;
	public ParamsRequest(String url, final JSONInterpret jsonI, String requestBody,
			HashMap<String, String> headParamMap, Context context) {
		// jsonI is passed as both the success and the error listener, so it must implement both.
		this(url, jsonI, requestBody, jsonI);
		this.context = context ;
		this.headMap = headParamMap; 
		// Volley runs the request, so the progress hooks HttpRequest.run() gives are called here:
		// launch on queueing, cancel after the answer is delivered.
		mJSONInterpret = jsonI;
		if (jsonI != null) jsonI.launch();
	}

	private JSONInterpret mJSONInterpret;

	@Override
	protected void deliverResponse(String response) {
		// super runs first, so the listener gets the result before progress is cancelled.
		super.deliverResponse(response);
		if (mJSONInterpret != null) mJSONInterpret.cancel();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		super.deliverError(error);
		if (mJSONInterpret != null) mJSONInterpret.cancel();
	}

	public ParamsRequest(String url, Response.Listener<String> listener,
			String requestBody, Response.ErrorListener errorListener) {
		super(Method.POST, url, requestBody, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Needs context, which only the five-argument constructor sets, and the application
			// must be a BaseApplication. Any exception here, including a failed cast, is returned
			// as a ParseError instead of being thrown.
			BaseApplication b=((BaseApplication)context.getApplicationContext());
			String date=response.headers.get("Date");
			long serverTime=HttpHeaderParser.parseDateAsEpoch(date);
			b.saveServerTime(serverTime);
			// Body bytes are decoded with the charset from the response headers, and the
			// response's cache headers drive Volley's caching.
			String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			return Response.success(jsonString,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the map passed in, or the default headers when the bare constructor was used.
		return headMap != null ? headMap : super.getHeaders();
	}

	@Override
	public String getBodyContentType() {
		// Overrides JsonRequest's JSON content type so the server reads the body as form fields.
		return PROTOCOL_CONTENT_TYPE;
	}
}
