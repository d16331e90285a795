// Stand-in for Umeng social's platform configuration (UMSocialService.a()): keeps the platforms removed
// (c) and their order (a), the SSO handlers (d) and the Weixin and Weixin
// circle platforms (a(Context, appId, url) and b(Activity, appId, url)), in public fields.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialConfig {
    public final List<SHARE_MEDIA> removedPlatforms = new ArrayList<SHARE_MEDIA>();
    public final List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
    public final List<t> ssoHandlers = new ArrayList<t>();
    public WeixinPlatform weixin;
    public WeixinPlatform weixinCircle;

    SocialConfig() {
    }

    // Removes platforms from the share panel.
    public void c(SHARE_MEDIA... platforms) {
        removedPlatforms.addAll(Arrays.asList(platforms));
    }

    // Sets the order of the platforms in the share panel.
    public void a(SHARE_MEDIA... platforms) {
        platformOrder.clear();
        platformOrder.addAll(Arrays.asList(platforms));
    }

    // A share panel display switch; the stand-in shows no panel, so there is nothing to switch.
    public void b(boolean value) {
    }

    // Registers an SSO handler.
    public void d(t handler) {
        ssoHandlers.add(handler);
    }

    // Adds the Weixin platform.
    public WeixinPlatform a(Context context, String appId, String targetUrl) {
        weixin = new WeixinPlatform(appId, targetUrl);
        return weixin;
    }

    // Adds the Weixin circle platform.
    public WeixinPlatform b(Activity activity, String appId, String targetUrl) {
        weixinCircle = new WeixinPlatform(appId, targetUrl);
        return weixinCircle;
    }

    // The SSO handler that owns this activity request code, or null.
    public t a(int requestCode) {
        for (t handler : ssoHandlers) {
            if (handler.requestCode == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
