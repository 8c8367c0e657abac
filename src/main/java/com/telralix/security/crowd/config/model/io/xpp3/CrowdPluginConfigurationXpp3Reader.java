/*
 * Parses a crowd-plugin.xml file into a DOM and copies each known child of the root into a new
 * current Configuration, converting text to int or boolean where the model needs it. The two
 * static helpers do the element lookups and are shared with the 1.0.0 reader. Unknown elements are
 * ignored, and a non-integer number fails the whole read.
 */
package com.telralix.security.crowd.config.model.io.xpp3;

import com.telralix.security.crowd.config.model.Configuration;

import java.io.IOException;
import java.io.Reader;

import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Reads the current Configuration model back from what CrowdPluginConfigurationXpp3Writer writes. A missing element
 * leaves the model's default.
 */
public class CrowdPluginConfigurationXpp3Reader
{

    public Configuration read( Reader reader )
        throws IOException, XmlPullParserException
    {
        Xpp3Dom dom = Xpp3DomBuilder.build( reader );
        Configuration configuration = new Configuration();
        configuration.setVersion( value( dom, "version" ) );
        configuration.setApplicationName( value( dom, "applicationName" ) );
        configuration.setApplicationPassword( value( dom, "applicationPassword" ) );
        configuration.setCrowdServerUrl( value( dom, "crowdServerUrl" ) );
        configuration.setSessionKeyIsAuthenticated( value( dom, "sessionKeyIsAuthenticated" ) );
        configuration.setSessionKeyTokenKey( value( dom, "sessionKeyTokenKey" ) );
        configuration.setSessionValidationInterval( intValue( dom, "sessionValidationInterval" ) );
        configuration.setSessionKeyLastValidation( value( dom, "sessionKeyLastValidation" ) );
        // Boolean.parseBoolean gives false for a missing element, since null parses as false, and
        // for any text other than true in any case.
        configuration.setUseGroups( Boolean.parseBoolean( value( dom, "useGroups" ) ) );
        configuration.setHttpProxyHost( value( dom, "httpProxyHost" ) );
        configuration.setHttpProxyPort( intValue( dom, "httpProxyPort" ) );
        configuration.setHttpProxyUsername( value( dom, "httpProxyUsername" ) );
        configuration.setHttpProxyPassword( value( dom, "httpProxyPassword" ) );
        configuration.setHttpMaxConnections( intValue( dom, "httpMaxConnections" ) );
        configuration.setHttpTimeout( intValue( dom, "httpTimeout" ) );
        configuration.setCookieTokenKey( value( dom, "cookieTokenKey" ) );
        return configuration;
    }

    /**
     * Also used by the 1.0.0 reader, whose elements are read the same way.
     */
    public static String value( Xpp3Dom parent, String name )
    {
        Xpp3Dom child = parent.getChild( name );
        // An absent element gives null.
        return child == null ? null : child.getValue();
    }

    public static int intValue( Xpp3Dom parent, String name )
        throws XmlPullParserException
    {
        String value = value( parent, name );
        try
        {
            // A missing element reads as 0, and surrounding spaces are trimmed, so " 30 " gives
            // 30; text such as soon goes to the catch.
            return value == null ? 0 : Integer.parseInt( value.trim() );
        }
        catch ( NumberFormatException e )
        {
            // Rethrown as a parser exception naming the element, so callers handle a bad number
            // the same way as malformed XML. The configuration test feeds such a file and gets the
            // default settings.
            throw new XmlPullParserException( "Element '" + name + "' must be an integer: " + value, null, e );
        }
    }
}
