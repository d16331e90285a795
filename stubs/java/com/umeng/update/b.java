// Stand-in for Umeng update's download listener (start, progress, end with the file's location),
// called by c when "update now" downloads the offered version.
package com.umeng.update;

public interface b {
    void a();

    void a(int progress);

    void a(int status, String file);
}
