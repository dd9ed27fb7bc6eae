// Stand-in for the maker's common library (com.belrozo.cmmlib): the messenger's clock.
package com.belrozo.cmmlib;

public final class CmmTime {
    private CmmTime() {
    }

    /** Now, in milliseconds since the epoch, the unit of message and file time stamps. */
    public static long getMMNow() {
        return System.currentTimeMillis();
    }
}
