/*
 * Maps the host's role operations onto Crowd and switches on one flag. When useGroups is true,
 * reads, grants and revokes go through Crowd group membership and group names; otherwise they go
 * through Crowd role membership on the SOAP client. The flag is read on every call, so
 * setUserGroups changes the source for later calls without rebuilding the object. getRole builds
 * on getAllRoles, so it checks against whichever source the flag picks.
 */
package com.telralix.security.crowd.client;

import com.atlassian.crowd.integration.exception.ApplicationPermissionException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;
import com.atlassian.crowd.integration.service.GroupManager;
import com.atlassian.crowd.integration.service.GroupMembershipManager;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;

import java.rmi.RemoteException;
import java.util.List;

import org.sonatype.security.authorization.Role;

/**
 * With groups on, a user's roles are their Crowd groups; with groups off, their Crowd roles.
 */
public class DefaultCrowdRoleManager
    implements CrowdRoleManager
{
    private static final String SOURCE = "Crowd";

    /**
     * Set at construction and by setUserGroups; every role operation below branches on it.
     */
    private boolean useGroups;

    private GroupManager groupManager;

    private GroupMembershipManager groupMembershipManager;

    private SecurityServerClient securityServerClient;

    public DefaultCrowdRoleManager( boolean useGroups, GroupManager groupManager,
                                    GroupMembershipManager groupMembershipManager,
                                    SecurityServerClient securityServerClient )
    {
        this.useGroups = useGroups;
        this.groupManager = groupManager;
        this.groupMembershipManager = groupMembershipManager;
        this.securityServerClient = securityServerClient;
    }

    /**
     * Takes effect on the next call, since nothing about the earlier source is kept.
     */
    public void setUserGroups( boolean useGroups )
    {
        this.useGroups = useGroups;
    }

    public List<String> getUsersRoles( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        if ( useGroups )
        {
            return groupMembershipManager.getMemberships( username );
        }
        return securityServerClient.findRoleMemberships( username );
    }

    public void addRoleToUser( String username, String roleName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException
    {
        if ( useGroups )
        {
            groupMembershipManager.addMembership( username, roleName );
        }
        else
        {
            securityServerClient.addPrincipalToRole( username, roleName );
        }
    }

    public List<String> getAllRoles()
        throws RemoteException, InvalidAuthorizationTokenException
    {
        if ( useGroups )
        {
            return groupManager.getAllGroupNames();
        }
        return securityServerClient.findAllRoleNames();
    }

    public Role getRole( String roleId )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        // Fetches the full name list from Crowd on every lookup. In group mode, a Crowd role name
        // such as deployers is not found, as the realm test shows. The role returned below is
        // marked read-only.
        if ( !getAllRoles().contains( roleId ) )
        {
            throw new ObjectNotFoundException( "Role " + roleId + " is not in Crowd." );
        }
        // Crowd supplies only a name, so it serves as id, name and description alike.
        return new Role( roleId, roleId, roleId, SOURCE, true );
    }

    public void removeRoleFromUser( String userId, String role )
        throws RemoteException, ApplicationPermissionException, InvalidAuthorizationTokenException,
        ObjectNotFoundException
    {
        if ( useGroups )
        {
            groupMembershipManager.removeMembership( userId, role );
        }
        else
        {
            securityServerClient.removePrincipalFromRole( userId, role );
        }
    }
}
