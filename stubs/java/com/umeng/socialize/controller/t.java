// Stand-in for Umeng social's SSO handler base t: owns an activity request code; a(requestCode,
// resultCode, data) finishes a sign-in started with it. The stand-in never starts a sign-in, so there
// is nothing to finish.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class t {
    public final int requestCode;

    protected t(int requestCode) {
        this.requestCode = requestCode;
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
