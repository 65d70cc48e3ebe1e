/*
 * Walks the first-run path one screen at a time. Each step builds an activity from the Intent the
 * previous one started, so the order Splash, ConfigActivity, Splash, MainActivity must hold. After
 * accepting the consent dialog, it opens the Extras and history screens from MainActivity's
 * buttons and prints their points, video rows and message. Nothing is asserted, so a broken step
 * shows up as an exception, for example when an expected Intent or view is null.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): runs the app from its launcher against the backend stand-in and
 * prints what each screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Rule
    public BackendRule server = new BackendRule();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Uses peek so the Intent stays queued while waiting, then takes it off the queue once
     * something has been started.
     */
    private static Intent next(Activity screen) throws Exception {
        BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent intent = next(splash);
        System.out.println("Splash -> " + intent.getComponent().getShortClassName());

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        intent = next(config);
        System.out.println("ConfigActivity: " + text(config, R.id.textview1) + " -> " + intent.getComponent().getShortClassName());

        // The Intent ConfigActivity started leads back to Splash, which this time moves on to
        // MainActivity.
        splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        intent = next(splash);
        System.out.println("Splash -> " + intent.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dialog consent = ShadowAlertDialog.getLatestDialog();
        System.out.println("MainActivity: diálogo \"" + ((TextView) consent.findViewById(R.id.titulo)).getText() + "\" -> Exibir todos");
        // Clicking ok accepts the consent before the points, button label and page are read.
        consent.findViewById(R.id.ok).performClick();
        System.out.println("  pontos " + text(main, R.id.pontos) + ", botão VIP \"" + text(main, R.id.notificado) + "\"");
        System.out.println("  página: " + shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl());

        main.findViewById(R.id.ofertas).performClick();
        // Extras is built from the Intent MainActivity's ofertas button started, so it receives
        // whatever extras that click passed.
        Extras extras = Robolectric.buildActivity(Extras.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView videos = BackendRule.rows(extras);
        System.out.println("Extras: pontos " + text(extras, R.id.pontos));
        for (int i = 0; i < videos.getChildCount(); i++) {
            View row = videos.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.titulo)).getText() + " | " + ((TextView) row.findViewById(R.id.valor)).getText() + " pontos");
        }

        main.findViewById(R.id.historico).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView message = history.findViewById(R.id.textview1);
        // The history message is awaited until it has text, and only then are it and the row count
        // printed.
        BackendRule.await(() -> message.length() > 0);
        System.out.println("HistoryActivity: " + message.getText() + " (" + ((ListView) history.findViewById(R.id.listview1)).getChildCount() + " saques)");
    }
}
