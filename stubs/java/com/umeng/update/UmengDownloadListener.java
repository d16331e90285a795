// Stand-in for Umeng update's download listener (start, progress, end with the file's location),
// called by UmengUpdateAgent when "update now" downloads the offered version.
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int status, String file);
}
