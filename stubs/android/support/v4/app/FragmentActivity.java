package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the old Android support library's FragmentActivity (see Fragment): Glide 3 names
 * it in an overload of Glide.with.
 */
public class FragmentActivity extends Activity {
}
