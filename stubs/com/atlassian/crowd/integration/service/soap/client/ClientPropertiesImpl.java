/*
 * Reads settings from the given Properties; missing keys give null, a missing proxy port 0.
 */
package com.atlassian.crowd.integration.service.soap.client;

import java.util.Properties;

/**
 * Stand-in for the Crowd 1.x client's settings, read from the client property keys.
 */
public class ClientPropertiesImpl
    implements ClientProperties
{
    private final Properties properties;

    public ClientPropertiesImpl( Properties properties )
    {
        this.properties = properties;
    }

    public String getApplicationName()
    {
        return properties.getProperty( "application.name" );
    }

    public String getApplicationPassword()
    {
        return properties.getProperty( "application.password" );
    }

    public String getBaseURL()
    {
        return properties.getProperty( "crowd.server.url" );
    }

    public String getHttpProxyHost()
    {
        return properties.getProperty( "http.proxy.host" );
    }

    public int getHttpProxyPort()
    {
        return Integer.parseInt( properties.getProperty( "http.proxy.port", "0" ) );
    }
}
