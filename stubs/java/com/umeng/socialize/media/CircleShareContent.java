// Stand-in for Umeng social's CircleShareContent: the content shared to the Weixin circle.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {

    public CircleShareContent(UMImage image) {
        super(image);
    }
}
