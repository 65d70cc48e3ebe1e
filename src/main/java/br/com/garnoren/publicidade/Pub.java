/*
 * Activity that plays a fixed video ad in a VideoView and lets the back button close it only after
 * playback completes. onCreate sets the layout, then setupViews wires the prepared, completion and
 * error listeners. Preparation starts playback at once, and completion sets videoFinished and
 * hides the finished layout. The close button finishes the activity at any time.
 */
package br.com.garnoren.publicidade;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.garnoren.tecnologia.assista.ganhe.AppHelper;

/**
 * Each instance plays into its own view. The prepared and finished flags are static, shared by
 * all instances.
 */
public class Pub extends Activity {

    private VideoView videoView;
    private static boolean prepared;
    public static boolean videoFinished;

    private void onVideoPrepared(MediaPlayer mPlayer) {
        // Playback begins as soon as the player is prepared, without any user action.
        prepared = true;
        startVideo();
    }

    /**
     * videoFinished is static; each new instance sets it back to false in setupViews.
     */
    private static void onVideoCompleted(LinearLayout vFinished, MediaPlayer mPlayer) {
        videoFinished = true;
        vFinished.setVisibility(View.GONE);
    }

    public void setupViews() {

        videoFinished = false;
        videoView = (VideoView) findViewById(R.id.video_view);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        LinearLayout vFinished = (LinearLayout) findViewById(R.id.finished_layout);
        ImageView closeButton = (ImageView) findViewById(R.id.close_button);
        TextView adText = (TextView) findViewById(R.id.ad_text);
        ImageView bannerImage = (ImageView) findViewById(R.id.banner_image);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        String videoUrl = "https://adserver-br.example/ads/brand/ge2-1.mp4";
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
        videoView.setOnCompletionListener(mp -> onVideoCompleted(vFinished, mp));
        videoView.setOnErrorListener((mp, what, extra) -> onVideoError(mp, what, extra));
    }

    @Override
    public void onBackPressed() {
        // Until completion, a back press only shows a toast and the activity stays open.
        if (videoFinished){
            finish();
        }
        else {
            AppHelper.showToast(getApplicationContext(), "Aguarde terminar");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        setupViews();
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog and doesn't
     * call the completion listener; back stays blocked, and only the close button exits.
     */
    private static boolean onVideoError(MediaPlayer mp, int what, int extra) {
        videoFinished = false;
        return true;
    }

    private void onCloseClicked(View view) {
        finish();
    }

    public void startVideo() {
        videoView.start();
    }

}
