/*
 * Runs the app's home screen: it binds the menu buttons and a WebView, styles them, and uses
 * strings stored in the "dados" SharedPreferences to choose the page the WebView shows. onCreate
 * opens prefs first, then bindViews wires views, dialogs and click handlers, and then refreshState
 * reads prefs to pick the page. Most buttons start other activities through one shared Intent
 * field. The withdraw button opens a dialog of fixed point/amount pairs. A separate dialog stores
 * the all-ads choice in "tap_ativo" and reads its message aloud with TextToSpeech. onStart
 * refreshes the points label and shows a one-time error page when a stored flag asks for it.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.adcolony.sdk.AdColony;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps all state in view fields and the "dados" preferences file; nothing is restored from
 * savedInstanceState.
 */
public class MainActivity extends Activity {

	/**
	 * Shared page area whose content refreshState and onStart pick; several branches stretch it to
	 * fill its parent.
	 */
	private WebView webView;
	private TextView pointsText;
	/**
	 * Assigned in onCreate before bindViews, because bindViews already reads and writes keys such
	 * as "sacado" and "tap_ativo".
	 */
	private SharedPreferences prefs;


	private LinearLayout assistaLayout;
    private LinearLayout roletaLayout;
    private LinearLayout palavraLayout;
    private LinearLayout historicoLayout;
	private LinearLayout notificadoLayout;
    private LinearLayout sacarLayout;
    private LinearLayout telegramLayout;
    private LinearLayout youtubeLayout;
    private LinearLayout suporteLayout;
    private LinearLayout sorteioLayout;
    private LinearLayout adsLayout;
	private LinearLayout ofertasLayout;

    private ScrollView scrollView;
    /**
     * Banner shown in place of scrollView when a VPN is detected; refreshState only ever switches
     * it on.
     */
    private LinearLayout vpnLayout;

    private Button assistaButton;
    private Button roletaButton;
    private Button palavraButton;
    private Button sacarButton;
    private Button historicoButton;
    private Button notificadoButton;
    private Button tutorialButton;
    private Button suporteButton;
    private Button telegramButton;
	private Button ofertasButton;
    private Button sorteioButton;
    private Button adsButton;
    /**
     * Kept apart from the shared intent so each ACTION_VIEW link never carries a component class
     * set by a navigation method.
     */
    private final Intent agIntent = new Intent();
    private final Intent supportIntent = new Intent();
    private final Intent telegramIntent = new Intent();
    /**
     * Reused by every in-app navigation method; extras put on it earlier, such as the withdraw
     * "pontos" and "valor", stay on it for later starts.
     */
    private final Intent intent = new Intent();


	private ArrayList<HashMap<String, Object>> records = new ArrayList<>();
	/**
	 * Created in bindViews, so refreshState can use it only after bindViews has run.
	 */
	private ApiRequest client;

	/**
	 * Built in bindViews, used by showAndSpeak and released in onDestroy.
	 */
	private TextToSpeech tts;
	private Typeface kidsFont;

    /**
     * Decides what the home screen shows from stored flags. It runs after bindViews, because it
     * touches almost every bound view and the client.
     */
    private void refreshState() {
        // With a VPN active, the menu is hidden behind vpnLayout, and a GET reports uid and
        // version; both response callbacks ignore the result.
        if (AppHelper.hasVpnConnection(MainActivity.this)) {
            vpnLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            // Missing prefs become empty strings, so the query may carry an empty uid or version.
            client.get("https://acme.example/contap/vpn?a=Assista e Ganhe&uid="
                    .concat(prefs.getString("uid", "")
                            .concat("&v=".concat(prefs.getString("versão", "")))), new ApiRequest.ResponseListener() {
                @Override
                public void onSuccess(String tag, String message, HashMap<String, Object> responseMap) {}
                @Override
                public void onError(String tag, String error){}
            });
        }
        // The outer layouts get a 70 px corner radius and the buttons 50 px, so each button's
        // rounded shape sits inside its rounder container.
        applyRoundedBackground(50, 0xff5252fa, palavraButton, notificadoButton);
        applyRoundedBackground(50, 0xff52a6fa, assistaButton, ofertasButton, roletaButton, historicoButton, sacarButton, telegramButton, tutorialButton, adsButton, suporteButton);
        // The "palavra" and "notificado" cards get the gold resource colour below instead of
        // white.
        applyRoundedBackground(70, 0xffffffff, ofertasLayout, adsLayout, roletaLayout, sacarLayout, telegramLayout, youtubeLayout, suporteLayout, historicoLayout, assistaLayout);
        applyRoundedBackground(70, getResources().getColor(R.color.ouro), palavraLayout, notificadoLayout);
        AppHelper.applyTypeface(kidsFont, assistaButton, roletaButton, palavraButton, ofertasButton, pointsText, sacarButton, telegramButton, tutorialButton, suporteButton, historicoButton, notificadoButton, sorteioButton, adsButton);
        // Points are kept as text and shown as stored; an absent key gives an empty label.
        pointsText.setText(prefs.getString("pontos", ""));
        // The version passed here is "3.7", written by bindViews just before this method runs.
        AppHelper.fetchAlerts(MainActivity.this, prefs.getString("versão", ""), prefs.getString("uid", ""), getApplicationContext());
        // When "advertido" matches the stored "data" value, it is moved onto "hora", which sends
        // the page choice below into its normal branch.
        if (prefs.getString("advertido", "").equals(prefs.getString("data", ""))) {
            prefs.edit().putString("advertido", prefs.getString("hora", "")).apply();
        }
        // Branches are checked in order and only the first match loads a page. A pending withdraw
        // check ("removido" above 1) comes first, then the "g" and "r" block states, then normal
        // use, and last the bot warning.
        if (Integer.parseInt(prefs.getString("removido", "")) > 1) {
            AppHelper.checkWithdrawStatus(prefs, MainActivity.this);
            // The "%23" in some data URLs is the URL encoding of '#', so a colour value isn't read
            // as a URL fragment.
            webView.loadUrl("data:text/html,"
                    .concat("<h1>Verificando Saque </h1><h2>Estamos verificando se a sua solicitação foi processada adequadamente. <br> Se estiver vendo esse aviso com frequência entre em contato conosco no Telegram: https://t.me/acme_apps ou Email: suporte@acme.example. Recomendamos usar o Telegram. </h2><h3 style='color:red'>Essa verificação pode levar alguns minutos, por favor espere finalizar, não feche o aplicativo durante a verificação</h3><<p>Porque Deus amou o mundo de tal maneira que deu o seu Filho unigênito, para que todo aquele que nele crê não pereça, mas tenha a vida eterna. (João 3.16) </p> <progress style='width:100%; height:80px;'></progress>"));
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (prefs.getString("auto", "").equals("g")) {
            // Written before sendAutoclickReport runs, so the report happens at most once per
            // stored "g" or "r" flag.
            prefs.edit().putString("auto", "a").apply();
            AppHelper.sendAutoclickReport(prefs, MainActivity.this);
            webView.loadUrl("data:text/html,"
                    .concat("<h1>Conta Bloqueada por Falhar na Verificação</h1><h3>Você levou 5 Advertências por não fazer a verificação de segurança e prevenção ao uso de Bot corretamente, sua conta está banida dos aplicativos da Acme Apps. Caso considere um erro entre em contato conosco suporte@acme.example</h3><br><a href='intent://acme.example/suporte' style='background-color: %232A2A7F; color:white; font-size:18pt; padding: 10px; text-align: center; text-decoration:none;'>CONTATO</a>"));
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (prefs.getString("auto", "").equals("r")) {
            prefs.edit().putString("auto", "a").apply();
            AppHelper.sendAutoclickReport(prefs, MainActivity.this);
            webView.loadUrl("data:text/html,"
                    .concat("<h1>Conta Bloqueada por Auto Click</h1><h3>Detectamos o uso de Auto Click no seu aparelho </h3>"));
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (prefs.getString("auto", "").equals("a") || !prefs.getString("advertido", "").equals(prefs.getString("hora", ""))) {
            // The remote page is loaded only online and without a VPN. Its URL carries the
            // version, screen width and height, and uid for the server to lay out and identify the
            // page.
            if (AppHelper.isNetworkConnected(getApplicationContext()) && !AppHelper.hasVpnConnection(MainActivity.this)) {
                webView.loadUrl("https://acme.example/evangelize2?e=Assista e Ganhe&av="
                        + prefs.getString("versão", "") + "&t=azul&l=" + AppHelper.getScreenWidth(getApplicationContext()) + "&a="
                        + AppHelper.getScreenHeight(getApplicationContext()) + "&u=" + prefs.getString("uid", ""));
            } else {
                // Offline or VPN users see a local message, stretched to fill the screen like the
                // other local pages.
                webView.loadUrl("data:text/html,"
                        .concat("<h1>Sem conexão segura com a internet, caso sua internet esteja ligada verifique se ela é segura</h1><h2>Você não tem uma conexão segura com a internet se conecte e tente novamente</h2><h3>Porque Deus amou o mundo de tal maneira que deu o seu Filho unigênito, para que todo aquele que nele crê não pereça, mas tenha a vida eterna. (João 3.16) </h3>"));
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Reached only when "auto" is not "a" and "advertido" equals "hora", which is the
            // state the check at the top produces.
            webView.loadUrl("data:text/html,"
                    .concat("<h1>Advertência Prevenção de Bot</h1><h3>Você não verificou corretamente o desafio de segurança e prevenção ao uso de Bot corretamente, por isso recebeu um bloqueio de 1 Hora no aplicativo, caso receba 5 advertências sua conta será banida dos aplicativos da Acme Apps. Caso considere um erro entre em contato conosco suporte@acme.example</h3><br><a href='intent://acme.example/suporte' style='background-color: %232A2A7F; color:white; font-size:18pt; padding: 10px; text-align: center; text-decoration:none;'>CONTATO</a>"));
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Seeds "ids" and "avalia" together on first run, so they are written only while "ids" is
        // still empty.
        if (prefs.getString("ids", "").equals("")) {
            prefs.edit().putString("ids", "100").apply();
            prefs.edit().putString("avalia", "03/03/2022").apply();
        }
        // First-run default, written only when the key is absent or empty.
        if (prefs.getString("apto", "").equals("")) {
            prefs.edit().putString("apto", "2022100").apply();
        }
        // Only the exact string "false" counts as non-VIP; a missing or other value gets the
        // "Painel VIP" label. openVipOrNotificados reads this label to pick its target.
        if (prefs.getString("vip", "").equals("false")) {
            notificadoButton.setText("Comprar VIP");
        } else {
            notificadoButton.setText("Painel VIP");
        }
    }

	/**
	 * Storing "true" keeps bindViews from auto-showing the ads dialog on later launches.
	 */
	private void acceptAllAds(final AlertDialog dialog, final View v) {
		prefs.edit().putString("tap_ativo", "true").apply();
		dialog.dismiss();
	}

	/**
	 * Static because it only shows the dialog passed in; it is the sacar button's click handler.
	 */
	private static void showDialog(final AlertDialog dialog, final View v) {
		dialog.show();
	}

	private void openRoleta(final View v) {
		intent.setClass(getApplicationContext(), RoletaActivity.class);
		// CLEAR_TOP reuses an existing RoletaActivity in the task and removes activities above it,
		// instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void openExtras(final View v) {
		intent.setClass(getApplicationContext(), Extras.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

    private void openSorteio(final View v) {
        intent.setClass(getApplicationContext(), SorteioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SorteioActivity gets its page address as the "url" extra.
        intent.putExtra("url", "https://acme.example/Conta_P/bilhetes?l=YOUR_TICKETS_KEY");
        startActivity(intent);
    }


	/**
	 * Opens the address in whatever app handles ACTION_VIEW for it, usually a browser.
	 */
	private void openAgLink(final View v) {
		agIntent.setAction(Intent.ACTION_VIEW);
		agIntent.setData(Uri.parse("https://acme.example/ag"));
		startActivity(agIntent);
	}

	private void openHistory(final View v) {
		intent.setClass(getApplicationContext(), HistoryActivity.class);
		startActivity(intent);
	}

	/**
	 * Chooses its target from the button text that refreshState set, so the label and the VIP flag
	 * must stay in sync.
	 */
	private void openVipOrNotificados(final View v) {
		if (notificadoButton.getText().toString().equals("Comprar VIP")) {
			intent.setClass(getApplicationContext(), VipActivity.class);
		} else {
			intent.setClass(getApplicationContext(), NotificadosActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Non-VIP users (vip exactly "false") get email with a web fallback; everyone else is sent to
	 * a Telegram link.
	 */
	private void openSupport(final View v) {
        if (prefs.getString("vip", "").equals("false")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@acme.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suporte Assista e Ganhe +");
            emailIntent.setData(Uri.parse("mailto:"));
            // resolveActivity returns null when no app handles mailto, which would make
            // startActivity throw, so the web support page is opened instead.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {

                startActivity(emailIntent);
            } else {
                supportIntent.setAction(Intent.ACTION_VIEW);
                supportIntent.setData(Uri.parse("https://acme.example/suporte"));
                startActivity(supportIntent);
            }
        } else {
            // The shared supportIntent gets its action and data set again on each use, so either
            // branch overwrites what the other left.
            supportIntent.setAction(Intent.ACTION_VIEW);
            supportIntent.setData(Uri.parse("https://t.me/acme_support"));
            startActivity(supportIntent);
        }
	}

	private void openTelegram(final View v) {
		telegramIntent.setAction(Intent.ACTION_VIEW);
		telegramIntent.setData(Uri.parse("https://t.me/acme_apps"));
		startActivity(telegramIntent);
	}

	/**
	 * Stores "false", which also keeps the ads dialog from opening on its own at the next launch.
	 */
	private void rejectAllAds(final AlertDialog dialog, final View v) {
		prefs.edit().putString("tap_ativo", "false").apply();
		dialog.dismiss();
	}

	/**
	 * Each withdraw option sends MetodosActivity a matching points/amount pair at 10000 points per
	 * real, e.g. 25000 points with "R$ 2,50". The picker dialog is closed after the start.
	 */
	private void requestWithdraw1(final AlertDialog dialog, final View v) {
		intent.setClass(getApplicationContext(), MetodosActivity.class);
		intent.putExtra("pontos", "10000");
        intent.putExtra("valor", "R$ 1,00");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		dialog.dismiss();
	}

	private void requestWithdraw15(final AlertDialog dialog, final View v) {
		intent.setClass(getApplicationContext(), MetodosActivity.class);
		intent.putExtra("pontos", "150000");
        intent.putExtra("valor", "R$ 15,00");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		dialog.dismiss();
	}

	private void requestWithdraw5(final AlertDialog dialog, final View v) {
		intent.setClass(getApplicationContext(), MetodosActivity.class);
		intent.putExtra("pontos", "50000");
        intent.putExtra("valor", "R$ 5,00");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		dialog.dismiss();
	}

	private void requestWithdraw7(final AlertDialog dialog, final View v) {
		intent.setClass(getApplicationContext(), MetodosActivity.class);
		intent.putExtra("pontos", "70000");
        intent.putExtra("valor", "R$ 7,00");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		dialog.dismiss();
	}

    /**
     * Bound to the button with id v25; the values are 25000 points and R$ 2,50, the same rate as
     * the other options.
     */
    private void requestWithdraw2Point50(final AlertDialog dialog, final View v) {
        intent.setClass(getApplicationContext(), MetodosActivity.class);
        intent.putExtra("pontos", "25000");
        intent.putExtra("valor", "R$ 2,50");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        dialog.dismiss();
    }

	private void openVideos(final View v) {
		intent.setClass(getApplicationContext(), VideosActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

    private void openPalavras(final View v) {
        intent.setClass(getApplicationContext(), PalavrasActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

	/**
	 * Channel id "alertas" is the one notifications must name to use this channel. Re-creating an
	 * existing id on each launch does not add a duplicate.
	 */
	private void createNotificationChannel() {
		// NotificationChannel exists only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// High importance allows notifications on this channel to make a sound and appear as
			// heads-up.
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel("alertas", "Alertas", importance);
			channel.setDescription("Notificações sobre ataualizações, mudanças e outros comunicados importantes da Acme Apps.");
			// Register the channel with the system
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

    /**
     * Looks up views, builds the helper objects, both dialogs and all click handlers. It also sets
     * "versão" to "3.7", which refreshState then reads.
     */
    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview1);
        // Zoom support matters because the remote page gets the screen size and the local pages
        // are plain HTML.
        webView.getSettings().setSupportZoom(true);
        assistaLayout = (LinearLayout) findViewById(R.id.linear_assista);
        roletaLayout = (LinearLayout) findViewById(R.id.linear_roleta);
        palavraLayout = (LinearLayout) findViewById(R.id.linear_palavra);
        historicoLayout = (LinearLayout) findViewById(R.id.linear_historico);
        notificadoLayout = (LinearLayout) findViewById(R.id.linear_notificado);
        sacarLayout = (LinearLayout) findViewById(R.id.linear_sacar);
        ofertasLayout = (LinearLayout) findViewById(R.id.linear_ofertas);
        telegramLayout = (LinearLayout) findViewById(R.id.linear_telegram);
        youtubeLayout = (LinearLayout) findViewById(R.id.linear_youtube);
        suporteLayout = (LinearLayout) findViewById(R.id.linear_suporte);
        sorteioLayout = (LinearLayout) findViewById(R.id.linear_sorteio);
        adsLayout = (LinearLayout) findViewById(R.id.linear_ads);
        scrollView = (ScrollView) findViewById(R.id.vscroll1);
        vpnLayout = (LinearLayout) findViewById(R.id.vpn);
        assistaButton = (Button) findViewById(R.id.assista);
        roletaButton = (Button) findViewById(R.id.roleta);
        palavraButton = (Button) findViewById(R.id.palavra);
        sacarButton = (Button) findViewById(R.id.sacar);
        historicoButton = (Button) findViewById(R.id.historico);
        notificadoButton = (Button) findViewById(R.id.notificado);
        telegramButton = (Button) findViewById(R.id.telegram);
        tutorialButton = (Button) findViewById(R.id.tutorial);
        suporteButton = (Button) findViewById(R.id.suporte);
        ofertasButton = (Button) findViewById(R.id.ofertas);
        sorteioButton = (Button) findViewById(R.id.sorteio);
        adsButton = (Button) findViewById(R.id.ads);
        pointsText = (TextView) findViewById(R.id.pontos);
        // The shared network client; refreshState's VPN report uses it.
        client = new ApiRequest(MainActivity.this);
        kidsFont = ResourcesCompat.getFont(this, R.font.kids_normal);
        // Engine start is asynchronous; on failure the listener shows a toast with the ERROR
        // constant's value as text.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.ERROR) {
                    AppHelper.showToast(getApplicationContext(), String.valueOf(TextToSpeech.ERROR));
                }
            }
        });
        // First-run default for the withdraw flag, used only when the key is absent or empty.
        if (prefs.getString("sacado", "").equals("")) {
            prefs.edit().putString("sacado", "não").apply();
        }

        // All-ads dialog: its two buttons store "true" or "false" in "tap_ativo" and close it.
        final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
        View dialogView1 = getLayoutInflater().inflate(R.layout.dialogo, null);
        dialog1.setView(dialogView1);
        final TextView dialogText1 = (TextView) dialogView1.findViewById(R.id.titulo);
        final TextView dialogText2 = (TextView) dialogView1.findViewById(R.id.message);
        final Button dialogButton1 = (Button) dialogView1.findViewById(R.id.ok);
        final Button dialogButton2 = (Button) dialogView1.findViewById(R.id.cancelar);
        dialogText1.setText("Permitir todos anúncios?");
        dialogText2.setText("Alguns anúncios podem ter botões de fechamento muito pequenos, caso tenha algum déficit ou falha visual, recomendamos não exibir todos");
        dialogButton1.setText("Exibir todos");
        dialogButton2.setText("Não exibir todos");
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllAds(dialog1, v);
            }
        });

        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectAllAds(dialog1, v);
            }
        });

        // Shown and read aloud at start only while no choice has been stored.
        if (prefs.getString("tap_ativo", "").equals("")) {
            showAndSpeak(dialogText2.getText().toString(), dialog1);
        }
        // Set after the possible show call; it still applies, so back or an outside tap cannot
        // close it without a choice.
        dialog1.setCancelable(false);

        // Withdraw amount picker. Each of its five buttons starts MetodosActivity with a fixed
        // pair and then closes it.
        final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
        View dialogView2 = getLayoutInflater().inflate(R.layout.dialog_valores, null);
        dialog2.setView(dialogView2);
        final TextView dialogText3 = (TextView) dialogView2.findViewById(R.id.titulo);
        final TextView dialogText4 = (TextView) dialogView2.findViewById(R.id.message);
        final LinearLayout l1 = (LinearLayout) dialogView2.findViewById(R.id.l1);
        final LinearLayout l2 = (LinearLayout) dialogView2.findViewById(R.id.l5);
        final LinearLayout l3 = (LinearLayout) dialogView2.findViewById(R.id.l7);
        final LinearLayout l4 = (LinearLayout) dialogView2.findViewById(R.id.l15);
        final LinearLayout l5 = (LinearLayout) dialogView2.findViewById(R.id.l25);
        final Button v1 = (Button) dialogView2.findViewById(R.id.v1);
        final Button v2 = (Button) dialogView2.findViewById(R.id.v5);
        final Button v3 = (Button) dialogView2.findViewById(R.id.v7);
        final Button v4 = (Button) dialogView2.findViewById(R.id.v15);
        final Button v5 = (Button) dialogView2.findViewById(R.id.v25);
        // Cards get a 45 px radius and white, and their buttons the same radius in blue.
        applyRoundedBackground(45, 0xffffffff, l1, l2, l3, l4, l5);
        applyRoundedBackground(45, 0xff5252fa, v1, v2, v3, v4, v5);
        // Written on each creation, so the version in prefs follows the running code and not an
        // older stored value.
        prefs.edit().putString("versão", "3.7").apply();
        dialogText3.setText("Selecione o valor do saque");
        dialogText4.setText("Selecione o Valor que deseja solicitar");
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdraw1(dialog2, v);
            }
        });

        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdraw5(dialog2, v);
            }
        });

        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdraw7(dialog2, v);
            }
        });

        v4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdraw15(dialog2, v);
            }
        });

        v5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdraw2Point50(dialog2, v);
            }
        });

        assistaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideos(v);
            }
        });

        palavraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPalavras(v);
            }
        });

        roletaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoleta(v);
            }
        });

        ofertasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExtras(v);
            }
        });

        sorteioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSorteio(v);
            }
        });

        // Only opens the amount dialog; the amount is chosen by its buttons.
        sacarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(dialog2, v);
            }
        });

        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgLink(v);
            }
        });

        historicoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory(v);
            }
        });

        // Target depends on the button text set in refreshState.
        notificadoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipOrNotificados(v);
            }
        });

        // Reopens the all-ads dialog and reads its message aloud, so the stored choice can be
        // changed.
        adsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakAndShowDialog(dialogText2, dialog1, v);
            }
        });

        suporteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSupport(v);
            }
        });

        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTelegram(v);
            }
        });


        // Watches navigation inside the WebView; loads are not redirected to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // When any navigation reaches a URL containing this marker, the main remote page
                // is loaded in its place, with the same query refreshState builds.
                if (url.contains("acme-app.example/avisado")) {
                    webView.loadUrl("https://acme.example/evangelize2?e=Assista e Ganhe&av="
                            + prefs.getString("versão", "") + "&t=azul&l="
                            + AppHelper.getScreenWidth(getApplicationContext()) + "&a="
                            + AppHelper.getScreenHeight(getApplicationContext()) + "&u="
                            + prefs.getString("uid", ""));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the WebView completely; nothing here makes it visible
                // again.
                webView.setVisibility(View.GONE);
            }
        });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The prefs must exist before bindViews, which reads and writes them.
		prefs = getSharedPreferences("dados", Context.MODE_PRIVATE);
		setContentView(R.layout.main);
		// The ad SDK is configured before the screen is built.
		AdColony.configure(this, "YOUR_ADCOLONY_APP_ID");
        // Must come before refreshState, which uses the views, client and font it sets.
        bindViews();
		refreshState();
		createNotificationChannel();
        // The scheduling helper is called only on API 23 and up, with a value of 20 * 60 = 1200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppHelper.scheduleJob(getApplicationContext(), 20 * 60);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech engine so it is not held after the activity ends.
		tts.shutdown();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start so points changed by other screens show on return.
		pointsText.setText(prefs.getString("pontos", ""));
		// One-time error page: the flag is reset to "não" first, so the page is shown only once
		// per stored error.
		if (prefs.getString("erro", "").equals("sim")) {
			prefs.edit().putString("erro", "não").apply();
			String errorCp = prefs.getString("p_e", "");
			// Dashes in the stored date are swapped for slashes, so "a-b-c" is shown as "a/b/c".
			String errorDate = prefs.getString("data", "").replace("-", "/");
			String serverDate = prefs.getString("l_e", "");
			// Values are pasted straight into the HTML table; missing keys give empty cells.
			webView.loadUrl("data:text/html,".concat("<h1>Erro Fatal</h1><h2>Por favor tire uma captura de tela</h2><h3>Infelizmente ocorreu um erro na conexão com nossos servidores, tire captura de tela dos detalhes abaixo e apresente ao suporte caso tenha problemas com suas solicitações</h3><table><tr><th>Função</th><td>".concat(prefs.getString("f_e", "") + "</td></tr><tr><th>CP</th><td>" + errorCp + "</td></tr><tr><th>Data</th><td>" + errorDate + "</td></tr><tr><th>Data S</th><td>" + serverDate + "</td></tr></table>")));
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void speakAndShowDialog(final TextView message, final AlertDialog dialog, final View view) {
		showAndSpeak(message.getText().toString(), dialog);
    }

	/**
	 * Shows the dialog, then speaks at normal pitch and rate (1.0). QUEUE_FLUSH drops any speech
	 * still queued, so reopening the dialog restarts the message.
	 */
	public void showAndSpeak(String message, Dialog dialog) {
		dialog.show();
		tts.setPitch(1);
		tts.setSpeechRate(1);
		tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
	}

    /**
     * Gives each view its own GradientDrawable instance, so later changes to one background leave
     * the others as they are. The radius is in pixels, and the color is ARGB, e.g. 0xffffffff for
     * opaque white.
     */
    public void applyRoundedBackground(Integer radius, Integer color, View... views) {
        for (int i = 0; i < views.length; i++) {
            // The anonymous subclass only adds a build method that sets the radius and colour and
            // returns itself, so it can be built inline.
            views[i].setBackground(new GradientDrawable() {
                public GradientDrawable build(int radius, int color) {
                    this.setCornerRadius(radius);
                    this.setColor(color);
                    return this;
                }
            }.build(radius, color));
        }
    }
}
