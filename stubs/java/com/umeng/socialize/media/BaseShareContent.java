// Stand-in for the base of Umeng social's share contents: keeps the image, title (b), link (c) and
// text (e) in public fields.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    public final UMImage image;
    public String title;
    public String targetUrl;
    public String text;

    protected BaseShareContent(UMImage image) {
        this.image = image;
    }

    // Sets the title.
    public void b(String title) {
        this.title = title;
    }

    // Sets the link.
    public void c(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    // Sets the text.
    public void e(String text) {
        this.text = text;
    }
}
