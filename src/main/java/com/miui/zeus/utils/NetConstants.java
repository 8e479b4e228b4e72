/*
 * One timing constant: a second as 1000 milliseconds.
 */
package com.miui.zeus.utils;

public final class NetConstants {
    public static final int ONE_SECOND = 1000;

    private NetConstants() {
    }
}
