package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx AppCompatActivity, which is served only as an AAR whose resources need the
 * Android Gradle plugin's merge. The app's screens use Activity's own API alone.
 */
public class AppCompatActivity extends Activity {
}
