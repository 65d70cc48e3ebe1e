/*
 * Stores the app key in the "parcopub" preferences and, when no user id is stored there yet, asks
 * the ad server for one. The "valor" field of the first JSON record is saved as "uid". The request
 * is asynchronous, so "uid" stays empty until the response arrives.
 */
package br.com.garnoren.publicidade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AppRegistrar {

    public static void registerApp(Context appContext, Activity activity, String appKey) {
        SharedPreferences prefs = appContext.getSharedPreferences("parcopub", Context.MODE_PRIVATE);
        AdRequest adReq = new AdRequest(activity);
        prefs.edit().putString("app", appKey).apply();
        // An empty or absent "uid" is what starts the request; once one is saved, later calls only
        // rewrite the app key.
        if (prefs.getString("uid", "").equals("")) {
            String adUrl = "https://adserver.example/ads/configura?uid=get&a=50";
            adReq.send(adUrl, new AdRequest.RequestCallback() {
                @Override
                public void onSuccess(String url, String response, HashMap<String, Object> headers) {
                    // Only a body holding a quoted "valor" key is parsed; any other body, and any
                    // failure, leave "uid" empty, so the next call asks again.
                    if (response.contains("\"valor\"")) {
                        ArrayList<HashMap<String, Object>> userMap;
                        final TypeToken<ArrayList<HashMap<String, Object>>> t = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                        };
                        userMap = new Gson().fromJson(response, t.getType());
                        prefs.edit().putString("uid", String.valueOf(userMap.get(0).get("valor"))).apply();
                        }
                    }

                @Override
                public void onFailure(String url, String error) {

                }
            });
        }
    }
}
