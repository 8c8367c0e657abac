/*
 * Loads, holds, validates and writes the Crowd plugin settings kept in crowd-plugin.xml under the
 * application configuration directory. getConfiguration reads the file lazily once, upgrades and
 * backs up older model versions, and falls back to defaults when the file is missing or
 * unreadable. After a read, passwords go through configHelper.encryptDecryptPasswords with false;
 * save passes a clone through it with true, so the held copy is not changed. updateConfiguration
 * validates and replaces the held copy without writing, so save must follow to persist it. A
 * reentrant lock serializes loading, updating and saving, and a volatile field lets readers skip
 * the lock once a configuration is held.
 */
package com.telralix.security.crowd.config;

import com.telralix.security.crowd.config.model.Configuration;
import com.telralix.security.crowd.config.model.io.xpp3.CrowdPluginConfigurationXpp3Reader;
import com.telralix.security.crowd.config.model.io.xpp3.CrowdPluginConfigurationXpp3Writer;
import com.telralix.security.crowd.config.upgrade.CrowdPluginConfigurationUpgrader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.FileUtils;
import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.StringUtils;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.slf4j.Logger;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.configuration.validation.ValidationMessage;
import org.sonatype.configuration.validation.ValidationResponse;

@Singleton
@Named("Default")
@Typed(CrowdPluginConfiguration.class)
public class DefaultCrowdPluginConfiguration
    implements CrowdPluginConfiguration
{
    @Inject
    @Named("${application-conf}/crowd-plugin.xml")
    private File configurationFile;

    @Inject
    private Logger logger;

    @Inject
    private CrowdPluginConfigurationUpgrader upgrader;

    @Inject
    private DefaultCrowdPluginConfigurationHelper configHelper;

    /**
     * Volatile so the unlocked fast path in getConfiguration sees a configuration that was
     * published under the lock; null means nothing has been loaded yet.
     */
    private volatile Configuration configuration;

    /**
     * Must be reentrant: getConfiguration calls save while holding it, and save calls
     * getConfiguration and then takes the lock again.
     */
    private ReentrantLock lock = new ReentrantLock();

    public Configuration getConfiguration()
    {
        // Double-checked loading: the first test skips the lock once a configuration is held, and
        // the second test, under the lock, keeps a thread that was waiting from reading the file
        // again.
        if ( configuration != null )
        {
            return configuration;
        }

        lock.lock();

        Reader fr = null;

        FileInputStream is = null;

        try
        {
            if ( configuration != null )
            {
                return configuration;
            }
            Reader r = new FileReader( configurationFile );
            Xpp3Dom dom = Xpp3DomBuilder.build( r );
            IOUtil.close( r );
            // The file is first parsed as a generic DOM only to read its version element; a file
            // without one is treated as corrupted, which ends in defaults from the finally block.
            Xpp3Dom versionDom = dom.getChild( "version" );
            if ( versionDom == null )
            {
                throw new ConfigurationIsCorruptedException( configurationFile.getAbsolutePath(), null );
            }
            // Check to see if I need to upgrade
            if ( !Configuration.MODEL_VERSION.equals( versionDom.getValue() ) )
            {
                // we need to upgrade it;
                configuration = upgrader.loadOldConfiguration( configurationFile );
                // make a copy
                File backup = new File( configurationFile.getParentFile(), configurationFile.getName() + ".bak" );
                // The backup copies the old-format file before save overwrites it; save's own
                // getConfiguration call returns the upgraded configuration already set above, so
                // the upgraded model is what gets written and is then read again below.
                FileUtils.copyFile( configurationFile, backup );

                // save the upgraded config in the current format
                this.save();
            }

            is = new FileInputStream( configurationFile );

            CrowdPluginConfigurationXpp3Reader reader = new CrowdPluginConfigurationXpp3Reader();

            fr = new InputStreamReader( is );

            Configuration loaded = reader.read( fr );

            // A null result leaves configuration null, so the finally block installs defaults.
            if ( loaded != null )
            {
                configHelper.encryptDecryptPasswords( loaded, false );
            }

            configuration = loaded;
        }
        catch ( FileNotFoundException e )
        {

            // No file, then create a new one
            logger.info( "Creating new Crowd configuration: " + configurationFile.getAbsolutePath() );
        }
        catch ( IOException e )

        {
            // Read and parse failures are only logged; with configuration still null, the finally
            // block supplies defaults.
            logger.error( "IOException while retrieving configuration file", e );
        }
        catch ( XmlPullParserException e )
        {
            logger.error( "Invalid XML Configuration", e );
        }
        catch ( ConfigurationIsCorruptedException e )
        {
            logger.error( "Invalid XML Configuration", e );
        }
        catch ( UnsupportedConfigurationVersionException e )
        {
            logger.error( "Invalid XML Configuration", e );
        }
        finally
        {
            IOUtil.close( fr );

            IOUtil.close( is );

            // Defaults use the current model version, the default session validation interval and
            // group-based roles. They are written out only when no file exists, so a file that
            // exists but could not be read or was corrupted stays on disk while the defaults are
            // used in memory.
            if ( configuration == null )
            {
                Configuration defaults = new Configuration();
                defaults.setVersion( Configuration.MODEL_VERSION );
                defaults.setSessionValidationInterval( Configuration.DEFAULT_SESSION_VALIDATION_INTERVAL ); // set the default

                // By default we use group
                defaults.setUseGroups( true );
                configuration = defaults;

                // now we should write the default file out, unless a file is there to keep
                if ( !configurationFile.exists() )
                {
                    save();
                }
            }

            lock.unlock();
        }

        return configuration;
    }

    /**
     * The version is forced to the current model before validation; on failure the exception
     * carries every validation message and the held configuration stays unchanged. Nothing is
     * written to disk here.
     */
    public void updateConfiguration( Configuration newConfig )
        throws InvalidConfigurationException
    {
        try
        {
            lock.lock();
            newConfig.setVersion( Configuration.MODEL_VERSION );
            ValidationResponse validationResponse = validateConfig( newConfig );

            if ( !validationResponse.isValid() )
            {
                throw new InvalidConfigurationException( validationResponse );
            }

            // set the configuration
            this.configuration = newConfig;
        }
        finally
        {
            lock.unlock();
        }
    }

    public void save()
    {

        // Called before taking the lock; it loads the file, or defaults, if nothing is held yet,
        // so save always has a configuration to write.
        Configuration config = this.getConfiguration();

        lock.lock();

        FileWriter fileWriter = null;

        try
        {
            // make sure the directory exists
            configurationFile.getParentFile().mkdirs();
            // Open writer
            fileWriter = new FileWriter( configurationFile );

            CrowdPluginConfigurationXpp3Writer writer = new CrowdPluginConfigurationXpp3Writer();

            // The password conversion with true is applied to a clone, so the held configuration
            // keeps its passwords as getConfiguration produced them.
            Configuration cloned = configHelper.clone( config );

            configHelper.encryptDecryptPasswords( cloned, true );

            writer.write( fileWriter, cloned );
        }
        catch ( IOException e )
        {
            // Write failures are logged, not thrown, so save returns normally either way.
            logger.error( "IOException while storing crowd configuration file", e );
        }
        finally
        {
            IOUtil.close( fileWriter );
            lock.unlock();
        }
    }

    /**
     * Collects every problem rather than stopping at the first: name and password must be
     * non-empty, the server URL must be present and parse as a java.net.URL, and the session
     * validation interval must be zero or more. For example, an interval of -1 together with an
     * empty name yields two messages.
     */
    private ValidationResponse validateConfig( Configuration newConfig )
    {
        ValidationResponse response = new ValidationResponse();
        if ( StringUtils.isEmpty( newConfig.getApplicationName() ) )
        {
            ValidationMessage msg =
                new ValidationMessage( "applicationName", "Crowd Application Name cannot be empty." );
            response.addValidationError( msg );
        }
        if ( StringUtils.isEmpty( newConfig.getApplicationPassword() ) )
        {
            ValidationMessage msg =
                new ValidationMessage( "applicationPassword", "Crowd Application Password cannot be empty." );
            response.addValidationError( msg );
        }

        if ( StringUtils.isNotEmpty( newConfig.getCrowdServerUrl() ) )
        {
            try
            {
                // Only the URL syntax is checked here; constructing a java.net.URL does not open a
                // connection.
                new URL( newConfig.getCrowdServerUrl() );
            }
            catch ( MalformedURLException e )
            {
                ValidationMessage msg = new ValidationMessage( "crowdServerUrl", "Crowd Server URL is not valid." );
                response.addValidationError( msg );
            }
        }
        else
        {
            ValidationMessage msg = new ValidationMessage( "crowdServerUrl", "Crowd Server URL cannot be empty." );
            response.addValidationError( msg );
        }

        if ( newConfig.getSessionValidationInterval() < 0 )
        {
            ValidationMessage msg =
                new ValidationMessage( "sessionValidationInterval",
                    "Session Validation Interval must be zero or greater." );
            response.addValidationError( msg );
        }

        return response;
    }
}
