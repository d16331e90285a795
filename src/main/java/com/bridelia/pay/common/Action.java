/*
 * Callback with a single no-argument method, run only for its side effects.
 */
package com.bridelia.pay.common;

public interface Action {
    void perform();
}
