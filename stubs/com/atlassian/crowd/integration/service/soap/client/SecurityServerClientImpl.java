package com.atlassian.crowd.integration.service.soap.client;

import com.atlassian.crowd.integration.exception.ExpiredCredentialException;
import com.atlassian.crowd.integration.exception.InactiveAccountException;
import com.atlassian.crowd.integration.exception.InvalidAuthenticationException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.codehaus.xfire.transport.http.ProxyUtils;

/**
 * Stand-in for the Crowd 1.x client, with a plain stand-in for the Crowd server inside it: it answers from a
 * directory file on this machine that crowd.server.url names, read on each call through the URL (through the HTTP
 * proxy unless ProxyUtils says not to). The file is a properties file:
 * <pre>
 * application.NAME=PASSWORD   an application that may call, with its password
 * user.NAME=PASSWORD          a user with their password
 * inactive=NAME,NAME          users whose accounts are inactive
 * expired=NAME,NAME           users whose credentials have expired
 * group.NAME=USER,USER        a group with its members
 * role.NAME=USER,USER         a Crowd role with its members
 * </pre>
 * Membership changes are written back to the file.
 */
public class SecurityServerClientImpl
    implements SecurityServerClient
{
    private static final String GROUP = "group.";

    private static final String ROLE = "role.";

    private final ClientProperties clientProperties;

    public SecurityServerClientImpl( ClientProperties clientProperties )
    {
        this.clientProperties = clientProperties;
    }

    public ClientProperties getClientProperties()
    {
        return clientProperties;
    }

    /**
     * In this stub the token is a fresh random UUID and ApplicationAccessDeniedException is never
     * thrown, so any listed user may log in through any accepted application; Crowd's client gets
     * the token from the server.
     */
    public String authenticatePrincipalSimple( String username, String password )
        throws RemoteException, InvalidAuthorizationTokenException, InvalidAuthenticationException,
        InactiveAccountException, ExpiredCredentialException
    {
        Properties directory = load();
        if ( !matches( directory, "user." + username, password ) )
        {
            throw new InvalidAuthenticationException( "Wrong user name or password for " + username + "." );
        }
        if ( members( directory, "inactive" ).contains( username ) )
        {
            throw new InactiveAccountException( "The account of " + username + " is inactive." );
        }
        if ( members( directory, "expired" ).contains( username ) )
        {
            throw new ExpiredCredentialException( "The credentials of " + username + " have expired." );
        }
        return UUID.randomUUID().toString();
    }

    public List<String> findAllGroupNames()
        throws RemoteException, InvalidAuthorizationTokenException
    {
        return names( load(), GROUP, null );
    }

    public List<String> findAllRoleNames()
        throws RemoteException, InvalidAuthorizationTokenException
    {
        return names( load(), ROLE, null );
    }

    public List<String> findGroupMemberships( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        return names( user( load(), username ), GROUP, username );
    }

    public List<String> findRoleMemberships( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        return names( user( load(), username ), ROLE, username );
    }

    public void addPrincipalToGroup( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        changeMembership( GROUP + groupName, username, true );
    }

    public void addPrincipalToRole( String username, String roleName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        changeMembership( ROLE + roleName, username, true );
    }

    public void removePrincipalFromGroup( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        changeMembership( GROUP + groupName, username, false );
    }

    public void removePrincipalFromRole( String username, String roleName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        changeMembership( ROLE + roleName, username, false );
    }

    private Properties load()
        throws RemoteException, InvalidAuthorizationTokenException
    {
        Properties directory = new Properties();
        try
        {
            InputStream in = open( new URL( clientProperties.getBaseURL() ) ).getInputStream();
            try
            {
                directory.load( in );
            }
            finally
            {
                in.close();
            }
        }
        catch ( IOException e )
        {
            throw new RemoteException( "Crowd server " + clientProperties.getBaseURL() + " cannot be reached.", e );
        }
        if ( !matches( directory, "application." + clientProperties.getApplicationName(),
            clientProperties.getApplicationPassword() ) )
        {
            throw new InvalidAuthorizationTokenException( "Application " + clientProperties.getApplicationName()
                + " was refused." );
        }
        return directory;
    }

    private URLConnection open( URL url )
        throws IOException
    {
        if ( new ProxyUtils().isNonProxyHost( url.toString() ) )
        {
            return url.openConnection();
        }
        return url.openConnection( new Proxy( Proxy.Type.HTTP, new InetSocketAddress(
            clientProperties.getHttpProxyHost(), clientProperties.getHttpProxyPort() ) ) );
    }

    /**
     * ApplicationPermissionException is never thrown here, so any accepted application may change
     * memberships, and the change is written to the local file named by crowd.server.url; a URL
     * that is not a file URL ends in RemoteException.
     */
    private void changeMembership( String key, String username, boolean add )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        Properties directory = user( load(), username );
        if ( directory.getProperty( key ) == null )
        {
            throw new ObjectNotFoundException( key + " is not in the directory." );
        }
        List<String> members = members( directory, key );
        members.remove( username );
        if ( add )
        {
            members.add( username );
        }
        directory.setProperty( key, String.join( ",", members ) );
        try
        {
            OutputStream out = new FileOutputStream( new File( new URL( clientProperties.getBaseURL() ).toURI() ) );
            try
            {
                directory.store( out, null );
            }
            finally
            {
                out.close();
            }
        }
        catch ( Exception e )
        {
            throw new RemoteException( "Crowd server " + clientProperties.getBaseURL() + " cannot be changed.", e );
        }
    }

    private static boolean matches( Properties directory, String key, String password )
    {
        String expected = directory.getProperty( key );
        return expected != null && expected.equals( password );
    }

    private static Properties user( Properties directory, String username )
        throws ObjectNotFoundException
    {
        if ( directory.getProperty( "user." + username ) == null )
        {
            throw new ObjectNotFoundException( "User " + username + " is not in the directory." );
        }
        return directory;
    }

    /**
     * The names under the prefix; with a member given, only those whose members include it.
     */
    private static List<String> names( Properties directory, String prefix, String member )
    {
        List<String> names = new ArrayList<String>();
        for ( String key : directory.stringPropertyNames() )
        {
            if ( key.startsWith( prefix ) && ( member == null || members( directory, key ).contains( member ) ) )
            {
                names.add( key.substring( prefix.length() ) );
            }
        }
        return names;
    }

    private static List<String> members( Properties directory, String key )
    {
        List<String> members = new ArrayList<String>();
        for ( String member : directory.getProperty( key, "" ).split( "," ) )
        {
            if ( !member.trim().isEmpty() )
            {
                members.add( member.trim() );
            }
        }
        return members;
    }
}
