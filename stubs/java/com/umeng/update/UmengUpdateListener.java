// Stand-in for Umeng update's check listener: UmengUpdateAgent.update(Context) reports 0 with the response when a newer
// version exists, 1 when none, 2 when the check was limited to Wi-Fi and Wi-Fi is off, 3 when the
// server could not be reached.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
