/*
 * Callbacks for the app moving to the background and returning to the foreground.
 */
package com.bridelia.pay.common;

public interface LifeCycleHandler {
    void onEnterBackground();

    void onEnterForeground();
}
