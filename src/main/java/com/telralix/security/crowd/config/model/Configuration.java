/*
 * Holds the Crowd plugin settings for model version 1.0.1 as mutable fields with plain getters and
 * setters that store values as given, without checks. getCrowdClientProperties turns them into a
 * Crowd client Properties set. CrowdPluginConfigurationXpp3Writer reads the same getters to write
 * the XML form. The two outputs treat defaults differently: the Properties form always includes
 * some numeric keys, while the XML form leaves out any field still at null, 0 or false.
 */
package com.telralix.security.crowd.config.model;

import java.io.Serializable;
import java.util.Properties;

public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{
    /**
     * Stored exactly as set; nothing here fills it from MODEL_VERSION, so it stays null until a
     * caller sets it.
     */
    private String version;

    private String applicationName;

    private String applicationPassword;

    private String crowdServerUrl;

    private String sessionKeyIsAuthenticated;

    private String sessionKeyTokenKey;

    /**
     * Starts at 0, not at DEFAULT_SESSION_VALIDATION_INTERVAL; getCrowdClientProperties always
     * writes it, so an unset value becomes "0".
     */
    private int sessionValidationInterval = 0;

    private String sessionKeyLastValidation;

    /**
     * Has no key in getCrowdClientProperties; it appears only in the XML form, and only when true.
     */
    private boolean useGroups = false;

    private String httpProxyHost;

    /**
     * Always written to the client properties, even with no proxy host, so the default yields
     * http.proxy.port=0.
     */
    private int httpProxyPort = 0;

    private String httpProxyUsername;

    private String httpProxyPassword;

    /**
     * Written to the client properties only when positive, so 0 or a negative value leaves the key
     * out.
     */
    private int httpMaxConnections = 0;

    private int httpTimeout = 0;

    private String cookieTokenKey;

    /**
     * The writer passes this to startDocument as the encoding named in the XML declaration.
     */
    private String modelEncoding = "UTF-8";

    public static final int DEFAULT_SESSION_VALIDATION_INTERVAL = 30;

    public static final String MODEL_VERSION = "1.0.1";

    public String getApplicationName()
    {
        return this.applicationName;
    }

    public String getApplicationPassword()
    {
        return this.applicationPassword;
    }

    public String getCookieTokenKey()
    {
        return this.cookieTokenKey;
    }

    public String getCrowdServerUrl()
    {
        return this.crowdServerUrl;
    }

    public int getHttpMaxConnections()
    {
        return this.httpMaxConnections;
    }

    public String getHttpProxyHost()
    {
        return this.httpProxyHost;
    }

    public String getHttpProxyPassword()
    {
        return this.httpProxyPassword;
    }

    public int getHttpProxyPort()
    {
        return this.httpProxyPort;
    }

    public String getHttpProxyUsername()
    {
        return this.httpProxyUsername;
    }

    public int getHttpTimeout()
    {
        return this.httpTimeout;
    }

    public String getModelEncoding()
    {
        return this.modelEncoding;
    }

    public String getSessionKeyIsAuthenticated()
    {
        return this.sessionKeyIsAuthenticated;
    }

    public String getSessionKeyLastValidation()
    {
        return this.sessionKeyLastValidation;
    }

    public String getSessionKeyTokenKey()
    {
        return this.sessionKeyTokenKey;
    }

    public int getSessionValidationInterval()
    {
        return this.sessionValidationInterval;
    }

    public String getVersion()
    {
        return this.version;
    }

    public boolean isUseGroups()
    {
        return this.useGroups;
    }

    public void setApplicationName( String applicationName )
    {
        this.applicationName = applicationName;
    }

    public void setApplicationPassword( String applicationPassword )
    {
        this.applicationPassword = applicationPassword;
    }

    public void setCookieTokenKey( String cookieTokenKey )
    {
        this.cookieTokenKey = cookieTokenKey;
    }

    public void setCrowdServerUrl( String crowdServerUrl )
    {
        this.crowdServerUrl = crowdServerUrl;
    }

    public void setHttpMaxConnections( int httpMaxConnections )
    {
        this.httpMaxConnections = httpMaxConnections;
    }

    public void setHttpProxyHost( String httpProxyHost )
    {
        this.httpProxyHost = httpProxyHost;
    }

    public void setHttpProxyPassword( String httpProxyPassword )
    {
        this.httpProxyPassword = httpProxyPassword;
    }

    public void setHttpProxyPort( int httpProxyPort )
    {
        this.httpProxyPort = httpProxyPort;
    }

    public void setHttpProxyUsername( String httpProxyUsername )
    {
        this.httpProxyUsername = httpProxyUsername;
    }

    public void setHttpTimeout( int httpTimeout )
    {
        this.httpTimeout = httpTimeout;
    }

    public void setModelEncoding( String modelEncoding )
    {
        this.modelEncoding = modelEncoding;
    }

    public void setSessionKeyIsAuthenticated( String sessionKeyIsAuthenticated )
    {
        this.sessionKeyIsAuthenticated = sessionKeyIsAuthenticated;
    }

    public void setSessionKeyLastValidation( String sessionKeyLastValidation )
    {
        this.sessionKeyLastValidation = sessionKeyLastValidation;
    }

    public void setSessionKeyTokenKey( String sessionKeyTokenKey )
    {
        this.sessionKeyTokenKey = sessionKeyTokenKey;
    }

    public void setSessionValidationInterval( int sessionValidationInterval )
    {
        this.sessionValidationInterval = sessionValidationInterval;
    }

    public void setUseGroups( boolean useGroups )
    {
        this.useGroups = useGroups;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    // ----------------------------------------------------------------------
    // Misc
    // ----------------------------------------------------------------------

    public Properties getCrowdClientProperties()
    {
        // Builds a new Properties object on each call. String fields are added only when non-null,
        // because Properties.setProperty rejects null values with a NullPointerException. With
        // every field at its default, the result has exactly three keys, http.proxy.port,
        // http.timeout and session.validationinterval, each set to "0".
        Properties props = new Properties();

        if ( this.applicationName != null )
        {
            props.setProperty( "application.name", this.applicationName );
        }

        if ( this.applicationPassword != null )
        {
            props.setProperty( "application.password", this.applicationPassword );
        }

        if ( this.cookieTokenKey != null )
        {
            props.setProperty( "cookie.tokenkey", this.cookieTokenKey );
        }

        // Only a positive count is passed on; for example, 0 is skipped, while 10 becomes "10".
        if ( this.httpMaxConnections > 0 )
        {
            props.setProperty( "http.max.connections", Integer.toString( this.httpMaxConnections ) );
        }

        if ( this.httpProxyHost != null )
        {
            props.setProperty( "http.proxy.host", this.httpProxyHost );
        }

        if ( this.httpProxyPassword != null )
        {
            props.setProperty( "http.proxy.password", this.httpProxyPassword );
        }

        // Written unconditionally, unlike the proxy host, username and password.
        props.setProperty( "http.proxy.port", Integer.toString( this.httpProxyPort ) );

        if ( this.httpProxyUsername != null )
        {
            props.setProperty( "http.proxy.username", this.httpProxyUsername );
        }

        props.setProperty( "http.timeout", Integer.toString( this.httpTimeout ) );

        if ( this.crowdServerUrl != null )
        {
            props.setProperty( "crowd.server.url", this.crowdServerUrl );
        }

        if ( this.sessionKeyIsAuthenticated != null )
        {
            props.setProperty( "session.isauthenticated", this.sessionKeyIsAuthenticated );
        }

        if ( this.sessionKeyLastValidation != null )
        {
            props.setProperty( "session.lastvalidation", this.sessionKeyLastValidation );
        }

        if ( this.sessionKeyTokenKey != null )
        {
            props.setProperty( "session.tokenkey", this.sessionKeyTokenKey );
        }

        // Written unconditionally; version, useGroups and modelEncoding never reach the client
        // properties.
        props.setProperty( "session.validationinterval", Integer.toString( this.sessionValidationInterval ) );

        return props;
    }

}
