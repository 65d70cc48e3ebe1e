/*
 * Describes one ad-network call. The caller fills the maps returned by the getters, then send
 * hands this whole object to the HttpClient singleton, which answers through RequestCallback.
 */
package br.com.garnoren.publicidade;

import android.app.Activity;

import java.util.HashMap;

/**
 * Holds the activity whose UI thread receives callbacks, plus parameter maps that send passes to
 * HttpClient. Callers fill the maps through the getters.
 */
public class AdRequest {

    private Activity activity;
    /**
     * The getters return these maps themselves, not copies. Anything put into them stays for later
     * sends of the same request.
     */
    private HashMap<String, Object> queryParams = new HashMap();
    private HashMap<String, Object> formParams = new HashMap();
    /**
     * 0 sends query or form parameters. Any other value sends the query parameters as a JSON body.
     */
    private int requestType = 0;

    public AdRequest(Activity ac) {
        activity = ac;
    }

    public Activity getActivity() {
        return activity;
    }

    public HashMap<String, Object> getFormParams() {
        return formParams;
    }

    public HashMap<String, Object> getQueryParams() {
        return queryParams;
    }

    public int getRequestType() {
        return requestType;
    }

    public void send(String url, AdRequest.RequestCallback callback) {
        HttpClient client = HttpClient.getInstance();
        client.execute(this, "GET", url, "body", callback);
    }

    /**
     * onSuccess receives the requested url, the response body and the response headers as a map.
     * onFailure receives the url and an error text.
     */
    public interface RequestCallback {
        void onSuccess(String url, String response, HashMap<String, Object> headers);

        void onFailure(String url, String error);
    }
}
