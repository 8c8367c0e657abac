package com.telralix.security.crowd.host;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.eclipse.sisu.space.BeanScanning;
import org.eclipse.sisu.space.SpaceModule;
import org.eclipse.sisu.space.URLClassSpace;
import org.eclipse.sisu.wire.ParameterKeys;
import org.eclipse.sisu.wire.WireModule;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.authorization.AuthorizationManager;
import org.sonatype.security.authorization.Role;
import org.sonatype.sisu.ehcache.CacheManagerComponent;

/**
 * Stands in for the host application that loads the plug-in: boots the container over the class path with the
 * settings folder as application-conf, logs the user in through Shiro with the realm named "Crowd", and prints the
 * outcome and the roles.
 * <p>
 * Usage: ExampleHost SETTINGS_FOLDER USERNAME PASSWORD
 */
public class ExampleHost
{
    public static void main( String[] args )
    {
        DefaultSecurityManager securityManager = new DefaultSecurityManager();
        Injector injector = boot( args[0], securityManager );
        try
        {
            System.out.println( "Logged in: "
                + securityManager.authenticate( new UsernamePasswordToken( args[1], args[2] ) ).getPrincipals() );
        }
        catch ( AuthenticationException e )
        {
            for ( Throwable cause = e; cause != null; cause = cause.getCause() )
            {
                System.out.println( "Login refused: " + cause );
            }
        }

        PrincipalCollection principals = new SimplePrincipalCollection( args[1], "Crowd" );
        Set<String> listed = new TreeSet<String>();
        Set<String> held = new TreeSet<String>();
        for ( Role role : injector.getInstance( Key.get( AuthorizationManager.class, Names.named( "Crowd" ) ) )
            .listRoles() )
        {
            listed.add( role.getRoleId() );
            if ( securityManager.hasRole( principals, role.getRoleId() ) )
            {
                held.add( role.getRoleId() );
            }
        }
        System.out.println( "Roles of " + args[1] + ": " + held );
        System.out.println( "Roles listed by Crowd: " + listed );
        injector.getInstance( CacheManagerComponent.class ).getCacheManager().shutdown();
    }

    /**
     * Boots the container as the host does and puts the realm named "Crowd" in the security manager, which also
     * answers the plug-in's SecuritySystem.
     */
    public static Injector boot( String settingsFolder, final DefaultSecurityManager securityManager )
    {
        final Map<String, String> properties = Collections.singletonMap( "application-conf", settingsFolder );
        Injector injector = Guice.createInjector( new WireModule( new AbstractModule()
        {
            @Override
            protected void configure()
            {
                bind( ParameterKeys.PROPERTIES ).toInstance( properties );
                bind( Logger.class ).toInstance( LoggerFactory.getLogger( "crowd-plugin" ) );
                // This stub's SecuritySystem offers only isPermitted, answered by the same Shiro
                // security manager that holds the Crowd realm, unlike the host framework's
                // SecuritySystem, which has many more members.
                bind( SecuritySystem.class ).toInstance( securityManager::isPermitted );
            }
        }, new SpaceModule( new URLClassSpace( ExampleHost.class.getClassLoader() ), BeanScanning.INDEX ) ) );
        securityManager.setRealm( injector.getInstance( Key.get( Realm.class, Names.named( "Crowd" ) ) ) );
        return injector;
    }
}
