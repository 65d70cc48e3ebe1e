/*
 * Robolectric tests of the ad kit running against BackendRule's backend. They cover registration,
 * banners, the rewarded video, the web ad and the brand video. Each test uses the kit's parcopub
 * preferences and a live host Activity. The rewarded-video tests share playRewardedVideo, which
 * drives one full play and returns the listener events in order.
 */
package br.com.garnoren.publicidade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import br.com.garnoren.tecnologia.assista.ganhe.BackendRule;
import br.com.garnoren.tecnologia.assista.ganhe.R;
import common.AdState;

@RunWith(RobolectricTestRunner.class)
public class AdKitTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("parcopub", Context.MODE_PRIVATE);
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void registerAppStoresIssuedUid() throws Exception {
        // The app key is stored synchronously. The uid arrives later from the backend and is six
        // characters long.
        AppRegistrar.registerApp(context, host, "chave-app");
        assertEquals("chave-app", prefs.getString("app", ""));
        BackendRule.await(() -> prefs.getString("uid", "").length() == 6);
    }

    @Test
    public void bannerOpensDeepLinkAndClears() throws Exception {
        LinearLayout box = new LinearLayout(host);
        // adType is set synchronously to bandeira, while the two banner views are added only after
        // the backend answers.
        BannerAds.loadBanners(context, host, box, "chave-app", "inicio");
        assertEquals("bandeira", AdState.adType);
        BackendRule.await(() -> box.getChildCount() == 2);

        // Tapping the second banner starts an ACTION_VIEW intent for its offer link and empties
        // the box. A later showBanners with the unavailable message adds nothing.
        box.getChildAt(1).performClick();
        Intent deep = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deep.getAction());
        assertEquals("https://loja.example/oferta/1", deep.getDataString());
        assertEquals(0, box.getChildCount());

        BannerAds.showBanners("Indisponível");
        assertEquals(0, box.getChildCount());
        host.finish();
    }

    private List<String> playRewardedVideo() throws Exception {
        List<String> events = new ArrayList<>();
        // AdConstants holds the listener and the video path statically, so each play installs
        // fresh ones before starting VideoAdActivity.
        AdConstants.adListener = new AdConstants.AdListener() {
            public void onAdClosed() { events.add("closed"); }
            public void onVideoReady() { events.add("ready"); }
            public void onAdFinished() { events.add("finished"); }
            public void onRewardFailed() { events.add("failed"); }
        };
        File video = File.createTempFile("anuncio", ".mp4");
        AdConstants.videoPath = video.getPath();
        VideoAdActivity ad = Robolectric.buildActivity(VideoAdActivity.class).setup().get();
        // Back before the video ends is refused with a toast, and the activity stays open.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        assertEquals("Aguarde terminar", ShadowToast.getTextOfLatestToast());

        VideoView player = ad.findViewById(R.id.video_view);
        // Firing prepared and then completion by hand plays the video. All three events must
        // arrive, the close button must show and the temporary file must be deleted. Only after
        // that does Back finish the activity.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        BackendRule.await(() -> events.size() == 3);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.close_button).getVisibility());
        assertFalse(video.exists());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        return events;
    }

    @Test
    public void rewardedVideoIsPaidToRegisteredUid() throws Exception {
        // Two plays in a row both end in finished, so the payout also works on a second play.
        assertEquals(List.of("ready", "closed", "finished"), playRewardedVideo());
        assertEquals(List.of("ready", "closed", "finished"), playRewardedVideo());
    }

    @Test
    public void rewardedVideoFailsForUnknownUid() throws Exception {
        // commit writes the unknown uid synchronously before the play starts, and the last event
        // becomes failed instead of finished.
        prefs.edit().putString("uid", "nenhum").commit();
        assertEquals(List.of("ready", "closed", "failed"), playRewardedVideo());
    }

    @Test
    public void webAdClosesAfterCountdown() throws Exception {
        Web_Pub pub = Robolectric.buildActivity(Web_Pub.class).setup().get();
        WebView page = pub.findViewById(R.id.web_view);
        // The ad page loads on start. A page start for an outside link is handed to another
        // activity with that link as its data.
        assertEquals("https://adserver.example/ads/amazon/ad", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://loja.example/oferta/1", null);
        assertEquals("https://loja.example/oferta/1", shadowOf(pub).getNextStartedActivity().getDataString());

        // Once the ad page finishes, the ad container shows. Back stays refused until the close
        // button appears.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://adserver.example/ads/quadro/1");
        assertEquals(View.VISIBLE, pub.findViewById(R.id.ad_container).getVisibility());
        pub.onBackPressed();
        assertFalse(pub.isFinishing());
        BackendRule.await(() -> pub.findViewById(R.id.close_button).getVisibility() == View.VISIBLE);
        TextView countdown = pub.findViewById(R.id.countdown_text);
        String shown = countdown.getText().toString();
        // After the close button appears, 1.5 s of sleep plus idling must leave the countdown text
        // unchanged, which shows the countdown has stopped.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, countdown.getText().toString());
        pub.onBackPressed();
        assertTrue(pub.isFinishing());
    }

    @Test
    public void brandVideoLetsBackOnlyAfterCompletion() {
        // Back on the brand video is refused until completion. The close button, by contrast,
        // finishes a fresh Pub at once.
        Pub pub = Robolectric.buildActivity(Pub.class).setup().get();
        pub.onBackPressed();
        assertFalse(pub.isFinishing());
        VideoView player = pub.findViewById(R.id.video_view);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        pub.onBackPressed();
        assertTrue(pub.isFinishing());

        Pub other = Robolectric.buildActivity(Pub.class).setup().get();
        other.findViewById(R.id.close_button).performClick();
        assertTrue(other.isFinishing());
    }
}
