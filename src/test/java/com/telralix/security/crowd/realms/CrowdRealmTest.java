/*
 * Drives authentication, authorization, role changes, token caching and proxy settings through the
 * host's security manager and the plug-in's beans. Crowd here is a directory described by a
 * properties file written before each test. Every test starts configured with groups on, and some
 * then switch to Crowd roles to show that the two sources are kept apart.
 */
package com.telralix.security.crowd.realms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atlassian.crowd.integration.exception.ObjectNotFoundException;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.telralix.security.crowd.client.CrowdConfigurationManager;
import com.telralix.security.crowd.client.CrowdRoleManager;
import com.telralix.security.crowd.config.model.Configuration;
import com.telralix.security.crowd.host.ExampleHost;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.pam.UnsupportedTokenException;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.codehaus.xfire.transport.http.ProxyUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.licensing.LicensingException;
import org.sonatype.security.authorization.AuthorizationManager;
import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.authorization.Role;
import org.sonatype.sisu.ehcache.CacheManagerComponent;

/**
 * The Crowd jobs through the plug-in as the host joins it, against a Crowd directory file.
 */
public class CrowdRealmTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DefaultSecurityManager securityManager = new DefaultSecurityManager();

    private Injector injector;

    private CrowdConfigurationManager manager;

    private Configuration configuration = new Configuration();

    private File directory;

    @Before
    public void configure()
        throws Exception
    {
        // The directory lists one application with its password and three users, with carol
        // inactive and dave expired. It also has the developers group holding alice, the empty
        // testers group, the deployers role holding alice and the empty auditors role.
        directory = folder.newFile( "directory.properties" );
        Files.write( directory.toPath(), Arrays.asList( "application.repository=app-secret", "user.alice=alice-pw",
            "user.carol=carol-pw", "user.dave=dave-pw", "inactive=carol", "expired=dave",
            "group.developers=alice", "group.testers=", "role.deployers=alice", "role.auditors=" ) );
        // The plug-in's own settings go in a conf folder kept apart from the directory file.
        injector = ExampleHost.boot( folder.newFolder( "conf" ).getPath(), securityManager );
        manager = injector.getInstance( CrowdConfigurationManager.class );
        configuration.setApplicationName( "repository" );
        configuration.setApplicationPassword( "app-secret" );
        // The server URL is the directory file's file: URI, which is how the plug-in reaches the
        // directory in these tests.
        configuration.setCrowdServerUrl( directory.toURI().toString() );
        configuration.setUseGroups( true );
        // Validates, saves and applies the settings, so each test starts with a working realm in
        // group mode.
        manager.updateConfiguration( configuration );
    }

    @Test
    public void goodPasswordReachesTheLicenceCheckWhichRefuses()
    {
        // A right password passes Crowd and then fails at the licence check. The
        // AuthenticationException's cause carries the licence message, and that cause's own cause
        // is a LicensingException.
        Throwable refusal = login( "alice", "alice-pw", AuthenticationException.class ).getCause();
        assertEquals( "Unable to login due to license limitation", refusal.getMessage() );
        assertTrue( refusal.getCause() instanceof LicensingException );
    }

    @Test
    public void loginFailuresEndInTheirOwnExceptions()
    {
        // Each Crowd refusal maps to its own Shiro exception: a wrong password, an inactive
        // account and an expired credential.
        login( "alice", "wrong", IncorrectCredentialsException.class );
        login( "carol", "carol-pw", DisabledAccountException.class );
        login( "dave", "dave-pw", ExpiredCredentialsException.class );
        try
        {
            ( (AuthenticatingRealm) injector.getInstance( Key.get( Realm.class, Names.named( "Crowd" ) ) ) )
                .getAuthenticationInfo( new AuthenticationToken()
                {
                    public Object getPrincipal()
                    {
                        return "alice";
                    }

                    public Object getCredentials()
                    {
                        return "alice-pw";
                    }
                } );
            // Only user name and password tokens are taken; a token of another type with the same
            // values is refused.
            fail( "a token without a user name and password was accepted" );
        }
        catch ( UnsupportedTokenException e )
        {
            // expected
        }
        // With the directory file gone, the call to Crowd fails, and the RemoteException arrives
        // as the cause of a plain AuthenticationException.
        directory.delete();
        assertTrue( login( "alice", "alice-pw", AuthenticationException.class ).getCause() instanceof RemoteException );
    }

    @Test
    public void rolesComeFromGroupsOrCrowdRolesAsUseGroupsSays()
        throws Exception
    {
        // The principal belongs to the realm named Crowd, so role checks are sent to that realm.
        PrincipalCollection alice = new SimplePrincipalCollection( "alice", "Crowd" );
        assertTrue( securityManager.hasRole( alice, "developers" ) );
        assertFalse( securityManager.hasRole( alice, "deployers" ) );

        // An update with groups off switches the same user's roles from groups to Crowd roles
        // without a new host.
        configuration.setUseGroups( false );
        manager.updateConfiguration( configuration );
        assertTrue( securityManager.hasRole( alice, "deployers" ) );
        assertFalse( securityManager.hasRole( alice, "developers" ) );
    }

    @Test
    public void listsAndLooksUpCrowdRoles()
        throws Exception
    {
        AuthorizationManager authorizationManager =
            injector.getInstance( Key.get( AuthorizationManager.class, Names.named( "Crowd" ) ) );
        // A sorted set, so the order in which Crowd returns roles does not matter.
        Set<String> ids = new TreeSet<String>();
        for ( Role role : authorizationManager.listRoles() )
        {
            assertTrue( role.isReadOnly() );
            ids.add( role.getRoleId() );
        }
        // In group mode listRoles gives the groups, each read-only, and none of the Crowd roles.
        assertEquals( "[developers, testers]", ids.toString() );

        Role role = authorizationManager.getRole( "testers" );
        assertEquals( "Crowd", role.getSource() );
        assertTrue( role.isReadOnly() );
        try
        {
            authorizationManager.getRole( "deployers" );
            fail( "a Crowd role was found among the groups" );
        }
        catch ( NoSuchRoleException e )
        {
            // The Crowd lookup error from getRole is kept as the cause of the host's exception.
            assertTrue( e.getCause() instanceof ObjectNotFoundException );
        }
    }

    @Test
    public void grantsAndRevokesGroupsOrCrowdRoles()
        throws Exception
    {
        // Changes go straight to the directory, and setUserGroups below switches this manager's
        // source without saving any settings.
        CrowdRoleManager roleManager = manager.getCrowdRoleManager();
        roleManager.addRoleToUser( "alice", "testers" );
        // Alice starts in developers, so adding testers gives both, and removing developers leaves
        // only testers.
        assertEquals( "[developers, testers]", new TreeSet<String>( roleManager.getUsersRoles( "alice" ) ).toString() );
        roleManager.removeRoleFromUser( "alice", "developers" );
        assertEquals( Arrays.asList( "testers" ), roleManager.getUsersRoles( "alice" ) );

        roleManager.setUserGroups( false );
        roleManager.addRoleToUser( "alice", "auditors" );
        // In role mode the same calls act on Crowd roles: alice starts with deployers and gains
        // auditors.
        assertEquals( "[auditors, deployers]", new TreeSet<String>( roleManager.getUsersRoles( "alice" ) ).toString() );
        roleManager.removeRoleFromUser( "alice", "deployers" );
        assertEquals( Arrays.asList( "auditors" ), roleManager.getUsersRoles( "alice" ) );
        try
        {
            // Granting a name the directory does not know fails with ObjectNotFoundException.
            roleManager.addRoleToUser( "alice", "admins" );
            fail( "an unknown role was granted" );
        }
        catch ( ObjectNotFoundException e )
        {
            // expected
        }
    }

    @Test
    public void clearCacheDropsTheTokensKeptAtLogin()
    {
        // The login still fails on the licence, but Crowd has accepted the password, so its token
        // is already cached.
        login( "alice", "alice-pw", AuthenticationException.class );
        net.sf.ehcache.Cache tokens =
            injector.getInstance( CacheManagerComponent.class ).getCacheManager().getCache( "crowd-auth-tokens" );
        // There is one entry, keyed by alice and the application name.
        assertEquals( 1, tokens.getSize() );
        // Empties the whole token cache.
        manager.clearCache();
        assertEquals( 0, tokens.getSize() );
    }

    @Test
    public void configuredProxyHostIsHandedToTheTransport()
        throws Exception
    {
        String url = configuration.getCrowdServerUrl();
        // Before a proxy is set, ProxyUtils treats the directory URL as a non-proxy host. After a
        // proxy host is set and saved, it no longer does, which shows the setting reached the
        // transport.
        assertTrue( new ProxyUtils().isNonProxyHost( url ) );
        configuration.setHttpProxyHost( "localhost" );
        manager.updateConfiguration( configuration );
        assertFalse( new ProxyUtils().isNonProxyHost( url ) );
    }

    /**
     * Fails the test if the login succeeds or throws a different class. The exact class is
     * compared, so a subclass fails too. The exception is returned so callers can check its cause.
     */
    private <T extends AuthenticationException> T login( String username, String password, Class<T> expected )
    {
        try
        {
            securityManager.authenticate( new UsernamePasswordToken( username, password ) );
        }
        catch ( AuthenticationException e )
        {
            assertEquals( expected, e.getClass() );
            return expected.cast( e );
        }
        throw new AssertionError( username + " was logged in" );
    }
}
