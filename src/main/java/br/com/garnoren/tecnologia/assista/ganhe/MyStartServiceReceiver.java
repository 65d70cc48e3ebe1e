/*
 * Reacts to any broadcast it is registered for by scheduling the job through AppHelper with 15,
 * and, on a boot-completed broadcast, scheduling it a second time with 60.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyStartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppHelper.scheduleJob(context,15);

        // After a reboot the job is scheduled again with a longer interval
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            AppHelper.scheduleJob(context,60);
        } else {
           Log.v("a", "a");
        }
    }
}
