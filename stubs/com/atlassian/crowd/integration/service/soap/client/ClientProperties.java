package com.atlassian.crowd.integration.service.soap.client;

/**
 * Stand-in for the Crowd 1.x client's settings: the application's name and password, the server's URL and the HTTP
 * proxy.
 */
public interface ClientProperties
{
    String getApplicationName();

    String getApplicationPassword();

    String getBaseURL();

    String getHttpProxyHost();

    int getHttpProxyPort();
}
