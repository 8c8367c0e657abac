/*
 * Upgrades an old crowd-plugin.xml to the current model in three stages. It reads only the version
 * element, loads the whole file with the upgrader registered under that version, then calls
 * upgrade repeatedly until the message's version equals Configuration.MODEL_VERSION. Upgraders
 * come from an injected map keyed by the version they start from. A version with no entry stops
 * the process with UnsupportedConfigurationVersionException.
 */
package com.telralix.security.crowd.config.upgrade;

import com.telralix.security.crowd.config.model.Configuration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Loads the file with the upgrader named after its version, then upgrades step by step until the model version is
 * {@link Configuration#MODEL_VERSION}.
 */
@Singleton
@Named("default")
@Typed(CrowdPluginConfigurationUpgrader.class)
public class DefaultCrowdPluginConfigurationUpgrader
    implements CrowdPluginConfigurationUpgrader
{
    /**
     * Keyed by the model version each upgrader starts from; a lookup uses the version currently in
     * the message.
     */
    @Inject
    private Map<String, CrowdPluginUpgrader> upgraders;

    public Configuration loadOldConfiguration( File file )
        throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException
    {
        UpgradeMessage message = new UpgradeMessage();
        Reader r = new FileReader( file );
        try
        {
            // Parses the file once just to get its version; the full load below opens it again
            // through the chosen upgrader.
            message.setModelVersion( Xpp3DomBuilder.build( r ).getChild( "version" ).getValue() );
        }
        catch ( XmlPullParserException e )
        {
            throw new ConfigurationIsCorruptedException( file.getAbsolutePath(), e );
        }
        finally
        {
            // Closed before the upgrader reopens the file, whether or not parsing succeeded.
            IOUtil.close( r );
        }

        message.setConfiguration( getUpgrader( message, file ).loadConfiguration( file ) );
        // Ends only when the chain of steps reaches MODEL_VERSION. For example, a 1.0.0 file loads
        // through the 1.0.0 upgrader, one upgrade sets 1.0.1, and the loop stops. If a step sets a
        // version with no upgrader, getUpgrader throws.
        while ( !Configuration.MODEL_VERSION.equals( message.getModelVersion() ) )
        {
            getUpgrader( message, file ).upgrade( message );
        }
        // The cast relies on the last step leaving a current Configuration in the message.
        return (Configuration) message.getConfiguration();
    }

    private CrowdPluginUpgrader getUpgrader( UpgradeMessage message, File file )
        throws UnsupportedConfigurationVersionException
    {
        CrowdPluginUpgrader upgrader = upgraders.get( message.getModelVersion() );
        if ( upgrader == null )
        {
            throw new UnsupportedConfigurationVersionException( message.getModelVersion(), file );
        }
        return upgrader;
    }
}
