package com.yandex.mobile.ads.common;

import android.content.Context;

/** Stand-in for the Yandex ads SDK: initialisation completes at once. */
public class MobileAds {

    public static void initialize(Context context, InitializationListener listener) {
        // Completes at once; Yandex calls back asynchronously.
        listener.onInitializationCompleted();
    }
}
