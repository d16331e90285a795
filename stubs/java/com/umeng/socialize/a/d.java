// Stand-in for Umeng social's Sina Weibo SSO handler (a.d): an SSO handler with its own request code.
package com.umeng.socialize.a;

import com.umeng.socialize.controller.t;

public class d extends t {
    static final int REQUEST_CODE = 5650;

    public d() {
        super(REQUEST_CODE);
    }
}
