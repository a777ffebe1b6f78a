/*
 * Negative codes reported through onFailure for failures that occur without any HTTP response.
 */
package com.talrator.network.http;

public class NetWorkCode {

    public final static int CODE_NETWORK_UNAVAILABLE = -110;

    public final static int CODE_APP_INTERNAL_ERROR = -111;

    public final static int CODE_CONNECT_FAILED = -112;

    public final static int CODE_CONNECT_TIMEOUT = -113;

}
