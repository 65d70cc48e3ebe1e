/*
 * Plays the video at AdConstants.videoPath, reports progress to the shared ad listener and, after
 * completion, asks the ad server to grant the reward. setupViews copies the listener, fills the
 * texts and images from AdConstants, starts registration if no user id is stored, and wires the
 * video listeners. Five seconds after completion, a timer task deletes the video file, shows the
 * close button, sets adFinished and sends the reward request. The answer to that request picks
 * onRewardFailed or onAdFinished. Until adFinished is set, back only shows a toast.
 */
package br.com.garnoren.publicidade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import br.com.garnoren.tecnologia.assista.ganhe.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoAdActivity extends AppCompatActivity {

    /**
     * One intent serves every link click; openLink only sets its data, so it carries no action.
     */
    private Intent intent = new Intent();
    private VideoView videoView;
    /**
     * Created on the thread that builds the activity, so the timer task posts its work back to the
     * main thread.
     */
    private Handler handler = new Handler();
    private AdConstants.AdListener adCallback;
    private SharedPreferences prefs;
    private String appKey;
    /**
     * This flag is static and shared across instances. Each new ad and a playback error set it
     * back to false.
     */
    public static boolean adFinished;

    private void openLink(View view) {
        intent.setData(AdConstants.targetUri);
        startActivity(intent);
    }

    private void onVideoPrepared(MediaPlayer mp) {
        videoView.start();
        // onVideoReady fires once playback has actually started, right after preparation.
        adCallback.onVideoReady();
    }

    private void onVideoCompleted(LinearLayout vFinished, ImageView closeButton, MediaPlayer mp) {
        vFinished.setVisibility(View.GONE);
        Timer t = new Timer();
        // Runs on the Timer's own thread, so all view and callback work inside is posted through
        // the handler.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {

                    // The video file is deleted once played; a failed delete changes nothing but
                    // the log.
                    File fdelete = new File(AdConstants.videoPath);
                    if (fdelete.delete()) {
                        Log.i("AdKit", "aguardando");
                    }
                    closeButton.setVisibility(View.VISIBLE);
                    adFinished = true;
                    // adCallback is the listener copied at setup, while the reward result below
                    // goes to AdConstants.adListener as read when the response arrives; they
                    // differ if the static listener was replaced meanwhile.
                    adCallback.onAdClosed();
                    // "uid" is read again here, so it is empty if registration hasn't finished,
                    // and a missing "pid" extra is concatenated as the text "null".
                    String adUrl = "https://adserver.example/ads/premiado?a=" + appKey + "&t=" + "premiado" + "&u=" + prefs.getString("uid", "") + "&pid=" + getIntent().getStringExtra("pid");
                    new AdRequest(VideoAdActivity.this).send(adUrl, new AdRequest.RequestCallback() {
                        @Override
                        public void onSuccess(String url, String response, HashMap<String, Object> headers) {
                            Log.i("Rede", prefs.getString("uid", ""));
                            // Only the exact body "failed-code:820" counts as a refused reward;
                            // any other body, and any network failure, report onAdFinished.
                            if (response.equals("failed-code:820")) {
                                AdConstants.adListener.onRewardFailed();
                            }
                            else {
                                AdConstants.adListener.onAdFinished();
                            }
                        }

                        @Override
                        public void onFailure(String url, String error) {
                            AdConstants.adListener.onAdFinished();
                        }
                    });
                });    }
        };
        // 5000 ms: the close button, the flag and the reward request all come 5 s after the video
        // ends.
        t.schedule(tt,5000);
    }

    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        // On a playback error the listener gets onAdFinished at once and no reward request is
        // sent; returning true stops VideoView's error dialog and completion callback, so back
        // stays blocked.
        adCallback.onAdFinished();
        adFinished = false;
        return true;
    }

    public void setupViews() {

        // Read once here, so the callbacks that use adCallback keep this listener even if
        // AdConstants.adListener changes later.
        adCallback = AdConstants.adListener;
        adFinished = false;
        videoView = (VideoView) findViewById(R.id.video_view);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        LinearLayout vFinished = (LinearLayout) findViewById(R.id.finished_layout);
        TextView adText = (TextView) findViewById(R.id.ad_text);
        ImageView closeButton = (ImageView) findViewById(R.id.close_button);
        ImageView bannerImage = (ImageView) findViewById(R.id.banner_image);
        ImageView centralImage = (ImageView) findViewById(R.id.brand_image);
        Button linkButton = (Button) findViewById(R.id.link_button);
        // These are the same "parcopub" preferences in which AppRegistrar stores the app key and
        // "uid".
        prefs = getSharedPreferences("parcopub", MODE_PRIVATE);
        adText.setText(AdConstants.adMessage);

        Picasso.get().load("https://adserver.example/ads/brand_publicidade.png").into(centralImage);
        Picasso.get().load("https://adserver.example/ads/fechar.png").into(closeButton);
        Picasso.get().load(AdConstants.bannerImageUrl).into(bannerImage);
        appKey = prefs.getString("app", "");
        // registerApp only starts a request, so the uid may still be empty when the reward url is
        // built.
        if (prefs.getString("uid", "").equals("")) {
            AppRegistrar.registerApp(getApplicationContext(), this, appKey);
        }
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        linkButton.setOnClickListener(v -> openLink(v));
        videoView.setVideoURI(Uri.parse(AdConstants.videoPath));
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
        videoView.setOnCompletionListener(mp -> onVideoCompleted(vFinished, closeButton, mp));
        videoView.setOnErrorListener((mp, what, extra) -> onVideoError(mp, what, extra));
    }

    @Override
    public void onBackPressed() {
         if (adFinished) {
            finish();
        }
         else {
             AppHelper.showToast(getApplicationContext(), "Aguarde terminar");
         }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad);
        setupViews();
    }

    private void onCloseClicked(View view) {
        finish();
    }

}
