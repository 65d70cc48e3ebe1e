/*
 * Runs a withdrawal screen that trades the user's stored points for a payout. It uses the intent
 * extras "pontos" (points required), "valor" (the value shown) and "fina" (the payment type).
 * onCreate calls initViews, which binds views, opens the "dados" preferences and builds the shared
 * response listener, and then populateForm, which needs those views and preferences. populateForm
 * checks the stored balance against the required points and sets up the input fields. On submit,
 * the inputs are checked and a GET request is sent through ApiRequest. Its reply updates
 * preferences and the alert text, and can send the user back to MainActivity.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import k1.Mask;

public class SacarActivity extends androidx.appcompat.app.AppCompatActivity {

	private LinearLayout mainLayout;
	private LinearLayout rootLayout;
	private LinearLayout inputLayout;
	private LinearLayout secondaryLayout;
	private TextView titleText;
	private LinearLayout withdrawLayout;
	private TextView alertText;
	private TextView pointsText;
	private TextView convertedText;
	private EditText primaryInput;
	private EditText secondaryInput;
	private EditText emailInput;
	private Button submitButton;

	/**
	 * Created once in initViews and reused for every submission, together with the listener that
	 * handles each reply.
	 */
	private ApiRequest requester;
	private ApiRequest.ResponseListener responseListener;
	private SharedPreferences prefs;

	/**
	 * destination is built by submitWithdraw from the inputs and stays set between submissions.
	 */
	private String pendingText = "";
	private String paymentType = "";
	private String destination = "";
	private String valueText = "";
	private String failCode = "";
	private ArrayList<HashMap<String, Object>> alertList = new ArrayList<>();
	/**
	 * Reused both by the delayed return after a reply and by the error path.
	 */
	private Intent navigationIntent = new Intent();


	/**
	 * Must run before populateForm, which reads prefs and every view bound here.
	 */
	private void initViews() {
		rootLayout = findViewById(R.id.linear);
		mainLayout = findViewById(R.id.tela);
		inputLayout = findViewById(R.id.linear_1);
		secondaryLayout = findViewById(R.id.linear_2);
		titleText = findViewById(R.id.textview1);
		convertedText = findViewById(R.id.convertido);
		withdrawLayout = findViewById(R.id.linear_sacar);
		alertText = findViewById(R.id.alert);
		pointsText = findViewById(R.id.pontos);
		primaryInput = findViewById(R.id.edittext);
		secondaryInput = findViewById(R.id.edittext1);
		emailInput = findViewById(R.id.edittext2);
		submitButton = findViewById(R.id.assista);
		requester = new ApiRequest(SacarActivity.this);
		prefs = getSharedPreferences("dados", Activity.MODE_PRIVATE);

		submitButton.setOnClickListener(v -> submitWithdraw(v));

		responseListener = new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(String url, String response, HashMap<String, Object> extras) {
				// A reply holding "fail-code:" marks an accepted request; the code after it is stored
				if (response.contains("fail-code:")) {
					// The text left after removing the marker is stored under "code", which the
					// next submission puts in its request and copies to "codea".
					failCode = response.replace("fail-code:", "");
					prefs.edit().putString("code", failCode).apply();
					// Subtracts the required points from the stored balance and truncates to a
					// whole number, for example 1500 - 1000 gives "500". When that commit
					// succeeds, "removido" becomes "0", so the return check below does not fire
					// after a success.
					if (prefs.edit().putString("pontos", String.valueOf((long)(Double.parseDouble(prefs.getString("pontos", "")) - Double.parseDouble(getIntent().getStringExtra("pontos"))))).commit()) {
						prefs.edit().putString("removido", "0").apply();
					}
					alertText.setText("Solicitação enviada com sucesso, o pagamento será feito no prazo é de 1-21 dias úteis");
					// Keeps the stored balance at 100 or more: a balance of 40 is raised to "100",
					// while 500 stays as it is.
					if (Double.parseDouble(prefs.getString("pontos", "")) < 100) {
						prefs.edit().putString("pontos", "100").apply();
					}
					prefs.edit().putString("sacado", "sim").apply();
					prefs.edit().putString("saques", prefs.getString("saques", "").concat(" : ".concat(prefs.getString("", "")))).commit();
					pointsText.setText(prefs.getString("pontos", ""));
				} else {
					// Error replies are a JSON array of objects. Only the first element's "alerta"
					// value is shown, and two specific texts reset "sacado" to "0".
					if (response.contains("\"alerta\"")) {
						alertList = new Gson().fromJson(response, new TypeToken<ArrayList<HashMap<String, Object>>>(){
						}.getType());
						alertText.setText(String.valueOf(alertList.get(0).get("alerta")));
						if (alertText.getText().toString().contains("novamente código 780") || alertText.getText().toString().contains("manutenção")) {
							prefs.edit().putString("sacado", "0").apply();
						}
					} else {
						if (response.contains("Link não encontrado")) {
							alertText.setText("Não foi possível concluir a sua solicitação codigo de erro: 102");
							prefs.edit().putString("sacado", "0").apply();
						} else {
							alertText.setText(response);
						}
					}
				}
				// "removido" holds the required points written by submitWithdraw, for example
				// "1000", so a rejected request leads back to MainActivity. After 3000 ms the
				// timer thread starts MainActivity, passing the alert text as "message", and
				// closes this screen.
				if (Integer.parseInt(prefs.getString("removido", "")) > 1) {
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							navigationIntent.setClass(getApplicationContext(), MainActivity.class);
							navigationIntent.putExtra("message", alertText.getText().toString());
							startActivity(navigationIntent);
							finish();
						}
					}, 3000);
				}
			}

			@Override
			public void onError(String url, String message) {
				// Unlike a reply, a connection failure returns to MainActivity at once and without
				// a "message" extra.
				alertText.setText("Não foi possível conectar");
				Log.d("Resposta", message);
				AppHelper.showToast(getApplicationContext(), "Não foi possível conectar");
				if (Integer.parseInt(prefs.getString("removido", "")) > 1) {
					navigationIntent.setClass(getApplicationContext(), MainActivity.class);
					startActivity(navigationIntent);
					finish();
				}
			}
		};
	}

	/**
	 * Fills the screen from the intent extras. The converted line reads as the required points,
	 * then " = ", then the value.
	 */
	private void populateForm() {
		valueText = getIntent().getStringExtra("valor");
		convertedText.setText(getIntent().getStringExtra("pontos").concat(" = ".concat(getIntent().getStringExtra("valor"))));
		inputLayout.setVisibility(View.GONE);
		paymentType = getIntent().getStringExtra("fina");
		// The withdrawal form is kept only when the stored balance covers the required points.
		// Each payment type then gets its own hint, and some types switch from the secondary input
		// to the masked primary input.
		if (Double.parseDouble(prefs.getString("pontos", "")) >= Double.parseDouble(getIntent().getStringExtra("pontos"))) {
			alertText.setText("Os saques levam de 1-21 dias úteis para serem pagos, caso esse prazo seja excedido entre em contato pelo email: suporte@servidor.example");
			if (getIntent().getStringExtra("fina").contains("")) {
				inputLayout.setVisibility(View.VISIBLE);
				primaryInput.setHint("");
				primaryInput.addTextChangedListener(Mask.watcher(primaryInput, ""));
				secondaryLayout.setVisibility(View.GONE);
			} else {
				if (getIntent().getStringExtra("fina").contains("Email")) {
					secondaryInput.setHint("Chave Pix email");
				} else {
					if (getIntent().getStringExtra("fina").contains("celular")) {
						inputLayout.setVisibility(View.VISIBLE);
						primaryInput.setHint("Chave Pix celular");
						primaryInput.addTextChangedListener(Mask.watcher(primaryInput, ""));
						secondaryLayout.setVisibility(View.GONE);
					} else {
						if (getIntent().getStringExtra("fina").contains("Recarga")) {
							inputLayout.setVisibility(View.VISIBLE);
							primaryInput.setHint("Número de telefone");
							primaryInput.addTextChangedListener(Mask.watcher(primaryInput, ""));
							secondaryLayout.setVisibility(View.GONE);
						} else {
							if (getIntent().getStringExtra("fina").contains("Mercado")) {
								secondaryInput.setHint("email Mercado Pago");
							} else {
								if (getIntent().getStringExtra("fina").contains("")) {
									secondaryInput.setHint("@usuário PicPay");
								} else {
									secondaryInput.setHint("email PayPal");
								}
							}
						}
					}
				}
			}
		} else {
			withdrawLayout.setVisibility(View.GONE);
			// Shows the shortfall as a whole number. For example, 1000 required with 600 stored
			// gives "400 Pontos para sacar " followed by the value, and the withdraw layout is
			// hidden.
			alertText.setText("Valor insuficiente ganhe mais: ".concat(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("pontos")) - Double.parseDouble(prefs.getString("pontos", "")))).concat(" Pontos para sacar ")).concat(valueText));
		}
		pointsText.setText(prefs.getString("pontos", ""));
		// Corner radii and ARGB fill colours for the withdraw panel, the button and the root
		// layout.
		applyRoundedBackground(withdrawLayout, 20, 0xff52a6fa);
		applyRoundedBackground(submitButton, 50, 0xff5252fa);
		applyRoundedBackground(rootLayout, 60, 0xffffffff);
	}

	/**
	 * Hides the button so the request cannot be sent twice. It is shown again only when validation
	 * fails or there is no network, and stays hidden once a request goes out.
	 */
	private void submitWithdraw(View v) {
		submitButton.setActivated(false);
		submitButton.setVisibility(View.GONE);
		if (AppHelper.isNetworkConnected(getApplicationContext())) {
			if (getIntent().getStringExtra("fina").contains("")) {
				if (secondaryInput.getText().toString().equals("") && primaryInput.getText().toString().equals("")) {
					secondaryInput.setError("Insira sua Chave Pix");
					primaryInput.setError("Insira sua Chave Pix");
				} else {
					// Every payment path requires a non-empty contact email that contains "@"
					// before destination is assigned.
					if (emailInput.getText().toString().equals("") || !emailInput.getText().toString().contains("@")) {
						emailInput.setError("Insira o seu email para contato");
					} else {
						// Removes the phone-mask characters from the primary input, so "(11)
						// 9999-0000" becomes "11 99990000". Spaces are kept.
						destination = primaryInput.getText().toString();
						destination = destination.replace("-", "");
						destination = destination.replace(".", "");
						destination = destination.replace("(", "");
						destination = destination.replace(")", "");
						// For the email Pix type, the secondary input replaces the masked number.
						if (getIntent().getStringExtra("fina").contains("Email")) {
							destination = secondaryInput.getText().toString();
						}
					}
				}
			} else {
				if (getIntent().getStringExtra("fina").contains("")) {
					if (secondaryInput.getText().toString().equals("")) {
						secondaryInput.setError("Insira seu @usuário PicPay ");
					} else {
						if (emailInput.getText().toString().equals("") || !emailInput.getText().toString().contains("@")) {
							emailInput.setError("Insira o seu email para contato");
						} else {
							destination = secondaryInput.getText().toString();
						}
					}
				} else {
					if (getIntent().getStringExtra("fina").contains("Mercado")) {
						if (secondaryInput.getText().toString().equals("")) {
							secondaryInput.setError("Insira seu Email Mercado Pago");
						} else {
							if (emailInput.getText().toString().equals("") || !emailInput.getText().toString().contains("@")) {
								emailInput.setError("Insira o seu email para contato");
							} else {
								destination = secondaryInput.getText().toString();
							}
						}
					} else {
						if (secondaryInput.getText().toString().equals("")) {
							secondaryInput.setError("Insira o seu email PayPal");
						} else {
							if (emailInput.getText().toString().equals("") || !emailInput.getText().toString().contains("@")) {
								emailInput.setError("Insira o seu email para contato");
							} else {
								destination = secondaryInput.getText().toString();
							}
						}
					}
				}
			}
			// The same conditions are checked again here, because the branches above only set
			// field errors and do not return.
			if (!(destination.equals("") || emailInput.getText().toString().equals("") || !emailInput.getText().toString().contains("@"))) {
				alertText.setText("Processando...");
				// The destination and contact email are URI-encoded, because they come from free
				// text. The reply reaches responseListener.
				requester.get("https://servidor.example/contap/sacar?a=Assista e Ganhe&ci=N:A&es=Solicitado&n=" + prefs.getString("code", "") + "" + prefs.getString("key", "") + "" + Uri.encode(destination) + "" + Uri.encode(emailInput.getText().toString()) + "" + paymentType + "" + prefs.getString("uid", "") + "" + prefs.getString("pontos", "") + "" + valueText + "" + prefs.getString("versão", "") + "" + AppHelper.getSignatureHash(getApplicationContext()), responseListener);
				// These values are written right after the request is issued. "removido" is what
				// the listener's return-to-main check reads, "codea" keeps the code that was sent
				// and "saldo" keeps the balance before the reply.
				prefs.edit().putString("removido", getIntent().getStringExtra("pontos")).apply();
				prefs.edit().putString("codea", prefs.getString("code", "")).apply();
				prefs.edit().putString("saldo", prefs.getString("pontos", "")).apply();
			} else {
				submitButton.setVisibility(View.VISIBLE);
			}
		} else {
			AppHelper.showToast(getApplicationContext(), "Sem conexão");
			submitButton.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views by id.
		setContentView(R.layout.sacar);
		initViews();
		populateForm();
	}

	
	/**
	 * Uses an anonymous GradientDrawable subclass with a build method, so the radius and fill
	 * colour can be set inside a single expression. The Integer arguments are unboxed into the int
	 * parameters.
	 */
	public void applyRoundedBackground(View view, Integer cornerRadius, Integer fillColor) {
		view.setBackground(new GradientDrawable() {
			public GradientDrawable build(int cornerRadius, int fillColor) {
				setCornerRadius(cornerRadius);
				setColor(fillColor);
				return this;
			}
		}.build(cornerRadius, fillColor));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes to the superclass; this screen does not handle any result.
		super.onActivityResult(requestCode, resultCode, data);

	}
}
