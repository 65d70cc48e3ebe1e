/*
 * Tests single screens without the backend rule, using only the dados preferences. A seed gives 50
 * points, zero ads, a uid, version 3.7 and min/max reward bounds for each ad network. Tests click
 * a screen's button or call its WebViewClient callbacks directly. They then read the points back
 * from prefs, along with the text views, the WebView's last URL and the latest toast. Reward
 * checks accept any value within the seeded bounds.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("dados", Context.MODE_PRIVATE);

    @Before
    public void seed() {
        prefs.edit().putString("pontos", "50").putString("ads", "0").putString("uid", "123456").putString("versão", "3.7")
                .putString("min_vungle", "10").putString("max_vungle", "40").putString("min_colony", "20").putString("max_colony", "60")
                .putString("min_tap", "5").putString("max_tap", "25").putString("min_yan", "15").putString("max_yan", "45")
                .putString("min_pan", "30").putString("max_pan", "90").commit();
    }

    /**
     * Points are stored as a string, so they are parsed here; a missing key would make parseInt
     * throw.
     */
    private int points() {
        return Integer.parseInt(prefs.getString("pontos", ""));
    }

    private WebView web(android.app.Activity activity) {
        return activity.findViewById(R.id.web);
    }

    @Test
    public void verificarChecksTheNumber() {
        // clicks 40 and captcha 30 make the outcomes comparable: a wrong answer keeps clicks,
        // while a right one resets clicks to 0 and clears captcha.
        prefs.edit().putString("clicks", "40").putString("captcha", "30").putString("data", "16-12-2026").commit();
        Verificar empty = Robolectric.buildActivity(Verificar.class).setup().get();
        // Empty input puts an error on the field and leaves the screen open.
        empty.findViewById(R.id.ok).performClick();
        assertNotNull(((EditText) empty.findViewById(R.id.edittext)).getError());
        assertFalse(empty.isFinishing());

        Verificar wrong = Robolectric.buildActivity(Verificar.class).setup().get();
        ((EditText) wrong.findViewById(R.id.edittext)).setText("12");
        // A wrong number finishes the screen and copies the data date into advertido.
        wrong.findViewById(R.id.ok).performClick();
        assertTrue(wrong.isFinishing());
        assertEquals("16-12-2026", prefs.getString("advertido", ""));
        assertEquals("40", prefs.getString("clicks", ""));

        Verificar right = Robolectric.buildActivity(Verificar.class).setup().get();
        ((EditText) right.findViewById(R.id.edittext)).setText(((TextView) right.findViewById(R.id.textview1)).getText());
        right.findViewById(R.id.ok).performClick();
        assertTrue(right.isFinishing());
        assertEquals("0", prefs.getString("clicks", ""));
        assertEquals("", prefs.getString("captcha", ""));
    }

    @Test
    public void watchedVideoAddsPanReward() {
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        videos.findViewById(R.id.assista).performClick();
        // Watching adds a pan reward, with min_pan 30 and max_pan 90. On top of 50 points the
        // total lands in 80..140, and ads and clicks both end at 1.
        assertTrue(points() >= 80 && points() <= 140);
        assertEquals("1", prefs.getString("ads", ""));
        assertEquals("1", prefs.getString("clicks", ""));
        assertEquals(String.valueOf(points()), ((TextView) videos.findViewById(R.id.pontos)).getText().toString());
    }

    @Test
    public void roletaAddsPrizeFromOneRange() {
        RoletaActivity roleta = Robolectric.buildActivity(RoletaActivity.class).setup().get();
        roleta.findViewById(R.id.roleta).performClick();
        // The prize may come from any seeded range, so it lies between the lowest min (min_tap 5)
        // and the highest max (max_pan 90).
        int prize = points() - 50;
        assertTrue(prize >= 5 && prize <= 90);
        assertEquals("Você ganhou " + prize + " pontos", ((TextView) roleta.findViewById(R.id.textview1)).getText().toString());
    }

    @Test
    public void webScreensShowTheirPages() {
        Intent offer = new Intent(context, VideoActivity.class).putExtra("url", "https://videos.example/assista/1").putExtra("valor", "30");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, offer).setup().get();
        WebView page = web(video);
        assertEquals("https://videos.example/assista/1", shadowOf(page).getLastLoadedUrl());
        // onPageFinished fires twice for the same URL, yet points rise by 30 only once, from 50 to
        // 80, so a repeated finish pays nothing more.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://videos.example/assista/1");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://videos.example/assista/1");
        assertEquals(80, points());

        Intent tickets = new Intent(context, SorteioActivity.class).putExtra("url", "https://acme.example/Conta_P/bilhetes");
        assertEquals("https://acme.example/Conta_P/bilhetes", shadowOf(web(Robolectric.buildActivity(SorteioActivity.class, tickets).setup().get())).getLastLoadedUrl());
        // The VIP and palavra URLs are built from the stored uid and versão: u=123456 and av=3.7.
        assertEquals("https://appsite.example/Conta_P/vip?a=AG&u=123456&av=3.7", shadowOf(web(Robolectric.buildActivity(VipActivity.class).setup().get())).getLastLoadedUrl());
        assertEquals("https://appsite.example/Conta_P/palavra?a=AG&u=123456&av=3.7", shadowOf(web(Robolectric.buildActivity(PalavrasActivity.class).setup().get())).getLastLoadedUrl());

        // With no active network the palavra screen loads nothing and shows a toast instead.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(shadowOf(web(Robolectric.buildActivity(PalavrasActivity.class).setup().get())).getLastLoadedUrl());
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipPanelCreditsGameReward() {
        NotificadosActivity vip = Robolectric.buildActivity(NotificadosActivity.class).setup().get();
        WebView page = web(vip);
        // A finished URL with r=25 credits 25 points (50 becomes 75), shows a toast naming the
        // amount and loads the VIP URL again.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://appsite.example/game_reward?r=25");
        assertEquals(75, points());
        assertEquals("Parabéns você ganhou 25 CP", ShadowToast.getTextOfLatestToast());
        assertEquals("https://appsite.example/Conta_P/vip?a=AG&u=123456&av=3.7", shadowOf(page).getLastLoadedUrl());

        // Only the error code and description are supplied. The request proxy answers getUrl with
        // the VIP URL and every other method, isForMainFrame included, with mainFrame.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "falhou"; }
        };
        for (boolean mainFrame : new boolean[] {false, true}) {
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                    (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://appsite.example/Conta_P/vip") : mainFrame);
            shadowOf(page).getWebViewClient().onReceivedError(page, request, error);
            // A subresource error reloads the VIP page on the usual host; a main-frame error
            // switches to the fallback host, keeping the path and query.
            assertEquals((mainFrame ? "https://fallback.example" : "https://appsite.example") + "/Conta_P/vip?a=AG&u=123456&av=3.7", shadowOf(page).getLastLoadedUrl());
        }
    }
}
