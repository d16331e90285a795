// Stand-in for Umeng social's Weixin platform handler: keeps its app id, link (d) and title (c).
package com.umeng.socialize.controller;

public class WeixinPlatform {
    public final String appId;
    public String targetUrl;
    public String title;

    WeixinPlatform(String appId, String targetUrl) {
        this.appId = appId;
        this.targetUrl = targetUrl;
    }

    // Sets the title.
    public void c(String title) {
        this.title = title;
    }

    // Sets the link.
    public void d(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
