// Stand-in for Umeng update's dialog button listener: c.a(Context, UpdateResponse) reports the button
// the user pressed, 5 = update now, 6 = later.
package com.umeng.update;

public interface a {
    void a(int status);
}
