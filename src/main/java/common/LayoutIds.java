package common;

import br.com.garnoren.tecnologia.assista.ganhe.R;

/** Layouts das telas de publicidade. */
public class LayoutIds {
    public static final int activityVideoAd = R.layout.activity_video_ad;
    public static final int activityPub = R.layout.activity_pub;
    public static final int activityWebPub = R.layout.activity_web_pub;
}
