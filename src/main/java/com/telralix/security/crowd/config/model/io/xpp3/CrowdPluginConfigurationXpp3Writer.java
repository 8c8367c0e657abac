/*
 * Writes a Configuration as indented XML to a caller-supplied Writer. write sets up a fresh
 * serializer, opens the document with the configuration's model encoding, hands the root element
 * "crowdConfiguration" to writeConfiguration, and then ends the document. Each field becomes a
 * child element named after its property. A field is written only when it differs from its default
 * of null, 0 or false. The order of elements is fixed by the order of the checks in
 * writeConfiguration.
 */
package com.telralix.security.crowd.config.model.io.xpp3;

import com.telralix.security.crowd.config.model.Configuration;

import java.io.IOException;
import java.io.Writer;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

public class CrowdPluginConfigurationXpp3Writer
{

    /**
     * A null namespace makes every element unqualified, so no xmlns attributes are written.
     */
    private static final String NAMESPACE = null;

    /**
     * Method write.
     *
     * @param writer   a Writer object.
     * @param configuration the configuration to serialize.
     * @throws java.io.IOException if any.
     */
    public void write( Writer writer, Configuration configuration )
        throws IOException
    {

        // Each call creates its own serializer, so the writer instance keeps no state between
        // calls.
        XmlSerializer serializer = new MXSerializer();
        // Indents each nesting level by two spaces and ends lines with "\n" on every platform.
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        serializer.setOutput( writer );
        // Writes only the declaration's encoding label; the given Writer decides the bytes
        // actually produced. A null standalone argument leaves that attribute out.
        serializer.startDocument( configuration.getModelEncoding(), null );
        this.writeConfiguration( configuration, "crowdConfiguration", serializer );
        // Closes any tags still open and flushes the output to the Writer.
        serializer.endDocument();
    }

    private void writeConfiguration( Configuration configuration, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // A null configuration produces no element at all.
        if ( configuration != null )
        {
            serializer.startTag( NAMESPACE, tagName );

            if ( configuration.getVersion() != null )
            {
                serializer.startTag( NAMESPACE, "version" ).text( configuration.getVersion() ).endTag( NAMESPACE,
                    "version" );
            }

            if ( configuration.getApplicationName() != null )
            {
                serializer.startTag( NAMESPACE, "applicationName" ).text( configuration.getApplicationName() ).endTag(
                    NAMESPACE, "applicationName" );
            }

            if ( configuration.getApplicationPassword() != null )
            {
                serializer.startTag( NAMESPACE, "applicationPassword" ).text( configuration.getApplicationPassword() ).endTag(
                    NAMESPACE, "applicationPassword" );
            }

            if ( configuration.getCrowdServerUrl() != null )
            {
                serializer.startTag( NAMESPACE, "crowdServerUrl" ).text( configuration.getCrowdServerUrl() ).endTag(
                    NAMESPACE, "crowdServerUrl" );
            }

            if ( configuration.getSessionKeyIsAuthenticated() != null )
            {
                serializer.startTag( NAMESPACE, "sessionKeyIsAuthenticated" ).text(
                    configuration.getSessionKeyIsAuthenticated() ).endTag( NAMESPACE, "sessionKeyIsAuthenticated" );
            }

            if ( configuration.getSessionKeyTokenKey() != null )
            {
                serializer.startTag( NAMESPACE, "sessionKeyTokenKey" ).text( configuration.getSessionKeyTokenKey() ).endTag(
                    NAMESPACE, "sessionKeyTokenKey" );
            }

            // Treats 0 as unset, so an interval of 0 is omitted, while any other value, including
            // a negative one, is written as a decimal string.
            if ( configuration.getSessionValidationInterval() != 0 )
            {
                serializer.startTag( NAMESPACE, "sessionValidationInterval" ).text(
                    String.valueOf( configuration.getSessionValidationInterval() ) ).endTag( NAMESPACE,
                    "sessionValidationInterval" );
            }

            if ( configuration.getSessionKeyLastValidation() != null )
            {
                serializer.startTag( NAMESPACE, "sessionKeyLastValidation" ).text(
                    configuration.getSessionKeyLastValidation() ).endTag( NAMESPACE, "sessionKeyLastValidation" );
            }

            // Only true is written, as <useGroups>true</useGroups>; false produces no element.
            if ( configuration.isUseGroups() )
            {
                serializer.startTag( NAMESPACE, "useGroups" ).text( String.valueOf( configuration.isUseGroups() ) )
                    .endTag( NAMESPACE, "useGroups" );
            }

            if ( configuration.getHttpProxyHost() != null )
            {
                serializer.startTag( NAMESPACE, "httpProxyHost" ).text( configuration.getHttpProxyHost() ).endTag(
                    NAMESPACE, "httpProxyHost" );
            }

            // Port 0 is omitted, but a negative port is still written, because the test is != 0
            // and not > 0.
            if ( configuration.getHttpProxyPort() != 0 )
            {
                serializer.startTag( NAMESPACE, "httpProxyPort" ).text(
                    String.valueOf( configuration.getHttpProxyPort() ) ).endTag( NAMESPACE, "httpProxyPort" );
            }

            if ( configuration.getHttpProxyUsername() != null )
            {
                serializer.startTag( NAMESPACE, "httpProxyUsername" ).text( configuration.getHttpProxyUsername() ).endTag(
                    NAMESPACE, "httpProxyUsername" );
            }

            if ( configuration.getHttpProxyPassword() != null )
            {
                serializer.startTag( NAMESPACE, "httpProxyPassword" ).text( configuration.getHttpProxyPassword() ).endTag(
                    NAMESPACE, "httpProxyPassword" );
            }

            // Unlike the > 0 test in getCrowdClientProperties, any non-zero value is written here,
            // negative ones included.
            if ( configuration.getHttpMaxConnections() != 0 )
            {
                serializer.startTag( NAMESPACE, "httpMaxConnections" ).text(
                    String.valueOf( configuration.getHttpMaxConnections() ) ).endTag( NAMESPACE, "httpMaxConnections" );
            }

            if ( configuration.getHttpTimeout() != 0 )
            {
                serializer.startTag( NAMESPACE, "httpTimeout" ).text( String.valueOf( configuration.getHttpTimeout() ) ).endTag(
                    NAMESPACE, "httpTimeout" );
            }

            if ( configuration.getCookieTokenKey() != null )
            {
                serializer.startTag( NAMESPACE, "cookieTokenKey" ).text( configuration.getCookieTokenKey() ).endTag(
                    NAMESPACE, "cookieTokenKey" );
            }

            // Closes the root element opened with the same tagName at the top of this method.
            serializer.endTag( NAMESPACE, tagName );
        }
    }
}
