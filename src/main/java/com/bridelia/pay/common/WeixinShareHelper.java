/*
 * Singleton around one Umeng social service that shares a link. It holds the activity, the last
 * share URL and a one-time setup flag. share runs the platform setup once, then prepareShare
 * records the URL and passes it with APP_ID and the activity to the service. shareWithDefaultImage
 * and shareToWeixin later use the recorded URL. setActivity must come before
 * shareWithDefaultImage, which builds images from the activity's resources.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridelia.pay.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;

public class WeixinShareHelper {
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    private static WeixinShareHelper instance;
    public Activity activity;
    /**
     * Guards the setup block in share so that it runs only once per instance.
     */
    private boolean initialized;
    final String platformName = "Weixin";
    private String shareUrl;
    /**
     * One service per helper, created with the app package name and RequestType.SOCIAL.
     */
    private UMSocialService socialService = com.umeng.socialize.controller.s.a("com.bridelia.pay", RequestType.SOCIAL);

    public WeixinShareHelper() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created lazily without locking; the public constructor still allows other instances.
     */
    public static WeixinShareHelper getInstance() {
        if (instance == null) {
            instance = new WeixinShareHelper();
        }
        return instance;
    }

    public void share(String shareUrl) {
        // The platform lists are applied on the first share only; later calls go straight to
        // prepareShare.
        if (!this.initialized) {
            this.socialService.a().c(SHARE_MEDIA.RENREN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QZONE);
            this.socialService.a().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
            this.socialService.a().b(false);
            this.socialService.a().d(new com.umeng.socialize.a.d());
            this.initialized = true;
        }
        prepareShare(shareUrl);
    }

    public void shareToWeixin(String shareUrl) {
        // Registration uses the field set by the last share call, which is null before any share,
        // while the two later calls use the argument.
        this.socialService.a().a(this.activity, APP_ID, this.shareUrl).d(shareUrl);
        this.socialService.a(shareUrl);
    }

    public void addSsoHandler(com.umeng.socialize.controller.t handler) {
        this.socialService.a().d(handler);
    }

    public void shareWithDefaultImage(String content) {
        // Content is built from the stored URL, and the text is then passed to the service on its
        // own.
        buildShareContent(this.shareUrl, content);
        this.socialService.a(content);
        this.socialService.a(this.activity, false);
    }

    public com.umeng.socialize.controller.t getSsoHandler(int requestCode) {
        return this.socialService.a().a(requestCode);
    }

    private void buildShareContent(String sharedUrl, String content) {
        // One bitmap is decoded per call and wrapped in two UMImage objects, one for each share
        // content.
        Bitmap largerBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_share);
        UMImage localImage = new UMImage(this.activity, largerBitmap);
        WeiXinShareContent weixinContent = new WeiXinShareContent(localImage);
        weixinContent.e(content);
        weixinContent.c(sharedUrl);
        weixinContent.b("示例应用");
        this.socialService.a(weixinContent);
        CircleShareContent circleContent = new CircleShareContent(new UMImage(this.activity, largerBitmap));
        circleContent.b(content);
        circleContent.e(content);
        circleContent.c(sharedUrl);
        this.socialService.a(circleContent);
    }

    private void prepareShare(String url) {
        // Stored for shareToWeixin and shareWithDefaultImage, which read it later.
        this.shareUrl = url;
        this.socialService.a().a(this.activity, APP_ID, this.shareUrl).c("示例应用");
        this.socialService.a().b(this.activity, APP_ID, this.shareUrl);
    }
}
