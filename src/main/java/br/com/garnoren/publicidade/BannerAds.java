/*
 * Loads a banner ad from the ad server into a caller-supplied LinearLayout and reloads it every 30
 * seconds. loadBanners sends the request, stores the activity, container and context in static
 * fields, and schedules a one-shot timer that calls loadBanners again while the activity isn't
 * finishing. Each successful response goes to showBanners, which replaces the container's views
 * with an info icon and the banner image. Clicks on the banner open its link, and clicks on the
 * icon open an info page, both through the stored context. Each loadBanners call overwrites the
 * static fields, so all of this works on the most recent container.
 */
package br.com.garnoren.publicidade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import common.AdState;
import br.com.garnoren.tecnologia.assista.ganhe.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BannerAds {

    @SuppressLint("StaticFieldLeak")
    private static Activity activity;
    private static LinearLayout bannerContainer;
    public static boolean bannerShown;
    private static Context appContext;


    /**
     * The new-task flag is needed because the stored context may be an application context rather
     * than an activity; the container is then cleared, so the banner stays gone until the next
     * reload.
     */
    private static void onBannerLinkClicked(Uri bU, View view) {
        Intent bI = new Intent(Intent.ACTION_VIEW, bU);
        bI.setData(bU);
        bI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(bI);
        bannerContainer.removeAllViews();
        Log.i("AdKit", "Bandeira Clicado");
    }

    /**
     * The intent starts with the banner link, but its data is then replaced by a fixed info page,
     * so the icon opens the same page for every banner.
     */
    private static void onInfoClicked(Uri bU, View view) {
        Intent bI = new Intent(Intent.ACTION_VIEW, bU);
        bI.setData(Uri.parse("https://adserver-br.example/pub/info"));
        bI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(bI);
    }

    public static void showBanners(String response) {

        // A response is parsed only if it contains the quoted "disponível" ("Indisponível" holds
        // it unquoted). It must then yield a non-empty list with url, deep and id entries, or
        // get(0) throws.
        if (response.contains("\"disponível\"")){
            ArrayList<HashMap<String, Object>> adsMap;
            final TypeToken<ArrayList<HashMap<String, Object>>> t = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            };
            adsMap = new Gson().fromJson(response, t.getType());
            // Old views are removed only after a usable response is parsed, so an unavailable
            // response leaves the previous banner on screen.
            bannerContainer.removeAllViews();
            String bannerImageUrl = String.valueOf(adsMap.get(0).get("url"));
            Uri bannerUri = Uri.parse(String.valueOf(adsMap.get(0).get("deep"))); //pega o link profundo
            String adId = String.valueOf(adsMap.get(0).get("id"));
            SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
            String uid = prefs.getString("uid", "");
            ImageView bannerImage = new ImageView(appContext);
            ImageView infoIcon = new ImageView(appContext);
            Picasso.get().load("https://adserver.example/ads/i.png").into(infoIcon);
            // The banner gets the width from AppHelper minus 75, leaving room for the 30 by 30
            // icon added before it; for example, a width of 1080 gives the banner 1005.
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(AppHelper.getScreenWidth(appContext)-75, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            bannerImage.setLayoutParams(par);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(appContext)
                    .load(bannerImageUrl)
                    .into(bannerImage);
            par = new LinearLayout.LayoutParams(30, 30, 0);
            infoIcon.setLayoutParams(par);
            bannerContainer.addView(infoIcon);
            bannerContainer.addView(bannerImage);
            Log.i("AdKit", "Exibindo Bandeira");
            // The lambdas capture this response's link, so a banner still opens its own link after
            // later loads overwrite the static fields.
            bannerImage.setOnClickListener(v -> onBannerLinkClicked(bannerUri, v));
            infoIcon.setOnClickListener(v -> onInfoClicked(bannerUri, v));

        }
        else {
           Log.i("AdKit", "Indisponível " + response);
        }
    }

    public static void loadBanners(Context context, Activity act, LinearLayout box, String app, String loc) {

        AdState.adType = "bandeira";
        AdRequest adReq = new AdRequest(act);
        // The app key goes in as a and the location as l; for example, app "k1" and loc "home"
        // give the query a=k1&t=bandeira&l=home.
        String adUrl = "https://adserver.example/ads/obter?a=".concat(app.concat("&t=bandeira&l=".concat(loc)));
        adReq.send(adUrl, new AdRequest.RequestCallback() {
            public void onSuccess(String url, String response, HashMap<String, Object> headers) {
                showBanners(response);
            }
            public void onFailure(String url, String error) {
                Log.i("AdKit", "Indinsponível " + error);
            }
        });
        activity = act;
        bannerContainer = box;
        appContext = context;
        // Each call creates its own Timer, and its task cancels that timer when it runs, so each
        // timer fires once; the chain goes on because the task calls loadBanners, which schedules
        // the next one.
        Timer t = new Timer();
        // Reloads the banner every 30 seconds while the activity is alive
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                if (!act.isFinishing()) {
                    loadBanners(context, act, box, app, loc);
                }
                else Log.i("AdKit", "Inativo");
            }
        };
        // The stored activity is act from this call, so a finishing activity ends the chain here
        // without scheduling another load.
        if (activity.isFinishing()) {
            Log.i("AdKit", "Atividade finalizada");
            t.cancel();
        }
       else t.schedule(tt,30000);
        }
    }
