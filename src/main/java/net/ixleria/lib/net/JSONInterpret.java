/*
 * Callback base for both request paths. HttpRequest subclasses call interpret() and
 * networkException() directly, while Volley calls onResponse and onErrorResponse, which lead to
 * the same abstract hooks. Only onResponse checks the body's "code" field, so that check applies
 * to Volley responses and not to the thread-pool GET path. Subclasses implement the six abstract
 * hooks; launch() and cancel() just forward to the progress hooks.
 */
package net.ixleria.lib.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONInterpret implements Response.Listener<String>, Response.ErrorListener {

    @Override
	public void onResponse(String response) {
        // Unparseable JSON or a missing "code" field is reported through networkException(), and
        // neither sidInvalid() nor interpret() runs.
        try {
            JSONObject obj = new JSONObject(response);
            // getString throws JSONException when "code" is absent; a numeric value is returned as
            // its text, so 9708 and "9708" both match below.
            String code = obj.getString("code");
            // Only the exact text "9708" goes to sidInvalid(); every other code, whatever it is,
            // reaches interpret() with the full body.
            if(code.equals("9708")){
                sidInvalid();
            }else{
                interpret(response);
            }
        } catch (JSONException e) {
            NetworkException exception = new NetworkException();
            exception.initCause(e);
            networkException(exception);
        } catch (Exception e) {
        }
    }

    @Override
	public void onErrorResponse(VolleyError error) {
        NetworkException exception = new NetworkException();
        // With no HTTP response from Volley the status stays at the exception's default of -1.
        if ((error != null) && (error.networkResponse != null)) {
            if (error.networkResponse != null) {
                exception.setStatusCode(error.networkResponse.statusCode);
            }
        }
        // Stores the VolleyError's own cause, not the VolleyError, so the cause can be null.
        exception.initCause(error.getCause());
        networkException(exception);
    }

    /**
     * Called before and after the request: by HttpRequest.run() and by ParamsRequest (Volley).
     */
    public void launch() {
        launchProgress();
    }

    public void cancel() {
        cancelProgress();
    }
	
	public abstract void interpret(String data);

    public abstract void networkException(NetworkException e);

    public abstract void launchProgress();

    public abstract void cancelProgress();

    public abstract void noNetwork();

    public abstract void sidInvalid();

}
