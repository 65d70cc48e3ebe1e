/*
 * Needs API 26, unlike ResourcesCompat, which also loads fonts on older releases.
 */
package androidx.core.content.res;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Stand-in for androidx ResourcesCompat (an AAR, see AppCompatActivity): loads a font resource
 * through the platform's own Resources.getFont.
 */
public final class ResourcesCompat {

    public static Typeface getFont(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
