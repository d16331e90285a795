// Stand-in for Umeng social's UMSocialService. Nothing is sent anywhere: the service only keeps what it
// is given, in public fields a test can read: shareText (a(String)), weixinContent and circleContent
// (a(content)), and, for each a(Activity, boolean) call that opens the share panel, sharePanelActivity
// and sharePanelOpenCount. a() is the platform configuration.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.WeiXinShareContent;

public class UMSocialService {
    public final String descriptor;
    public String shareText;
    public WeiXinShareContent weixinContent;
    public CircleShareContent circleContent;
    public Activity sharePanelActivity;
    public int sharePanelOpenCount;
    private final SocialConfig config = new SocialConfig();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocialConfig a() {
        return config;
    }

    // Sets the share text.
    public void a(String text) {
        shareText = text;
    }

    // Sets the content shared to the content's platform.
    public void a(BaseShareContent content) {
        if (content instanceof WeiXinShareContent) {
            weixinContent = (WeiXinShareContent) content;
        } else if (content instanceof CircleShareContent) {
            circleContent = (CircleShareContent) content;
        }
    }

    // Opens the share panel; the stand-in has no platforms to send to, so it only records the call.
    public void a(Activity activity, boolean forceShowPanel) {
        sharePanelActivity = activity;
        sharePanelOpenCount++;
    }
}
