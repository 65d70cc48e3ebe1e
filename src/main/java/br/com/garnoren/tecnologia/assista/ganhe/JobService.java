/*
 * Polls the server for alerts in the background as a scheduled job. onStartJob stores the alerts
 * path, built from the saved uid and version, then, when connected, runs AlertTask: it waits one
 * second, fetches that path and posts the result as an AlertEvent on EventBus. The next run is
 * scheduled with 1200 when connected or 300 when not.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.app.job.JobParameters;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import util.AlertEvent;
import util.HttpHelper;

public class JobService extends android.app.job.JobService {
	
	private SharedPreferences prefs;
	/**
	 * Kept so that onPostExecute can call jobFinished.
	 */
	private JobParameters params;
	
	private class AlertTask extends AsyncTask<JobParameters, Void, String> {
		@Override
		protected String doInBackground(JobParameters... _params) {
			Log.i("SyncService", "doInBackground()");
			SystemClock.sleep(1000);
			return HttpHelper.fetch("https://api.example/".concat(prefs.getString("alertas", "")));
		}
		
		@Override
		protected void onPostExecute(String _result) {
			Log.i("SyncService", "onPostExecute()");
			// HttpHelper's "erro" result is only logged. Either way the job ends without a system
			// retry, since rescheduling goes through AppHelper.scheduleJob.
			if (_result.equals("erro")) {
				Log.i("Notify", "Service Not Working code 800");
			}
			else {
				EventBus.getDefault().post(new AlertEvent(_result, getApplicationContext()));
			}
			jobFinished(params, false);
		}
	}
	
	@Override
	public boolean onStartJob(final JobParameters _params) {
		prefs = getSharedPreferences("dados", MODE_PRIVATE);
		params = _params;
		prefs.edit().putString("alertas", "contap/alertas?a=Assista e Ganhe&uid=".concat(prefs.getString("uid", "").concat("&v=".concat(prefs.getString("versão", ""))))).apply();
		// Poll again sooner when there is no connection
		if (AppHelper.isNetworkConnected(getApplicationContext())) {
			new AlertTask().execute();
			AppHelper.scheduleJob(getApplicationContext(), 1200);
		}
		else {
			AppHelper.scheduleJob(getApplicationContext(), 300);
			jobFinished(_params, false);
		}
		// Returning true tells the system the job may continue on another thread; each path ends
		// with jobFinished.
		return true;
	}
	
	@Override
	public boolean onStopJob(JobParameters _params) {
		// Returning true asks the system to reschedule the job if it is stopped early.
		return true;
	}
	
	static SharedPreferences getPrefs(JobService activity) {
		return activity.prefs;
	}
}
