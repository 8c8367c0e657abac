/*
 * Declares signatures only; the group and role calls come in matching pairs for listing all names,
 * a user's memberships, adding and removing.
 */
package com.atlassian.crowd.integration.service.soap.client;

import com.atlassian.crowd.integration.exception.ApplicationAccessDeniedException;
import com.atlassian.crowd.integration.exception.ApplicationPermissionException;
import com.atlassian.crowd.integration.exception.ExpiredCredentialException;
import com.atlassian.crowd.integration.exception.InactiveAccountException;
import com.atlassian.crowd.integration.exception.InvalidAuthenticationException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the Crowd 1.x client: the calls the plug-in makes to the Crowd server.
 */
public interface SecurityServerClient
{
    ClientProperties getClientProperties();

    String authenticatePrincipalSimple( String username, String password )
        throws RemoteException, InvalidAuthorizationTokenException, InvalidAuthenticationException,
        InactiveAccountException, ApplicationAccessDeniedException, ExpiredCredentialException;

    List<String> findAllGroupNames()
        throws RemoteException, InvalidAuthorizationTokenException;

    List<String> findAllRoleNames()
        throws RemoteException, InvalidAuthorizationTokenException;

    List<String> findGroupMemberships( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException;

    List<String> findRoleMemberships( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException;

    void addPrincipalToGroup( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException;

    void addPrincipalToRole( String username, String roleName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException;

    void removePrincipalFromGroup( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException;

    void removePrincipalFromRole( String username, String roleName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException;
}
