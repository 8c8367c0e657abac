package com.atlassian.crowd.integration.service.cache;

import com.atlassian.crowd.integration.exception.ApplicationPermissionException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;
import com.atlassian.crowd.integration.service.GroupManager;
import com.atlassian.crowd.integration.service.GroupMembershipManager;
import com.atlassian.crowd.integration.service.UserManager;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the Crowd 1.x client's caching group membership manager: hands each call to the client.
 */
public class CachingGroupMembershipManager
    implements GroupMembershipManager
{
    private final SecurityServerClient securityServerClient;

    /**
     * userManager, groupManager and basicCache are ignored, and memberships are not cached, unlike
     * Crowd's caching membership manager.
     */
    public CachingGroupMembershipManager( SecurityServerClient securityServerClient, UserManager userManager,
                                          GroupManager groupManager, BasicCache basicCache )
    {
        this.securityServerClient = securityServerClient;
    }

    public List<String> getMemberships( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException
    {
        return securityServerClient.findGroupMemberships( username );
    }

    public void addMembership( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException
    {
        securityServerClient.addPrincipalToGroup( username, groupName );
    }

    public void removeMembership( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException
    {
        securityServerClient.removePrincipalFromGroup( username, groupName );
    }
}
