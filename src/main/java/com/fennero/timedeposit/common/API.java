/*
 * Holds one public static string constant, HOSTNAME, for other code.
 */
package com.fennero.timedeposit.common;

public class API {

    public static final String HOSTNAME = "http://";

}
