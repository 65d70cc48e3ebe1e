/*
 * Holds the state of one request: the owning Activity, two mutable parameter maps and a mode.
 * HttpClient.send reads these fields when it builds the call. Listener callbacks are later posted
 * onto this Activity's UI thread.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.app.Activity;

import java.util.HashMap;

/**
 * Cliente simples para fazer solicitações de API
 */

public class ApiRequest {

  private Activity activity;
  private HashMap<String, Object> queryParams = new HashMap<>();
  private HashMap<String, Object> bodyParams = new HashMap<>();

  /**
   * Mode 0 sends queryParams in the URL or as a form, depending on the method; any other value
   * sends them as a JSON body.
   */
  private int mode = 0;

  public ApiRequest(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  public HashMap<String, Object> getBodyParams() {
    return bodyParams;
  }

  public HashMap<String, Object> getQueryParams() {
    return queryParams;
  }

  public int getMode() {
    return mode;
  }

  // Interface de retorno de chamada para os resultados de tarefas assíncronas
  public interface ResponseListener {
    void onSuccess(String tag, String response, HashMap<String, Object> headers);
    void onError(String tag, String error);
  }

  /**
   * Always passes the tag "body", which HttpClient hands back unchanged as the listener's tag.
   */
  public void get(String url, ResponseListener listener) {
    HttpClient.getInstance().send(
      this,
      "GET",
      url,
      "body",
      listener);
  }
}
