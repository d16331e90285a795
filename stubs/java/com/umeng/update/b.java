// Stand-in for Umeng update's download listener (start, progress, end with the file's location).
// The stand-in never downloads anything, so it never calls these.
package com.umeng.update;

public interface b {
    void a();

    void a(int progress);

    void a(int status, String file);
}
