package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

/** Stand-in for the Pangle ad SDK: initialisation succeeds at once. */
public class PAGSdk {

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        // Succeeds at once on the caller's thread; Pangle can call fail instead.
        callback.success();
    }
}
