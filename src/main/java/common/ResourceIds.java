package common;

import br.com.garnoren.tecnologia.assista.ganhe.R;

/** Views das telas de publicidade. */
public class ResourceIds {
    public static final int videoView = R.id.video_view;
    public static final int bannerContainer = R.id.banner_container;
    public static final int finishedLayout = R.id.finished_layout;
    public static final int adText = R.id.ad_text;
    public static final int closeButton = R.id.close_button;
    public static final int bannerImage = R.id.banner_image;
    public static final int brandImage = R.id.brand_image;
    public static final int linkButton = R.id.link_button;
    public static final int webView = R.id.web_view;
    public static final int countdownText = R.id.countdown_text;
    public static final int adContainer = R.id.ad_container;
}
