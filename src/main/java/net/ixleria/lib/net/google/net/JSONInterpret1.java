/*
 * Adapts Volley's success and error callbacks to abstract hooks. A response string goes to
 * interpret, and a failure whose cause is an unknown host goes to noNetwork. Any other failure is
 * wrapped in a NetworkException. launch and cancel forward to the two progress hooks.
 */
package net.ixleria.lib.net.google.net;

import java.net.UnknownHostException;

import net.ixleria.lib.net.NetworkException;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class JSONInterpret1 implements Response.Listener<String>, Response.ErrorListener{

	public abstract void interpret(String result);
	public abstract void cancelProgress2();
	public abstract void launchProgress1();
	public abstract void networkException(NetworkException networkException);
	public abstract void noNetwork();

	@Override
	public void onResponse(String response) {
		interpret(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		System.out.println(error.getCause());
		if (error.getCause() instanceof UnknownHostException) {
			System.out.println("UnknownHostException");
			noNetwork();
		}else{
			NetworkException networkException = new NetworkException();
			try {
				// With no network response this access throws and is swallowed, so the status code
				// stays unset.
				networkException.setStatusCode(error.networkResponse.statusCode);
			} catch (Exception e) {
			}
			networkException.initCause(error.getCause());
			networkException(networkException);
		}
	}

	public void launch() {
		
		launchProgress1();
	}

	public void cancel() {
		cancelProgress2();
	}


}
