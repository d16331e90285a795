/*
 * Holds one compile-time constant, DEBUG, which is set to false.
 */
package com.bridelia.pay;

public final class BuildFlags {
    public static final boolean DEBUG = false;
}
