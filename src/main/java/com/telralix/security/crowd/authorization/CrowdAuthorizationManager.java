/*
 * Exposes the role names held by a Crowd server as read-only roles for the security framework,
 * reaching the current role manager through CrowdConfigurationManager on each call. listRoles
 * fetches every name and turns it into a Role through convertToRoles, and on any Exception it
 * returns an empty set. getRole passes the lookup to the role manager and maps each Crowd failure
 * to NoSuchRoleException. Roles built here carry the value of getSource, which ties them back to
 * this manager.
 */
package com.telralix.security.crowd.authorization;

import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.telralix.security.crowd.client.CrowdConfigurationManager;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.security.authorization.AbstractReadOnlyAuthorizationManager;
import org.sonatype.security.authorization.AuthorizationManager;
import org.sonatype.security.authorization.NoSuchPrivilegeException;
import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.authorization.Privilege;
import org.sonatype.security.authorization.Role;

/**
 * AuthorizationManager implementation to list all roles in Crowd.
 */
@Singleton
@Named("Crowd")
@Typed(AuthorizationManager.class)
public class CrowdAuthorizationManager
    extends AbstractReadOnlyAuthorizationManager
{
    private static final String SOURCE = "Crowd";

    @Inject
    private CrowdConfigurationManager crowdConfigManager;

    @Inject
    private Logger logger;

    @Override
    public Set<Role> listRoles()
    {
        // Any Exception, including the InvalidConfigurationException raised when no server URL is
        // configured, is logged and becomes an empty set, so no Exception reaches the caller of
        // listRoles.
        try
        {
            List<String> roleNames = crowdConfigManager.getCrowdRoleManager().getAllRoles();
            return convertToRoles(roleNames);
        }
        catch ( Exception e ) {
            logger.error( "Unable to list all role ids", e );
            return Collections.emptySet();
        }
    }

    @Override
    public Role getRole( String roleId )
        throws NoSuchRoleException
    {
        try {
            // A failed remote call, a rejected token and an unknown role all give the same
            // not-found message; only a missing configuration gets its own message.
            return crowdConfigManager.getCrowdRoleManager().getRole( roleId );
        }
        catch ( RemoteException e ) {
            throw new NoSuchRoleException( "Role: " + roleId + " could not be found.", e );
        }
        catch ( InvalidAuthorizationTokenException e ) {
            throw new NoSuchRoleException( "Role: " + roleId + " could not be found.", e );
        }
        catch ( ObjectNotFoundException e ) {
            throw new NoSuchRoleException( "Role: " + roleId + " could not be found.", e );
        }
        catch ( InvalidConfigurationException e ) {
            throw new NoSuchRoleException( "Crowd Realm is not configured.", e );
        }
    }

    @Override
    public String getSource()
    {
        return SOURCE;
    }

    @Override
    public Set<Privilege> listPrivileges()
    {
        return null;
    }

    @Override
    public Privilege getPrivilege( String privilegeId )
        throws NoSuchPrivilegeException
    {
        return null;
    }

    /**
     * Maps each Crowd role name to a read-only Role whose id, name and description all equal that
     * name, so the name developers gives id, name and description developers. Iterables.transform
     * returns a lazy view, and Sets.newHashSet forces each name through apply once.
     */
    private Set<Role> convertToRoles( List<String> roleNames )
    {
        return Sets.newHashSet( Iterables.transform( roleNames,
            new Function<String, Role>()
            {
                @Override
                public Role apply( String from )
                {
                    Role role = new Role();
                    role.setRoleId( from );
                    role.setName( from );
                    role.setDescription( from );
                    role.setReadOnly( true );
                    role.setSource( getSource() );
                    return role;
                }
            } ) );
    }
}
