/*
 * Static fields shared across the ad screens: a listener for ad events, plus the video path,
 * message, banner image url and link that VideoAdActivity reads when it sets up.
 */
package br.com.garnoren.publicidade;

import android.net.Uri;

public class AdConstants {

    public interface AdListener {
        void onAdClosed();
        void onVideoReady();
        void onAdFinished();
        void onRewardFailed();
    }

    public static AdListener adListener;
    public static String videoPath;
    public static String adMessage;
    public static String bannerImageUrl;
    public static Uri targetUri;
    public static Boolean ready = false;
    public static Integer retryCount = 0;
}
