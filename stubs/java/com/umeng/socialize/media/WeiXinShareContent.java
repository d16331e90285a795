// Stand-in for Umeng social's WeiXinShareContent: the content shared to a Weixin friend.
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent(UMImage image) {
        super(image);
    }
}
