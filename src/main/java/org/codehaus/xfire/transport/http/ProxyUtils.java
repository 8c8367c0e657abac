package org.codehaus.xfire.transport.http;

public class ProxyUtils {

    /**
     * Static, so one setter call changes the answer for every instance and URI.
     */
    private static boolean nonProxyHost;

    public static void setNonProxyHost(boolean nonProxyHost) {
        ProxyUtils.nonProxyHost = nonProxyHost;
    }

    // The URI is not inspected; the globally configured flag is returned.
    public boolean isNonProxyHost(String uri) {
        return nonProxyHost;
    }
}
