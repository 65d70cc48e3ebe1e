/*
 * Shows the user's withdrawal history, fetched from a server, in a list. onCreate sets up the ad
 * SDKs and then calls initViews, which binds the views, creates the requester and builds the
 * response listener; only after that does loadWithdrawals send the request. On success the
 * response is parsed into the withdrawals list, which HistoryAdapter renders row by row, masking
 * e-mails while emailMasked is set. Rows whose status is completed may call requestReview, which
 * appends the id and date to preferences so that later binds skip them.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryActivity extends androidx.appcompat.app.AppCompatActivity {
	
	private LinearLayout mainLayout;
	private ListView historyList;
	private LinearLayout answerLayout;
	private TextView messageText;
	private ProgressBar loadingBar;
	private ApiRequest requester;
	private SharedPreferences prefs;
	private ApiRequest.ResponseListener responseListener;
	
	/**
	 * Last raw response body; on a withdrawals response it is rewritten with separators before
	 * Gson parses it.
	 */
	private String jsonData = "";
	/**
	 * The "extra" field of the first parsed withdrawal, shown as HTML in messageText.
	 */
	private String extraText = "";
	/**
	 * Parsed rows, one map per withdrawal. HistoryAdapter.getView reads this field directly rather
	 * than its own items, so both must hold the same list.
	 */
	private ArrayList<HashMap<String, Object>> withdrawals = new ArrayList<>();
	private ImageView hideButton;
	/**
	 * Read by getView on every bind and flipped by the hide button; when true, e-mails are shown
	 * shortened.
	 */
	private Boolean emailMasked = false;
	
	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.linear1);
		historyList = (ListView) findViewById(R.id.listview1);
		answerLayout = (LinearLayout) findViewById(R.id.linear_awser);
		messageText = (TextView) findViewById(R.id.textview1);
		hideButton = (ImageView) findViewById(R.id.ocultar);
		loadingBar = (ProgressBar) findViewById(R.id.progressbar1);
		requester = new ApiRequest(this);
		// The "dados" store holds "code" for the request URL and "ids", "avalia" and "data" for
		// the review check; JobService opens the same store.
		prefs = getSharedPreferences("dados", MODE_PRIVATE);
		
		hideButton.setOnClickListener(this::toggleEmailMask);
		
		responseListener = new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(String url, String response, HashMap<String, Object> headers) {
				// A body containing a "valor" key is treated as withdrawal data. Otherwise a body
				// containing "Nenhum" is shown as HTML, and anything else gets a generic error
				// message.
				if (response.contains("\"valor\"")) {
					jsonData = response;
					// The server sends objects back to back; separate them so they parse as a JSON array
					jsonData = jsonData.replace("}{", "},{");
					withdrawals = new Gson().fromJson(jsonData, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					// A fresh adapter is attached for each response, so the list reflects only the
					// latest data.
					historyList.setAdapter(new HistoryAdapter(withdrawals));
					((BaseAdapter) historyList.getAdapter()).notifyDataSetChanged();
					historyList.setVisibility(View.VISIBLE);
					hideButton.setVisibility(View.VISIBLE);
					// Only the first row's "extra" text is shown. API 24 and later take the
					// compact-mode overload of Html.fromHtml, and older versions fall back to the
					// single-argument form.
					extraText = withdrawals.get(0).get("extra").toString();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						messageText.setText(Html.fromHtml(extraText, Html.FROM_HTML_MODE_COMPACT));
					}
					else {
						messageText.setText(Html.fromHtml(extraText));
					}
				}
				else {
					if (response.contains("Nenhum")) {
						jsonData = response;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							messageText.setText(Html.fromHtml(jsonData, Html.FROM_HTML_MODE_COMPACT));
						}
						else {
							messageText.setText(Html.fromHtml(jsonData));
						}
					}
					else {
						messageText.setText("Erro interno tente novamente mais tarde, se persistir entre em contato com o suporte ");
					}
				}
				// The progress bar is hidden on every success branch, including the error-text
				// one.
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(String url, String response) {
				// Network failures show a connection message and log the raw body under
				// "Resposta".
				messageText.setText("Erro de conexão verifique se está conectado a internet");
				loadingBar.setVisibility(View.GONE);
				Log.v("Resposta", response);
			}
		};
		
		// The interstitial is shown as soon as the request is filled. This depends on
		// AdColony.configure having run earlier in onCreate.
		com.adcolony.sdk.AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", new AdColonyInterstitialListener() {
			@Override
			public void onRequestFilled(AdColonyInterstitial interstitial) {
				interstitial.show();
			}
		});
	}
	
	private void loadWithdrawals() {
		// The query uses a fixed a=AG and c= the stored "code", or empty when none is stored. The
		// hide button stays hidden until a withdrawals response makes it visible.
		requester.get("https://api.example/contap/saques?a=" + "AG" + "&c=".concat(prefs.getString("code", "")), responseListener);
		hideButton.setVisibility(View.GONE);
	}
	
	/**
	 * Row count and items come from the list passed in, while row content comes from the
	 * activity's withdrawals field.
	 */
	public class HistoryAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> items;
		
		public HistoryAdapter(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}
		
		@Override
		public HashMap<String, Object> getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled row view is reused; the saques layout is inflated only when there is none
			// to reuse.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.saques, null);
			}
			
			final LinearLayout forecastLayout = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout amountLayout = (LinearLayout) _view.findViewById(R.id.linear19);
			final LinearLayout dateLayout = (LinearLayout) _view.findViewById(R.id.linear13);
			final LinearLayout statusLayout = (LinearLayout) _view.findViewById(R.id.linear18);
			final TextView emailText = (TextView) _view.findViewById(R.id.email);
			final TextView dateText = (TextView) _view.findViewById(R.id.data);
			final TextView statusText = (TextView) _view.findViewById(R.id.estado);
			final TextView totalText = (TextView) _view.findViewById(R.id.total);
			final TextView amountText = (TextView) _view.findViewById(R.id.valor);
			final TextView forecastText = (TextView) _view.findViewById(R.id.previsto);
			// Rounded backgrounds are reapplied on each bind with radius in pixels and ARGB
			// colours, for example opaque blue 0xFF52A6FA for the amount.
			setRoundedBackground(amountLayout, 30, 0xFF52A6FA);
			setRoundedBackground(dateLayout, 25, 0xFFFFFFFF);
			setRoundedBackground(statusLayout, 25, 0xFFFFFFFF);
			
			final String requestId = String.valueOf(withdrawals.get(_position).get("id"));
			
			if (!emailMasked) {
				emailText.setText(String.valueOf(withdrawals.get(_position).get("email")));
			}
			else {
				// Show only the first 3 and last 4 characters of the e-mail
				String email = String.valueOf(withdrawals.get(_position).get("email"));
				int maskLength = email.length();
				String startMask = email.substring(0, 3);
				String endMask = email.substring(maskLength - 4, maskLength);
				String middleMask = "***";
				email = startMask.concat(middleMask.concat(endMask));
				emailText.setText(email);
			}
			
			// "--/--/----" marks a withdrawal with no forecast date, so its row is hidden. Both
			// branches set visibility because recycled views keep their previous state.
			if (String.valueOf(withdrawals.get(_position).get("previsto")).equals("--/--/----")) {
				forecastLayout.setVisibility(View.GONE);
			}
			else {
				forecastLayout.setVisibility(View.VISIBLE);
				forecastText.setText(String.valueOf(withdrawals.get(_position).get("previsto")));
			}
			
			dateText.setText(String.valueOf(withdrawals.get(_position).get("data")));
			statusText.setText(String.valueOf(withdrawals.get(_position).get("estado")));
			amountText.setText(String.valueOf(withdrawals.get(_position).get("valor")));
			totalText.setText(String.valueOf(withdrawals.get(_position).get("total")));
			
			// Ask for a store review once a withdrawal is completed and not yet reviewed
			if (statusText.getText().toString().equals("Realizado")) {
				// Both checks are substring tests against text that requestReview builds by
				// appending ids (each after a ';') and dates.
				if (!prefs.getString("ids", "").concat(";").contains(";" + requestId + ";")) {
					// The date tested comes from the stored "data" value, not from the row.
					// Example: with ids ";7;12", the test string becomes ";7;12;", which contains
					// ";12;", so row 12 never reaches this point.
					if (!prefs.getString("avalia", "").contains(prefs.getString("data", ""))) {
						requestReview(requestId, prefs.getString("data", ""));
					}
				}
			}
			
			return _view;
		}
	}
	
	public void requestReview(final String _idd, final String _date) 
	{
            // Starts the Play in-app review flow. Only when the request task succeeds is the flow
            // launched and the id and date recorded.
            ReviewManager manager = ReviewManagerFactory.create(HistoryActivity.this);
         
            Task<ReviewInfo> request = manager.requestReviewFlow();
         
            request.addOnCompleteListener(task -> 
	{
                if (task.isSuccessful()) 
		{
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(HistoryActivity.this, reviewInfo);
                    // The id is stored with a leading ';' to match the contains test in getView.
                    // Both values are recorded before the flow finishes, whatever its outcome.
                    prefs.edit().putString("ids", prefs.getString("ids", "").concat(";" + _idd)).apply();
		    prefs.edit().putString("avalia", prefs.getString("avalia", "").concat(_date)).apply();
                    flow.addOnCompleteListener(task1 -> { });
                }
            });
    	}
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.history);
		com.adcolony.sdk.AdColony.configure(this, "YOUR_ADCOLONY_APP_ID");
		MobileAds.initialize(this, HistoryActivity::logSdkInit);
		// initViews must run first, because it creates the requester and listener that
		// loadWithdrawals uses.
		initViews();
		loadWithdrawals();
	}
	
	/**
	 * Flips the mask flag and attaches a new adapter so every visible row rebinds with the new
	 * state.
	 */
	private void toggleEmailMask(final View _view) {
		if (emailMasked) {
			emailMasked = false;
		}
		else {
			emailMasked = true;
		}
		historyList.setAdapter(new HistoryAdapter(withdrawals));
		((BaseAdapter) historyList.getAdapter()).notifyDataSetChanged();
		historyList.setVisibility(View.VISIBLE);
	}
	
	private static void logSdkInit() {
		Log.d("TAG", "SDK initialized");
	}
	
	/**
	 * These static accessors expose private fields to other code in the package.
	 */
	static SharedPreferences getSharedPrefs(HistoryActivity activity) {
		return activity.prefs;
	}
	static String getExtraText(HistoryActivity activity) {
		return activity.extraText;
	}
	static ListView getHistoryList(HistoryActivity activity) {
		return activity.historyList;
	}
	static ImageView getHideButton(HistoryActivity activity) {
		return activity.hideButton;
	}
	static Boolean isEmailMasked(HistoryActivity activity) {
		return activity.emailMasked;
	}
	static ProgressBar getLoadingBar(HistoryActivity activity) {
		return activity.loadingBar;
	}
	static String getJsonData(HistoryActivity activity) {
		return activity.jsonData;
	}
	static ArrayList getWithdrawals(HistoryActivity activity) {
		return activity.withdrawals;
	}
	static TextView getMessageText(HistoryActivity activity) {
		return activity.messageText;
	}
	static void setExtraText(HistoryActivity activity, String value) {
		activity.extraText = value;
	}
	static void setJsonData(HistoryActivity activity, String value) {
		activity.jsonData = value;
	}
	static void setWithdrawals(HistoryActivity activity, ArrayList value) {
		activity.withdrawals = value;
	}

	public void setRoundedBackground(View v, Integer _roundValue, Integer _color) {
		// An anonymous GradientDrawable subclass with a build method sets radius and colour and
		// returns itself, all in one expression.
		GradientDrawable shape = new GradientDrawable() {
			public GradientDrawable build(int radius, int color) {
				this.setCornerRadius(radius);
				this.setColor(color);
				return this;
			};
		}.build(_roundValue, _color);
	v.setBackground(shape);
}
}
