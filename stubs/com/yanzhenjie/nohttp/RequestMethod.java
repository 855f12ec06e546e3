/*
 * Stand-in for NoHttp's RequestMethod (see NoHttp.java): requests send their fields as a form.
 */
package com.yanzhenjie.nohttp;

/**
 * Only POST is defined here; NoHttp's own enum also has GET and other methods.
 */
public enum RequestMethod {
    POST
}
