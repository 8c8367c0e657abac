/*
 * Boots the example host on a temporary folder and drives the plug-in's configuration through it.
 * The tests cover the default file written on first start, loading with passwords decrypted,
 * backing up and upgrading a 1.0.0 file, falling back to defaults for corrupt or unsupported
 * files, and validating and then saving encrypted updates. Files are written and read as raw text,
 * so the tests can see what reaches disk, including that no plain password is stored there.
 */
package com.telralix.security.crowd.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.telralix.security.crowd.client.CrowdConfigurationManager;
import com.telralix.security.crowd.config.model.Configuration;
import com.telralix.security.crowd.config.model.io.xpp3.CrowdPluginConfigurationXpp3Writer;
import com.telralix.security.crowd.host.ExampleHost;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.security.authorization.AuthorizationManager;
import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.configuration.source.PasswordHelper;

/**
 * crowd-plugin.xml: created, loaded, upgraded, validated and saved, through the plug-in as the host joins it.
 */
public class CrowdPluginConfigurationTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each boot joins the plug-in's realm to this security manager, so authentication and role
     * checks in the tests go through it.
     */
    private DefaultSecurityManager securityManager = new DefaultSecurityManager();

    @Test
    public void firstStartWritesTheDefaultFileAndLeavesTheRealmUnconfigured()
        throws Exception
    {
        // The folder is empty, so no crowd-plugin.xml exists yet.
        Injector injector = ExampleHost.boot( folder.getRoot().getPath(), securityManager );
        try
        {
            securityManager.authenticate( new UsernamePasswordToken( "alice", "alice-pw" ) );
            fail( "an unconfigured realm logged a user in" );
        }
        catch ( AuthenticationException e )
        {
            // While the realm has no settings, it reports this exact message as an authentication
            // failure.
            assertEquals( "Crowd Realm is not configured.", e.getMessage() );
        }
        try
        {
            injector.getInstance( Key.get( AuthorizationManager.class, Names.named( "Crowd" ) ) ).getRole( "developers" );
            fail( "an unconfigured realm found a role" );
        }
        catch ( NoSuchRoleException e )
        {
            // The Crowd authorization manager gives the same message, as a NoSuchRoleException.
            assertEquals( "Crowd Realm is not configured.", e.getMessage() );
        }

        // A second boot on the same folder reads back what the first one wrote: version 1.0.1, an
        // interval of 30, groups on and no URL.
        Configuration saved = load( folder.getRoot() ).getConfiguration();
        assertEquals( "1.0.1", saved.getVersion() );
        assertEquals( 30, saved.getSessionValidationInterval() );
        assertTrue( saved.isUseGroups() );
        assertNull( saved.getCrowdServerUrl() );
    }

    @Test
    public void savedSettingsLoadWithPasswordsDecrypted()
        throws Exception
    {
        PasswordHelper passwordHelper = new PasswordHelper();
        Configuration configuration = new Configuration();
        configuration.setVersion( "1.0.1" );
        configuration.setApplicationName( "repository" );
        // The passwords are written encrypted, so the load must decrypt them back to plain text.
        configuration.setApplicationPassword( passwordHelper.encrypt( "app-secret" ) );
        configuration.setHttpProxyPassword( passwordHelper.encrypt( "proxy-secret" ) );
        FileWriter writer = new FileWriter( folder.newFile( "crowd-plugin.xml" ) );
        new CrowdPluginConfigurationXpp3Writer().write( writer, configuration );
        // The writer is closed before booting so that the content is on disk.
        writer.close();

        Configuration loaded = load( folder.getRoot() ).getConfiguration();
        assertEquals( "repository", loaded.getApplicationName() );
        assertEquals( "app-secret", loaded.getApplicationPassword() );
        assertEquals( "proxy-secret", loaded.getHttpProxyPassword() );
    }

    @Test
    public void oldSettingsAreBackedUpUpgradedAndSaved()
        throws Exception
    {
        // A 1.0.0 file in which the timeout, proxy host and cookie key exist only as extra
        // properties. The upgrade must move each one to its own field; for example, http.timeout
        // 5000 becomes getHttpTimeout() 5000. The password here is plain text.
        String old = "<crowdConfiguration><version>1.0.0</version><applicationName>repository</applicationName>"
            + "<applicationPassword>app-secret</applicationPassword><useGroups>true</useGroups>"
            + "<extraCrowdProperties><extraCrowdProperty><key>http.timeout</key><value>5000</value>"
            + "</extraCrowdProperty><extraCrowdProperty><key>http.proxy.host</key><value>localhost</value>"
            + "</extraCrowdProperty><extraCrowdProperty><key>cookie.tokenkey</key><value>crowd.key</value>"
            + "</extraCrowdProperty></extraCrowdProperties></crowdConfiguration>";
        write( "crowd-plugin.xml", old );

        Configuration upgraded = load( folder.getRoot() ).getConfiguration();
        assertEquals( "1.0.1", upgraded.getVersion() );
        assertEquals( "app-secret", upgraded.getApplicationPassword() );
        assertEquals( 5000, upgraded.getHttpTimeout() );
        assertEquals( "localhost", upgraded.getHttpProxyHost() );
        assertEquals( "crowd.key", upgraded.getCookieTokenKey() );
        assertTrue( upgraded.isUseGroups() );
        // The old file is kept unchanged as crowd-plugin.xml.bak.
        assertEquals( old, read( "crowd-plugin.xml.bak" ) );
        String saved = read( "crowd-plugin.xml" );
        assertTrue( saved.contains( "<version>1.0.1</version>" ) );
        // The file is rewritten in the new version, and the password no longer appears in plain
        // text.
        assertFalse( saved.contains( "app-secret" ) );
    }

    @Test
    public void corruptOrUnsupportedSettingsGiveTheDefaultAndAreKept()
        throws Exception
    {
        // Version 1.0.0 with a non-integer interval makes intValue fail. The file counts as
        // corrupt, the default interval of 30 is used, and the file is left as it was.
        String corrupt = "<crowdConfiguration><version>1.0.0</version>"
            + "<sessionValidationInterval>soon</sessionValidationInterval></crowdConfiguration>";
        write( "crowd-plugin.xml", corrupt );
        assertEquals( 30, load( folder.getRoot() ).getConfiguration().getSessionValidationInterval() );
        assertEquals( corrupt, read( "crowd-plugin.xml" ) );

        File other = folder.newFolder();
        // Version 0.9 has no upgrader, so the settings fall back to defaults and the URL stays
        // null.
        Files.write( new File( other, "crowd-plugin.xml" ).toPath(), ( "<crowdConfiguration><version>0.9</version>"
            + "<crowdServerUrl>file:/directory</crowdServerUrl></crowdConfiguration>" ).getBytes() );
        assertNull( load( other ).getConfiguration().getCrowdServerUrl() );

        // A file with no version element also ends in defaults.
        write( "crowd-plugin.xml", "<crowdConfiguration><crowdServerUrl>file:/directory</crowdServerUrl>"
            + "</crowdConfiguration>" );
        assertNull( load( folder.getRoot() ).getConfiguration().getCrowdServerUrl() );
    }

    @Test
    public void updateConfigurationValidatesThenSavesEncrypted()
        throws Exception
    {
        Injector injector = ExampleHost.boot( folder.getRoot().getPath(), securityManager );
        CrowdConfigurationManager manager = injector.getInstance( CrowdConfigurationManager.class );
        Configuration configuration = new Configuration();
        // An empty configuration is refused, with one message per missing required field, all in
        // one exception.
        assertRefused( manager, configuration, "Crowd Application Name cannot be empty.",
            "Crowd Application Password cannot be empty.", "Crowd Server URL cannot be empty." );
        configuration.setApplicationName( "repository" );
        configuration.setApplicationPassword( "app-secret" );
        configuration.setCrowdServerUrl( "directory" );
        // A bare word as URL and a negative interval are the next two refusals.
        configuration.setSessionValidationInterval( -1 );
        assertRefused( manager, configuration, "Crowd Server URL is not valid.",
            "Session Validation Interval must be zero or greater." );
        try
        {
            // The refused updates leave the plug-in unconfigured, so no Crowd client can be had
            // yet.
            manager.getSecurityServerClient();
            fail( "an unconfigured plug-in gave a Crowd client" );
        }
        catch ( InvalidConfigurationException e )
        {
            // expected
        }

        configuration.setCrowdServerUrl( "file:/directory" );
        // Zero is accepted, matching the message that asks for zero or greater.
        configuration.setSessionValidationInterval( 0 );
        manager.updateConfiguration( configuration );
        assertNotNull( manager.getSecurityServerClient() );
        // The manager's copy in memory keeps the plain password, while the file holds it
        // encrypted.
        assertEquals( "app-secret", manager.getConfiguration().getApplicationPassword() );
        String saved = read( "crowd-plugin.xml" );
        assertTrue( saved.contains( "file:/directory" ) );
        assertFalse( saved.contains( "app-secret" ) );
    }

    /**
     * Each call boots a fresh host on the given folder, so the result depends only on what is on
     * disk.
     */
    private CrowdPluginConfiguration load( File settings )
    {
        return ExampleHost.boot( settings.getPath(), securityManager ).getInstance( CrowdPluginConfiguration.class );
    }

    /**
     * Passes only if updateConfiguration throws and its message contains every given text. The
     * message is also shown as the assertion's failure text.
     */
    private void assertRefused( CrowdConfigurationManager manager, Configuration configuration, String... messages )
    {
        try
        {
            manager.updateConfiguration( configuration );
            fail( "invalid settings were accepted" );
        }
        catch ( InvalidConfigurationException e )
        {
            for ( String message : messages )
            {
                assertTrue( e.getMessage(), e.getMessage().contains( message ) );
            }
        }
    }

    private void write( String name, String text )
        throws Exception
    {
        // UTF-8 is used both here and in read, so read returns exactly what write stored; the
        // exact comparisons of backup and corrupt file depend on this.
        Files.write( new File( folder.getRoot(), name ).toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
    }

    private String read( String name )
        throws Exception
    {
        return new String( Files.readAllBytes( new File( folder.getRoot(), name ).toPath() ), StandardCharsets.UTF_8 );
    }
}
