/*
 * Checked exception carrying an optional HTTP status code and an optional Volley NetworkResponse.
 * statusCode starts at -1, meaning no code is known; the constructors taking an int replace it,
 * and setStatusCode can set it later, as JSONInterpret.onErrorResponse does. networkResponse is
 * final and can be non-null only through the NetworkResponse constructor; every other constructor
 * assigns null.
 */
package net.ixleria.lib.net;

import com.android.volley.NetworkResponse;

public class NetworkException extends Exception {
    private static final long serialVersionUID = 475022994858770424L;
    /**
     * -1 stands for no known status.
     */
    private int statusCode = -1;
    public final NetworkResponse networkResponse;

    public NetworkException() {
        networkResponse = null;
    }

    public NetworkException(int code) {
        statusCode = code;
        networkResponse = null;
    }

    public NetworkException(Exception e) {
        super(e);
        networkResponse = null;
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
        networkResponse = null;
    }

    public NetworkException(String detailMessage, int code) {
        super(detailMessage);
        networkResponse = null;
        statusCode = code;
    }

    public NetworkException(String detailMessage, Exception e) {
        super(detailMessage, e);
        networkResponse = null;
    }

    public NetworkException(String detailMessage, Exception e, int code) {
        super(detailMessage, e);
        networkResponse = null;
        statusCode = code;
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        networkResponse = null;
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
        networkResponse = null;
    }

    /**
     * Leaves statusCode at -1; the response's own status is not copied into it.
     */
    public NetworkException(NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }
    
    public void setStatusCode(int code) {
    	statusCode = code;
    }
}
