/*
 * Stand-in for NoHttp's HeaderUtil (see NoHttp.java): the cookie lifetime helper this app calls.
 */
package com.yanzhenjie.nohttp.tools;

public class HeaderUtil {

    /**
     * The longest max-age a cookie can be given: it never expires.
     */
    public static long getMaxExpiryMillis() {
        return Long.MAX_VALUE;
    }
}
